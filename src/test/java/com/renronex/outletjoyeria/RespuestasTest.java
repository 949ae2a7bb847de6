/*
 * Feeds each SAX handler a SOAP reply that has newlines and indentation between its elements. It
 * checks that the whitespace text nodes neither replace nor pad the values the handler keeps.
 * parse() builds the envelope around a body and runs the parser. Each test then reads the result
 * through the handler's getMensaje().
 */
package com.renronex.outletjoyeria;

import static org.junit.Assert.assertEquals;

import com.renronex.handlers.CategoriaHandler;
import com.renronex.handlers.InfoOfertaUnitaria;
import com.renronex.handlers.InformacionGeneral;
import com.renronex.handlers.MarcaHandler;
import com.renronex.handlers.RSSHandler;
import com.renronex.model.Categoria;
import com.renronex.model.InfoOferta;
import com.renronex.model.Marca;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.helpers.DefaultHandler;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.xml.parsers.SAXParserFactory;

/** The offer handlers on a reply written with white space between its elements, as the parsers read it. */
@RunWith(RobolectricTestRunner.class)
public class RespuestasTest {

	/**
	 * Wraps the body in a SOAP 1.2 envelope, with the XML declaration first. The body sets its own
	 * default namespace on the response element.
	 */
	private static void parse(String cuerpo, DefaultHandler handler) throws Exception {
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\">\n"
				+ "  <soap:Body>\n" + cuerpo + "  </soap:Body>\n</soap:Envelope>";
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// With namespace awareness on, handlers get local names and the namespace URI apart,
		// rather than qualified names with prefixes.
		factory.setNamespaceAware(true);
		// The bytes are UTF-8, as the declaration says, so accented text such as the description
		// in the last test reaches the handler intact.
		factory.newSAXParser().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), handler);
	}

	@Test
	public void indentedOfferDetailsKeepTheirIdAndText() throws Exception {
		InfoOfertaUnitaria handler = new InfoOfertaUnitaria();
		parse("    <getInfoOfertasResponse xmlns=\"http://www.vendor.example/\">\n      <OfertaArticulo>\n"
				+ "        <idArticulo>104</idArticulo>\n        <descripcion>Reloj de cuarzo</descripcion>\n"
				+ "      </OfertaArticulo>\n    </getInfoOfertasResponse>\n", handler);
		com.renronex.model.InfoOfertaUnitaria oferta = handler.getMensaje().get(0);
		// The numeric id must parse despite the indented lines around the element, and the text
		// must keep no surrounding whitespace.
		assertEquals(104, oferta.getIdArticulo());
		assertEquals("Reloj de cuarzo", oferta.getDescripcionCorta());
	}

	@Test
	public void indentedListsAndGeneralInfoKeepTheirValues() throws Exception {
		CategoriaHandler categorias = new CategoriaHandler();
		parse("    <getCategoriasResponse xmlns=\"http://www.vendor.example/\">\n      <Categoria>\n"
				+ "        <id>4</id>\n        <nombre>Anillos</nombre>\n        <tipo>2</tipo>\n      </Categoria>\n    </getCategoriasResponse>\n", categorias);
		Categoria anillos = categorias.getMensaje().getLista().get(0);
		// Categories and brands each expose id, name and type as strings, compared here in that
		// order.
		assertEquals(Arrays.asList("4", "Anillos", "2"), Arrays.asList(anillos.getId(), anillos.getNombre(), anillos.getTipo()));
		MarcaHandler marcas = new MarcaHandler();
		parse("    <getMarcasResponse xmlns=\"http://www.vendor.example/\">\n      <Marca>\n"
				+ "        <id>1</id>\n        <nombre>Cronos</nombre>\n        <tipo>1</tipo>\n      </Marca>\n    </getMarcasResponse>\n", marcas);
		Marca cronos = marcas.getMensaje().getLista().get(0);
		assertEquals(Arrays.asList("1", "Cronos", "1"), Arrays.asList(cronos.getId(), cronos.getNombre(), cronos.getTipo()));
		InformacionGeneral general = new InformacionGeneral();
		parse("    <getInfoGeneralOfertas2Response xmlns=\"http://www.vendor.example/\">\n      <dirimagenes>imagenes/</dirimagenes>\n"
				+ "      <codigos>\n        <string>101</string>\n      </codigos>\n    </getInfoGeneralOfertas2Response>\n", general);
		assertEquals("imagenes/", general.getMensaje().getDirImagenes());
		// The codigos element holds a single string child, so the list has one entry. The
		// whitespace around it adds no empty entries.
		assertEquals(Arrays.asList("101"), general.getMensaje().getCodigos());
	}

	@Test
	public void indentedCurrentOfferKeepsItsIdAndText() throws Exception {
		RSSHandler handler = new RSSHandler();
		parse("    <getInfoOfertaResponse xmlns=\"http://www.vendor.example/\">\n"
				+ "      <idoferta>103</idoferta>\n      <descripcion>Reloj autom\u00e1tico</descripcion>\n    </getInfoOfertaResponse>\n", handler);
		InfoOferta oferta = handler.getMensaje();
		// The current-offer handler keeps the numeric id and the accented description from the
		// same indented reply.
		assertEquals(103, oferta.getIdOferta());
		assertEquals("Reloj autom\u00e1tico", oferta.getDescripcionCorta());
	}
}
