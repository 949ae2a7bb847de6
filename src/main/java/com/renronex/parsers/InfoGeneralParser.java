package com.renronex.parsers;

import android.os.Handler;

import com.renronex.handlers.InformacionGeneral;
import com.renronex.helpers.funciones;
import com.renronex.model.InfoGeneralOfertas;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.SocketException;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class InfoGeneralParser {

	private static final String URL = "http://service.shop.example/service.asmx";
	private static final String SOAP_ACTION = "http://www.vendor.example/getInfoGeneralOfertas2";
	private static final String METHOD_NAME = "getInfoGeneralOfertas2";
	private static final String NAMESPACE = "http://www.vendor.example/";
	private static ByteArrayInputStream inputStream;
	private static Handler handler; 
	private String categoria;
	private String marca;
	private String tipo;
	private String nombre;
	private String id;

	public InfoGeneralParser(String categoria, String marca, String tipo,  String nombre, String id){
		this.categoria = categoria;
		this.marca = marca;
		this.tipo = tipo;
		this.nombre = nombre;
		this.id = id;
	}

	public InfoGeneralOfertas parse() {

		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);

		try {
			SAXParser sp = factory.newSAXParser();
			InformacionGeneral handler = new InformacionGeneral();

			InfoGeneralOfertas cc = null;
			String xml = getInputStreamPost();
			if (xml.equals("ww")) {
				cc = null;
			} else {
				InputStream input = new ByteArrayInputStream(xml.getBytes("UTF-8"));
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
		
		
		//offset, categoria, marca, tipo, texto, id
		PropertyInfo propertyInfo = new PropertyInfo();
		propertyInfo.name="offset";
		propertyInfo.setNamespace(NAMESPACE);
		propertyInfo.type = PropertyInfo.STRING_CLASS;
		propertyInfo.setValue("0");
		request.addProperty(propertyInfo);
		
		PropertyInfo propertyInfo1 = new PropertyInfo();
		propertyInfo1.name="categoria";
		propertyInfo1.setNamespace(NAMESPACE);
		propertyInfo1.type = PropertyInfo.STRING_CLASS;
		propertyInfo1.setValue(categoria);
		request.addProperty(propertyInfo1);
		
		PropertyInfo propertyInfo2 = new PropertyInfo();
		propertyInfo2.name="marca";
		propertyInfo2.setNamespace(NAMESPACE);
		propertyInfo2.type = PropertyInfo.STRING_CLASS;
		propertyInfo2.setValue(marca);
		request.addProperty(propertyInfo2);
		
		PropertyInfo propertyInfo3 = new PropertyInfo();
		propertyInfo3.name="tipo";
		propertyInfo3.setNamespace(NAMESPACE);
		propertyInfo3.type = PropertyInfo.STRING_CLASS;
		propertyInfo3.setValue(tipo);
		request.addProperty(propertyInfo3);
		
		PropertyInfo propertyInfo4 = new PropertyInfo();
		propertyInfo4.name="texto";
		propertyInfo4.setNamespace(NAMESPACE);
		propertyInfo4.type = PropertyInfo.STRING_CLASS;
		
		// "-1" is sent as is, any other text goes Base64-encoded
		if( !this.nombre.equals("-1")  ) {
			propertyInfo4.setValue( funciones.Encode64(this.nombre));
		}
		else {
			propertyInfo4.setValue( this.nombre);
		}
		
		request.addProperty(propertyInfo4);

		PropertyInfo propertyInfo5 = new PropertyInfo();
		propertyInfo5.name="id";
		propertyInfo5.setNamespace(NAMESPACE);
		propertyInfo5.type = PropertyInfo.STRING_CLASS;
		propertyInfo5.setValue(id);
		request.addProperty(propertyInfo5);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE htse = new HttpTransportSE(URL);
		String body = "ww";

		try {
			htse.debug = true;
			htse.call(SOAP_ACTION, envelope);
			body =  htse.responseDump.trim();
			body = body.replace("\u000b", "");

		} catch(SocketException se) {

		} 
		catch (XmlPullParserException e) {
			e.printStackTrace();
		}catch(Exception exc){

		}

		return body;
	}
}
