package com.renronex.parsers;

import android.os.Handler;
import android.util.Log;

import com.renronex.handlers.InfoOfertaUnitaria;
import com.renronex.model.ListaInfoOfertaUnitaria;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.SocketException;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class InfoOfertaUnitariaParser {

	private static final String URL = "http://service.shop.example/service.asmx";
	private static final String SOAP_ACTION = "http://www.vendor.example/getInfoOfertas";
	private static final String METHOD_NAME = "getInfoOfertas";
	private static final String NAMESPACE = "http://www.vendor.example/";
	private static ByteArrayInputStream inputStream;
	private static Handler handler;
	private String codigos;

	public InfoOfertaUnitariaParser(String codigos) {
		this.codigos = codigos;
	}

	public ListaInfoOfertaUnitaria parse() {

		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);

		ArrayList<com.renronex.model.InfoOfertaUnitaria> lista = null;
		String xml = "";
		try {
			SAXParser sp = factory.newSAXParser();
			InfoOfertaUnitaria handler = new InfoOfertaUnitaria();

			xml = getInputStreamPost();
			// "ww" is the placeholder left when the call failed: there is no reply to parse.
			if (xml.equals("ww")) {
				return null;
			}
			InputStream input = new ByteArrayInputStream(xml.getBytes("UTF-8"));
			sp.parse(input, handler);

			lista = handler.getMensaje();

			ListaInfoOfertaUnitaria my = new ListaInfoOfertaUnitaria();
			my.setLista(lista);
			return my;

		} catch (Exception e) {
			Log.d("devlog", "xml:" + xml);
			throw new RuntimeException(e);
		}
	}

	private String getInputStreamPost() {
		SoapObject request = null;

		try {
			request = new SoapObject(NAMESPACE, METHOD_NAME);
		} catch (Exception e) {
			e.printStackTrace();
		}
		request.addProperty("articulos", codigos);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER12);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE htse = new HttpTransportSE(URL);
		String body = "ww";

		try {
			htse.debug = true;
			htse.call(SOAP_ACTION, envelope);
			body = htse.responseDump.trim();
			body = body.replace("\u000b", "");

		} catch (SocketException se) {

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (Exception exc) {

		}

		return body;
	}
}
