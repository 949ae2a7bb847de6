// Stand-in for the shop's SOAP server (service.asmx) and its image hosts, reached as an HTTP proxy.
// Run alone: java stubs/shop/ShopServer.java PORT [catalogo.txt]
package shop;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ShopServer {
	public static final String DEFAULT_CATALOGUE = "stubs/shop/catalogo.txt";
	private static final String NS = "http://www.vendor.example/";

	record Ref(String id, String nombre, String tipo) {}

	record Art(String id, String cat, String marca, String tipo, String cdn, boolean oferta, String pvprec, String pvpOutlet,
			String descuento, String friendlyurl, String principal, List<String> imagenes, String descripcion, String desclarga) {}

	private String urlWebsite = "", dirImagenes = "", urlCdn = "";
	private final List<Ref> categorias = new ArrayList<>(), marcas = new ArrayList<>();
	private final List<Art> articulos = new ArrayList<>();
	private final Set<String> imagenes = new HashSet<>();
	private final Map<String, AtomicInteger> counts = new ConcurrentHashMap<>();
	private final List<String> emails = new CopyOnWriteArrayList<>();
	private final byte[] png;
	private volatile boolean echo;
	private HttpServer server;
	private ExecutorService pool;

	private ShopServer(Path catalogue) throws IOException {
		Map<String, String> tipoDeCategoria = new HashMap<>();
		for (String line : Files.readAllLines(catalogue, StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\\|", -1);
			switch (f[0]) {
				case "S" -> { urlWebsite = f[1]; dirImagenes = f[2]; urlCdn = f[3]; }
				case "C" -> { categorias.add(new Ref(f[1], f[2], f[3])); tipoDeCategoria.put(f[1], f[3]); }
				case "M" -> marcas.add(new Ref(f[1], f[2], f[3]));
				case "A" -> {
					List<String> imgs = List.of(f[11].split(","));
					articulos.add(new Art(f[1], f[2], f[3], tipoDeCategoria.get(f[2]), f[4], f[5].equals("*"), f[6], f[7], f[8], f[9], f[10], imgs, f[12], f[13]));
					imagenes.addAll(imgs);
				}
				default -> throw new IOException("Registro desconocido en " + catalogue + ": " + line);
			}
		}
		BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		Arrays.fill(((DataBufferInt) img.getRaster().getDataBuffer()).getData(), 0xC9A227);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		png = out.toByteArray();
	}

	public static ShopServer start(int port) throws IOException {
		return start(port, Path.of(DEFAULT_CATALOGUE));
	}

	public static ShopServer start(int port, Path catalogue) throws IOException {
		ShopServer s = new ShopServer(catalogue);
		s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "ShopServer");
			t.setDaemon(true);
			return t;
		});
		s.server.setExecutor(s.pool);
		s.server.createContext("/", s::handle);
		s.server.start();
		return s;
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	public int count(String operation) {
		AtomicInteger n = counts.get(operation);
		return n == null ? 0 : n.get();
	}

	public List<String> emails() {
		return List.copyOf(emails);
	}

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		ShopServer s = start(port, Path.of(args.length > 1 ? args[1] : DEFAULT_CATALOGUE));
		s.echo = true;
		System.out.println("ShopServer escuchando en http://127.0.0.1:" + port + " (usar como proxy HTTP)");
	}

	private void handle(HttpExchange ex) throws IOException {
		try (ex) {
			byte[] body = ex.getRequestBody().readAllBytes();
			URI u = ex.getRequestURI();
			String path = u.getPath() == null ? "" : u.getPath();
			if (ex.getRequestMethod().equals("POST") && path.equals("/service.asmx")) {
				soap(ex, body);
			} else if (ex.getRequestMethod().equals("GET") && isImage(ex, u, path)) {
				send(ex, 200, "image/png", png);
			} else {
				send(ex, 404, "text/plain; charset=utf-8", "No encontrado".getBytes(StandardCharsets.UTF_8));
			}
		}
	}

	private boolean isImage(HttpExchange ex, URI u, String path) {
		String host = u.getHost() != null ? u.getHost() + (u.getPort() > 0 ? ":" + u.getPort() : "") : ex.getRequestHeaders().getFirst("Host");
		String full = "http://" + String.valueOf(host).toLowerCase(Locale.ROOT) + path;
		Map<String, String> q = new HashMap<>();
		for (String p : u.getRawQuery() == null ? new String[0] : u.getRawQuery().split("&")) {
			String[] kv = p.split("=", 2);
			q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		String web = urlWebsite + dirImagenes, name = null;
		if (full.startsWith(web) && full.endsWith(".ashx") && isNum(q.get("maxwidth")) && isNum(q.get("maxheight"))) {
			name = full.substring(web.length(), full.length() - ".ashx".length());
		} else if (full.equals(urlCdn + dirImagenes + "thumbs.php") && isNum(q.get("max_width")) && isNum(q.get("max_height"))) {
			name = q.get("f");
		}
		return name != null && imagenes.contains(name);
	}

	private static boolean isNum(String s) {
		return s != null && s.matches("\\d+");
	}

	private void soap(HttpExchange ex, byte[] body) throws IOException {
		String op;
		Map<String, String> params = new HashMap<>();
		try {
			Element opEl = null;
			for (Node n = parse(new String(body, StandardCharsets.UTF_8)).getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element e && "Body".equals(e.getLocalName())) {
					opEl = firstElement(e.getFirstChild());
				}
			}
			op = opEl.getLocalName();
			for (Element p = firstElement(opEl.getFirstChild()); p != null; p = firstElement(p.getNextSibling())) {
				params.put(p.getLocalName(), p.getTextContent());
			}
		} catch (Exception e) {
			fault(ex, "soap:Sender", "Petición SOAP no válida: " + e);
			return;
		}
		StringBuilder r = new StringBuilder();
		try {
			result(r, op, params);
		} catch (RuntimeException e) {
			boolean unknown = e instanceof UnsupportedOperationException;
			fault(ex, unknown ? "soap:Sender" : "soap:Receiver", unknown ? e.getMessage() : op + ": " + e);
			return;
		}
		counts.computeIfAbsent(op, k -> new AtomicInteger()).incrementAndGet();
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\"><soap:Body>"
				+ "<" + op + "Response xmlns=\"" + NS + "\"><" + op + "Result>" + r + "</" + op + "Result></" + op + "Response></soap:Body></soap:Envelope>";
		send(ex, 200, "application/soap+xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	private void result(StringBuilder r, String op, Map<String, String> params) {
		switch (op) {
			case "getMarcas" -> refs(r, "Marca", marcas);
			case "getCategorias" -> refs(r, "Categoria", categorias);
			case "getInfoGeneralOfertas2" -> infoGeneral(r, params);
			case "getInfoOfertas" -> {
				for (String code : params.getOrDefault("articulos", "").split(",")) {
					Art a = find(code.trim());
					if (a != null) {
						r.append("<OfertaArticulo>");
						el(r, "idArticulo", a.id).el(r, "descripcion", a.descripcion).el(r, "pvprec", a.pvprec).el(r, "pvpOutlet", a.pvpOutlet)
								.el(r, "descuento", a.descuento).el(r, "desclarga", a.desclarga).strings(r, "imagenes", a.imagenes)
								.el(r, "friendlyurl", a.friendlyurl).el(r, "imagenPrincipal", a.principal).el(r, "cdn", a.cdn);
						r.append("</OfertaArticulo>");
					}
				}
			}
			case "getInfoOferta" -> {
				Art a = articulos.stream().filter(Art::oferta).findFirst().orElseThrow();
				el(r, "idoferta", a.id).el(r, "descripcion", a.descripcion).el(r, "url_website", urlWebsite).el(r, "dirimagenes", dirImagenes)
						.el(r, "pvprec", a.pvprec).el(r, "pvpOutlet", a.pvpOutlet).el(r, "descuento", a.descuento).el(r, "desclarga", a.desclarga)
						.el(r, "friendlyurl", a.friendlyurl).strings(r, "imagenes", a.imagenes);
			}
			case "sendInfoEmail" -> r.append(sendInfoEmail(params.getOrDefault("sxml", "")) ? "SI" : "NO");
			default -> throw new UnsupportedOperationException("Operación desconocida: " + op);
		}
	}

	private void refs(StringBuilder r, String tag, List<Ref> list) {
		for (Ref x : list) {
			r.append('<').append(tag).append('>');
			el(r, "id", x.id).el(r, "nombre", x.nombre).el(r, "tipo", x.tipo);
			r.append("</").append(tag).append('>');
		}
	}

	private void infoGeneral(StringBuilder r, Map<String, String> p) {
		el(r, "url_website", urlWebsite).el(r, "dirimagenes", dirImagenes).el(r, "urlcdn", urlCdn);
		String texto = given(p.get("texto")) ? new String(Base64.getDecoder().decode(p.get("texto").replaceAll("\\s", "")), StandardCharsets.UTF_8).toLowerCase(Locale.ROOT) : null;
		int skip;
		try {
			skip = Math.max(0, Integer.parseInt(p.getOrDefault("offset", "0").trim()));
		} catch (NumberFormatException e) {
			skip = 0;
		}
		List<String> codigos = new ArrayList<>();
		for (Art a : articulos) {
			Ref marca = marcas.stream().filter(m -> m.id.equals(a.marca)).findFirst().orElse(new Ref("", "", ""));
			if (given(p.get("id")) ? matches(p.get("id"), a.id) : matches(p.get("categoria"), a.cat) && matches(p.get("marca"), a.marca) && matches(p.get("tipo"), a.tipo)
					&& (texto == null || a.descripcion.toLowerCase(Locale.ROOT).contains(texto) || marca.nombre.toLowerCase(Locale.ROOT).contains(texto))) {
				codigos.add(a.id);
			}
		}
		strings(r, "codigos", codigos.subList(Math.min(skip, codigos.size()), codigos.size()));
	}

	private static boolean given(String filter) {
		return filter != null && !filter.isBlank() && !filter.trim().equals("-1");
	}

	private static boolean matches(String filter, String value) {
		return !given(filter) || filter.trim().equals(value);
	}

	private Art find(String id) {
		return articulos.stream().filter(a -> a.id.equals(id)).findFirst().orElse(null);
	}

	private boolean sendInfoEmail(String sxml) {
		int before = emails.size();
		try {
			for (Node n = parse(sxml).getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element e && e.getTagName().equals("item") && !e.getTextContent().isBlank()) {
					emails.add(e.getTextContent().trim());
					if (echo) {
						System.out.println("e-mail recibido: " + e.getTextContent().trim());
					}
				}
			}
		} catch (Exception e) {
			return false;
		}
		return emails.size() > before;
	}

	private static Document parse(String xml) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		return f.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	private static Element firstElement(Node n) {
		while (n != null && !(n instanceof Element)) {
			n = n.getNextSibling();
		}
		return (Element) n;
	}

	private ShopServer el(StringBuilder r, String tag, String text) {
		r.append('<').append(tag).append('>').append(esc(text)).append("</").append(tag).append('>');
		return this;
	}

	private ShopServer strings(StringBuilder r, String tag, List<String> values) {
		r.append('<').append(tag).append('>');
		values.forEach(v -> el(r, "string", v));
		r.append("</").append(tag).append('>');
		return this;
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}

	private void fault(HttpExchange ex, String code, String reason) throws IOException {
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\"><soap:Body><soap:Fault>"
				+ "<soap:Code><soap:Value>" + code + "</soap:Value></soap:Code><soap:Reason><soap:Text xml:lang=\"es\">" + esc(reason)
				+ "</soap:Text></soap:Reason></soap:Fault></soap:Body></soap:Envelope>";
		send(ex, 500, "application/soap+xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length);
		ex.getResponseBody().write(data);
	}
}
