package com.renronex.handlers;

import com.renronex.helpers.funciones;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds one model object per OfertaArticulo element. Each child's text is gathered in builder from
 * its start tag and assigned when the child closes. Tags match localName, ignoring case, which SAX fills only for
 * namespace-aware parsers.
 */
public class InfoOfertaUnitaria extends DefaultHandler {
	//Nombre para el conjunto de valores
	static final String BASE = "getInfoOfertasResponse";
	static final String OFERTAARTICULO = "OfertaArticulo";
	static final String LITERAL = "string";
	//valores
	static final String IDARTICULO = "idArticulo";
	static final String DESCRIPCION = "descripcion";
	static final String PVPREC = "pvprec";
	static final String PVPOUTLET = "pvpOutlet";
	static final String DESCUENTO = "descuento";
	static final String DESCLARGA = "desclarga";
	static final String IMAGENES = "imagenes";
	static final String FRIENDLYURL = "friendlyurl";
    static final String IMAGENPRINCIPAL = "imagenPrincipal";
    static final String STOREDCDN = "cdn";

	//Variable para construir la respuesta
	private com.renronex.model.InfoOfertaUnitaria mensaje;
	private ArrayList<com.renronex.model.InfoOfertaUnitaria> listaOfertas;
	private StringBuilder builder;
	private ArrayList<String> imagenes;

	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		// The parser may split one text node over several calls, so text is appended.
		builder.append(ch, start, length);
	}

	public void endElement(String uri, String localName, String name)
      throws SAXException {
		try {
			super.endElement(uri, localName, name);
		
		//Comprobar si el nodo ha sido inicializado correctamente
		
		if (mensaje!=null) {
			// Child values are set only after the first OfertaArticulo has opened. Closing it adds
			// the object, which stays current until the next one opens.
			if (localName.equalsIgnoreCase(OFERTAARTICULO)) {
				listaOfertas.add(mensaje);
			}
			else if (localName.equalsIgnoreCase(IDARTICULO)) {		
				// Empty or non-numeric text throws NumberFormatException, which the catch below
				// handles.
				mensaje.setIdOferta(Integer.parseInt(builder.toString()));
			}
			else if (localName.equalsIgnoreCase(DESCRIPCION)) {
				mensaje.setDescripcion(builder.toString());
			}
			else if (localName.equalsIgnoreCase(PVPREC)) {
				double pvprec =funciones.FromStringWebServiceToDouble(builder.toString());
				mensaje.setPvpRecomendado(pvprec);
			}
			else if (localName.equalsIgnoreCase(PVPOUTLET)) {
				double pvpoutlet = funciones.FromStringWebServiceToDouble(builder.toString());
				mensaje.setPvpOutlet(pvpoutlet);
			}
			else if (localName.equalsIgnoreCase(DESCUENTO)) {
				double descuento =funciones.FromStringWebServiceToDouble(builder.toString());
				mensaje.setDescuento(descuento);
			}
			else if (localName.equalsIgnoreCase(DESCLARGA)) {
				mensaje.setDescripcionLarga(builder.toString());
			}
			else if (localName.equalsIgnoreCase(IMAGENES))
			{
				// Each imagenes start creates a new list, so offers never share one.
				mensaje.setImagenes(imagenes);				
			}			
			else if (localName.equalsIgnoreCase(LITERAL))
			{
				// Every element named string adds an image, whatever its parent. The list is null
				// until the first imagenes start.
				imagenes.add(builder.toString());
			}
			else if (localName.equalsIgnoreCase(FRIENDLYURL)) {
                mensaje.setFriendlyUrl(builder.toString());
            }
            else if (localName.equalsIgnoreCase(IMAGENPRINCIPAL)) {
                mensaje.setImagenPrincipal(builder.toString());
            }
            else if (localName.equalsIgnoreCase(STOREDCDN)) {
                mensaje.setStoredCDN(builder.toString());
            }
		}
		//Fragmento de nodo finalizado. Borrar caracteres para obtener el siguiente
		builder.setLength(0);		
		} catch (Exception e) {
			// Errors are printed, and parsing goes on with the next event.
			e.printStackTrace();
		}
	}
	public void startDocument() throws SAXException {
		super.startDocument();
		// A new list per document, so reusing the handler drops earlier results.
		listaOfertas = new ArrayList<com.renronex.model.InfoOfertaUnitaria>();
		builder = new StringBuilder();
	}

	public void startElement(String uri, String localName, String name,
		      Attributes attributes) throws SAXException {
		try {
			super.startElement(uri, localName, name, attributes);
			// A value is only the text inside its element: white space before the tag, or text a
			// failed value left, is dropped.
			builder.setLength(0);
		
			if (localName.equalsIgnoreCase(OFERTAARTICULO))
				mensaje = new com.renronex.model.InfoOfertaUnitaria();				
			else if (localName.equalsIgnoreCase(IMAGENES))
				imagenes = new ArrayList<String>();
		} catch (Exception e) {
				e.printStackTrace();
		}
	}		
	/**
	 * The live list, null until a document has started.
	 */
	public ArrayList<com.renronex.model.InfoOfertaUnitaria> getMensaje(){
		return listaOfertas;
	}
}
