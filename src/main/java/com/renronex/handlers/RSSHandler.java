package com.renronex.handlers;

import com.renronex.helpers.funciones;
import com.renronex.model.InfoOferta;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Extrae los datos de una oferta a partir de un documento XML,
 * capturando los valores incluidos como tags.
 */
public class RSSHandler extends DefaultHandler {
	//Nombre para el conjunto de valores
	static final String BASE = "OFERTAOUTLET";
		
	//valores
	static final String IDOFERTA = "idoferta";
	static final String DESCRIPCION = "descripcion";
	static final String URLIMAGENES = "url_website";
	static final String DIRIMAGENES = "dirimagenes";
	static final String PVPREC = "pvprec";
	static final String PVPOUTLET = "pvpOutlet";
	static final String DESCUENTO = "descuento";
	static final String DESCLARGA = "desclarga";
	static final String FRIENDLYURL = "friendlyurl";
	static final String IMAGENES = "imagenes";
	static final String CADELEMENT = "string";

	//Variable para almacenar la respuesta
	private InfoOferta mensaje;

	//Texto acumulado del nodo actual
	private StringBuilder builder;

	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		builder.append(ch, start, length);
	}

	public void endElement(String uri, String localName, String name)
      throws SAXException {
		try {
			super.endElement(uri, localName, name);
		
			// mensaje is created in startDocument, so it is never null during parsing. Every tag
			// below fills that one offer.
			if (mensaje!=null) 
			{
				if (localName.equalsIgnoreCase(IDOFERTA)) {
					// Empty or non-numeric text throws NumberFormatException, which is caught
					// below.
					int codigo = Integer.parseInt(builder.toString());
					mensaje.setIdOferta(codigo);
				}
				else if (localName.equalsIgnoreCase(DESCRIPCION)) {
					mensaje.setDescripcion(builder.toString());
				}
				else if (localName.equalsIgnoreCase(PVPREC)) {
					double pvprec = funciones.FromStringWebServiceToDouble(builder.toString());
					mensaje.setPvpRecomendado(pvprec);
				}
				else if (localName.equalsIgnoreCase(PVPOUTLET)) {
					double pvpoutlet = funciones.FromStringWebServiceToDouble(builder.toString());
					mensaje.setPvpOutlet(pvpoutlet);
				}
				else if (localName.equalsIgnoreCase(DESCUENTO)) {
					double dto = funciones.FromStringWebServiceToDouble(builder.toString());
					mensaje.setDescuento(dto);
				}
				else if (localName.equalsIgnoreCase(DESCLARGA)) {
					mensaje.setDescripcionLarga(builder.toString());
				}
				else if (localName.equalsIgnoreCase(URLIMAGENES))
				{
					mensaje.setUrlImagenes(builder.toString());
				}
				else if (localName.equalsIgnoreCase(DIRIMAGENES))
				{
					mensaje.setDirImagenes(builder.toString());
				}
				else if (localName.equalsIgnoreCase(FRIENDLYURL))
				{
					mensaje.setFriendlyUrl(builder.toString());
				}			
				else if (localName.equalsIgnoreCase(CADELEMENT))
				{ 
					// Every string element, at any depth, appends to the list from getImagenes. A
					// null list throws, and the value is dropped.
					mensaje.getImagenes().add(builder.toString());
				}
			}
			// Cleared at every end tag, matched or not, as at every start tag, so each value holds
			// only the text of its own element.
			builder.setLength(0);		
		} catch (Exception e) {
			// Errors are printed, and parsing continues.
			e.printStackTrace();
		}
	}	
	public void startDocument() throws SAXException {
		super.startDocument();
		// One offer per document; parsing again replaces it.
		mensaje = new InfoOferta();
		builder = new StringBuilder();
	}
	public void startElement(String uri, String localName, String name,
		      Attributes attributes) throws SAXException {
		try {
			super.startElement(uri, localName, name, attributes);
			// A value is only the text inside its element: white space before the tag, or text a
			// failed value left, is dropped.
			builder.setLength(0);
		} catch (Exception e) {
				e.printStackTrace();
		}
	}
		
	/**
	 * Null until a document has started.
	 */
	public InfoOferta getMensaje(){
		return mensaje;
	}
}
