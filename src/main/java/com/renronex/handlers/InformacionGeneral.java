package com.renronex.handlers;

import com.renronex.model.InfoGeneralOfertas;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the getInfoGeneralOfertas2 reply: site URL, image directory, CDN URL and the codes of
 * the matching articles, one per string element.
 */
public class InformacionGeneral extends DefaultHandler {
	//valores
	static final String URLWEBSITE = "url_website";
	static final String DIRIMAGENES = "dirimagenes";
	static final String URLCDN = "urlcdn";
	static final String CODIGO = "string";

	//Variable para almacenar la respuesta
	private InfoGeneralOfertas mensaje;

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

			if (localName.equalsIgnoreCase(URLWEBSITE)) {
				mensaje.setUrlWebSite(builder.toString());
			}
			else if (localName.equalsIgnoreCase(DIRIMAGENES)) {
				mensaje.setDirImagenes(builder.toString());
			}
			else if (localName.equalsIgnoreCase(URLCDN)) {
				mensaje.setUrlCDN(builder.toString());
			}
			else if (localName.equalsIgnoreCase(CODIGO)) {
				mensaje.getCodigos().add(builder.toString());
			}
			builder.setLength(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void startDocument() throws SAXException {
		super.startDocument();
		mensaje = new InfoGeneralOfertas();
		mensaje.setCodigos(new ArrayList<String>());
		builder = new StringBuilder();
	}
	public void startElement(String uri, String localName, String name,
		      Attributes attributes) throws SAXException {
		try {
			super.startElement(uri, localName, name, attributes);
			// A value is only the text inside its element, not the white space before the tag.
			builder.setLength(0);
		} catch (Exception e) {
				e.printStackTrace();
		}
	}

	public InfoGeneralOfertas getMensaje(){
		return mensaje;
	}
}
