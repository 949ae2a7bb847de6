package com.renronex.handlers;

import com.renronex.model.Marca;
import com.renronex.model.ListaMarcas;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds the list of brands, one per Marca element, from the getMarcas reply.
 */
public class MarcaHandler extends DefaultHandler {
	//Nombre para el conjunto de valores
	static final String MARCA = "Marca";
	//valores
	static final String ID = "id";
	static final String NOMBRE = "nombre";
	static final String TIPO = "tipo";

	//Variables para construir la respuesta
	private ListaMarcas mensaje;
	private Marca marca;
	private StringBuilder builder;

	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		builder.append(ch, start, length);
	}

	public void endElement(String uri, String localName, String name)
      throws SAXException {
		try {
			super.endElement(uri, localName, name);

			if (marca!=null) {
				if (localName.equalsIgnoreCase(MARCA)) {
					mensaje.getLista().add(marca);
					marca=null;
				}
				else if (localName.equalsIgnoreCase(ID)) {
					marca.setId(builder.toString());
				}
				else if (localName.equalsIgnoreCase(NOMBRE)) {
					marca.setNombre(builder.toString());
				}
				else if (localName.equalsIgnoreCase(TIPO)) {
					marca.setTipo(builder.toString());
				}
			}
			builder.setLength(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void startDocument() throws SAXException {
		super.startDocument();
		mensaje = new ListaMarcas();
		builder = new StringBuilder();
	}
	public void startElement(String uri, String localName, String name,
		      Attributes attributes) throws SAXException {
		try {
			super.startElement(uri, localName, name, attributes);
			// A value is only the text inside its element, not the white space before the tag.
			builder.setLength(0);
			if (localName.equalsIgnoreCase(MARCA))
				marca = new Marca();
		} catch (Exception e) {
				e.printStackTrace();
		}
	}

	public ListaMarcas getMensaje(){
		return mensaje;
	}
}
