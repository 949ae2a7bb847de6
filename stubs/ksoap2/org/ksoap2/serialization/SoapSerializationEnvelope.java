// Stand-in for the ksoap2 library: wraps the request object in a SOAP 1.2 envelope.
package org.ksoap2.serialization;

public class SoapSerializationEnvelope {
	public boolean dotNet;
	private Object request;

	public SoapSerializationEnvelope(int version) {
		// Only SOAP 1.2 (SoapEnvelope.VER12) is written.
	}

	public void setOutputSoapObject(Object request) {
		this.request = request;
	}

	/** The whole request document, as sent by HttpTransportSE. */
	@Override
	public String toString() {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap12:Envelope xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\"><soap12:Body>"
				+ (request == null ? "" : request.toString())
				+ "</soap12:Body></soap12:Envelope>";
	}
}
