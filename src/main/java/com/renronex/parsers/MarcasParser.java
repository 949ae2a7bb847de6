/*
 * Retrieves the brand list from the getMarcas SOAP operation and returns it as a ListaMarcas.
 * getInputStreamPost() performs the argument-less SOAP 1.2 call and returns the trimmed response
 * dump, or "ww" when any exception occurs. parse() turns that text into UTF-8 bytes and runs a
 * namespace-aware SAX parse with a new MarcaHandler, then reads the result from the handler. A
 * failed call gives null, and a parse failure becomes a RuntimeException.
 */
package com.renronex.parsers;

import android.os.Handler;

import com.renronex.handlers.MarcaHandler;
import com.renronex.model.ListaMarcas;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.SocketException;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class MarcasParser {

	private static final String URL = "http://service.shop.example/service.asmx";
	private static final String SOAP_ACTION = "http://www.vendor.example/getMarcas";
	private static final String METHOD_NAME = "getMarcas";
	private static final String NAMESPACE = "http://www.vendor.example/";
	private static ByteArrayInputStream inputStream;
	private static Handler handler; 

	public MarcasParser(){
	}

	public ListaMarcas parse() {

		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);

		try {
			SAXParser sp = factory.newSAXParser();
			MarcaHandler handler = new MarcaHandler();

			ListaMarcas cc = null;
			String xml = getInputStreamPost();
			// "ww" marks that no reply was obtained, so null is returned instead of parsing.
			if (xml.equals("ww")) {
				cc = null;
			} else {
				InputStream input = new ByteArrayInputStream(xml.getBytes("UTF-8"));
				// The handler receives the full SOAP envelope, not only the body content, so it
				// must skip the wrapper elements itself.
				sp.parse(input, handler);
				cc =  handler.getMensaje();
			}

			return cc;

		} catch (Exception e) {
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

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE htse = new HttpTransportSE(URL);
		String body = "ww";

		try {
			htse.debug = true;
			htse.call(SOAP_ACTION, envelope);
			// responseDump is only filled because debug was set before call(). If it is null, the
			// NullPointerException lands in the generic catch and "ww" is returned.
			body =  htse.responseDump.trim();
		} catch(SocketException se) {

		} 
		catch (XmlPullParserException e) {
			e.printStackTrace();
		}catch(Exception exc){

		}

		return body;
	}
}
