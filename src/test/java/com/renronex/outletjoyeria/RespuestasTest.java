package com.renronex.outletjoyeria;

import static org.junit.Assert.assertEquals;

import com.renronex.handlers.InfoOfertaUnitaria;
import com.renronex.handlers.RSSHandler;
import com.renronex.model.InfoOferta;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.helpers.DefaultHandler;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.SAXParserFactory;

/** The offer handlers on a reply written with white space between its elements, as the parsers read it. */
@RunWith(RobolectricTestRunner.class)
public class RespuestasTest {

	private static void parse(String cuerpo, DefaultHandler handler) throws Exception {
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\">\n"
				+ "  <soap:Body>\n" + cuerpo + "  </soap:Body>\n</soap:Envelope>";
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.newSAXParser().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), handler);
	}

	@Test
	public void indentedOfferDetailsKeepTheirIdAndText() throws Exception {
		InfoOfertaUnitaria handler = new InfoOfertaUnitaria();
		parse("    <getInfoOfertasResponse xmlns=\"http://www.vendor.example/\">\n      <OfertaArticulo>\n"
				+ "        <idArticulo>104</idArticulo>\n        <descripcion>Reloj de cuarzo</descripcion>\n"
				+ "      </OfertaArticulo>\n    </getInfoOfertasResponse>\n", handler);
		com.renronex.model.InfoOfertaUnitaria oferta = handler.getMensaje().get(0);
		assertEquals(104, oferta.getIdArticulo());
		assertEquals("Reloj de cuarzo", oferta.getDescripcionCorta());
	}

	@Test
	public void indentedCurrentOfferKeepsItsIdAndText() throws Exception {
		RSSHandler handler = new RSSHandler();
		parse("    <getInfoOfertaResponse xmlns=\"http://www.vendor.example/\">\n"
				+ "      <idoferta>103</idoferta>\n      <descripcion>Reloj autom\u00e1tico</descripcion>\n    </getInfoOfertaResponse>\n", handler);
		InfoOferta oferta = handler.getMensaje();
		assertEquals(103, oferta.getIdOferta());
		assertEquals("Reloj autom\u00e1tico", oferta.getDescripcionCorta());
	}
}
