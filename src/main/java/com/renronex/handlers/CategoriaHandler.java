package com.renronex.handlers;

import com.renronex.model.Categoria;
import com.renronex.model.ListaCategorias;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds the list of categories, one per Categoria element, from the getCategorias reply.
 */
public class CategoriaHandler extends DefaultHandler {
	//Nombre para el conjunto de valores
	static final String CATEGORIA = "Categoria";
	//valores
	static final String ID = "id";
	static final String NOMBRE = "nombre";
	static final String TIPO = "tipo";

	//Variables para construir la respuesta
	private ListaCategorias mensaje;
	private Categoria categoria;
	private StringBuilder builder;

	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		builder.append(ch, start, length);
	}

	public void endElement(String uri, String localName, String name)
      throws SAXException {
		try {
			super.endElement(uri, localName, name);

			if (categoria!=null) {
				if (localName.equalsIgnoreCase(CATEGORIA)) {
					mensaje.getLista().add(categoria);
					categoria=null;
				}
				else if (localName.equalsIgnoreCase(ID)) {
					categoria.setId(builder.toString());
				}
				else if (localName.equalsIgnoreCase(NOMBRE)) {
					categoria.setNombre(builder.toString());
				}
				else if (localName.equalsIgnoreCase(TIPO)) {
					categoria.setTipo(builder.toString());
				}
			}
			builder.setLength(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void startDocument() throws SAXException {
		super.startDocument();
		mensaje = new ListaCategorias();
		builder = new StringBuilder();
	}
	public void startElement(String uri, String localName, String name,
		      Attributes attributes) throws SAXException {
		try {
			super.startElement(uri, localName, name, attributes);
			// A value is only the text inside its element, not the white space before the tag.
			builder.setLength(0);
			if (localName.equalsIgnoreCase(CATEGORIA))
				categoria = new Categoria();
		} catch (Exception e) {
				e.printStackTrace();
		}
	}

	public ListaCategorias getMensaje(){
		return mensaje;
	}
}
