/*
 * Sends a text payload to the sendInfoEmail SOAP operation and returns the raw reply. The
 * constructor stores the payload, and parse() hands off to getInputStreamPost(). That method wraps
 * the payload in a SOAP 1.2 request and returns the trimmed response XML, or the placeholder "ww"
 * when the call throws.
 */
package com.renronex.parsers;

import android.os.Handler;

import java.io.ByteArrayInputStream;
import java.net.SocketException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class AltaEmailParser {

	private static final String URL = "http://service.shop.example/service.asmx";
	private static final String SOAP_ACTION = "http://www.vendor.example/sendInfoEmail";
	private static final String METHOD_NAME = "sendInfoEmail";
	private static final String NAMESPACE = "http://www.vendor.example/";
	private static ByteArrayInputStream inputStream;
	private static Handler handler; 
	private String sxml;

	public AltaEmailParser(String sxml) {
		this.sxml = sxml;
	}

	public String parse() {
		return getInputStreamPost();
	}

	private String getInputStreamPost() {
		SoapObject request = null;

		try {
			request = new SoapObject(NAMESPACE, METHOD_NAME);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The whole payload travels as the single "sxml" argument of the operation.
		request.addProperty("sxml", sxml);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE htse = new HttpTransportSE(URL);
		String body = "ww";

		try {
			// debug has to be on before call(), otherwise ksoap2 does not fill responseDump and
			// the reply text is not kept.
			htse.debug = true;
			htse.call(SOAP_ACTION, envelope);
			body =  htse.responseDump.trim();
		} catch(SocketException se) {

		} 
		catch (XmlPullParserException e) {
			e.printStackTrace();
		}catch(Exception exc){

		}

		// Nothing is parsed here, so callers compare with "ww" to tell a failed call from a real
		// reply.
		return body;
	}
}
