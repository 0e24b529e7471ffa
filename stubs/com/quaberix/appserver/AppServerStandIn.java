/*
 * STAND-IN for the app's own server (getService.aspx), which can't be had. Plain Java
 * (com.sun.net.httpserver) on 127.0.0.1; the content's root Url points at it. It answers from its
 * data folder, read again on every request:
 * <ul>
 * <li>content/*.xml: content versions (root Version attribute, an APPLICATION child); the
 * highest Version is the newest.</li>
 * <li>tables/*.xml: one WSTABLE each (Id, Name, optional PrimaryKey and PageSize, COLUMNS, ROWS).</li>
 * <li>server.properties: app.version, app.minVersion (the store's app builds, compared with
 * fxRootVersion) and content.update=optional|immediate.</li>
 * </ul>
 * Requests: q=ClientStart, CheckUpdate, IsContentUpdateAvailable (GET) and LoadTable (POST of the
 * 8-digit length, the QUERYPARAM XML and any attachments). A request sent as data=Base64(AES) is
 * decrypted with the key of content.properties and answered encrypted. Every reply carries an
 * 8-byte length prefix. Rows posted in a TABLE parameter are kept for this server's lifetime and
 * attachment files are kept in a temporary folder served under /uploads/.
 */
package com.quaberix.appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AppServerStandIn implements HttpHandler {

	private static final String BOUNDARY = "****";
	private static final String ATTACHMENT_MARK = "[*!";

	private final File dataDir;
	private final File uploadDir;
	private final HttpServer server;
	private final Map<String, List<String[]>> postedRows = new HashMap<>();

	private AppServerStandIn(File dataDir, int port) throws IOException {
		this.dataDir = dataDir;
		this.uploadDir = Files.createTempDirectory("appserver-uploads").toFile();
		uploadDir.deleteOnExit();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
	}

	/**
	 * Starts a server on 127.0.0.1:port (0 picks a free port) that answers from dataDir.
	 */
	public static AppServerStandIn start(File dataDir, int port) throws IOException {
		return new AppServerStandIn(dataDir, port);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		AppServerStandIn s = start(new File(args.length > 0 ? args[0] : "examples/server-data"),
				args.length > 1 ? Integer.parseInt(args[1]) : 8766);
		System.out.println("app server stand-in on 127.0.0.1:" + s.getPort());
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		byte[] reply;
		boolean encrypted = false;
		try {
			String path = exchange.getRequestURI().getPath();
			if (path.startsWith("/uploads/")) {
				File f = new File(uploadDir, new File(path).getName());
				send(exchange, f.isFile() ? 200 : 404, f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0]);
				return;
			}
			Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
			encrypted = query.containsKey("data");
			if (encrypted) {
				String plain = new String(aes(Cipher.DECRYPT_MODE, Base64.getMimeDecoder().decode(query.get("data"))), StandardCharsets.UTF_8);
				query = parseQuery(plain.substring(plain.indexOf('?') + 1));
			}
			String q = query.get("q");
			String xml;
			if ("ClientStart".equals(q)) {
				xml = clientStart();
			} else if ("CheckUpdate".equals(q)) {
				xml = checkUpdate(query);
			} else if ("IsContentUpdateAvailable".equals(q)) {
				xml = isContentUpdateAvailable(query);
			} else if ("LoadTable".equals(q)) {
				byte[] body = readAll(exchange.getRequestBody());
				xml = loadTable(body, encrypted, "http://" + exchange.getRequestHeaders().getFirst("Host") + "/uploads/");
			} else {
				throw new RequestException(400, "unknown request q=" + q);
			}
			byte[] payload = xml.getBytes(StandardCharsets.UTF_8);
			reply = encrypted ? aes(Cipher.ENCRYPT_MODE, payload) : payload;
		} catch (RequestException e) {
			status = e.status;
			reply = e.getMessage().getBytes(StandardCharsets.UTF_8);
		} catch (Exception e) {
			status = 500;
			reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(String.format("%08d", reply.length).getBytes(StandardCharsets.US_ASCII));
		out.write(reply);
		send(exchange, status, out.toByteArray());
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(body);
		}
	}

	// ---- content versions

	/** The newest content file: {version, text}, or null when the folder holds none. */
	private String[] newestContent() throws Exception {
		File[] files = new File(dataDir, "content").listFiles((d, n) -> n.endsWith(".xml"));
		String[] newest = null;
		if (files != null) {
			for (File f : files) {
				String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
				String v = parse(text).getDocumentElement().getAttribute("Version");
				if (newest == null || isNewer(v, newest[0])) {
					newest = new String[] {v, text};
				}
			}
		}
		return newest;
	}

	/** Versions compare as numbers, the way the app compares system.dat with its saved version. */
	private static boolean isNewer(String version, String than) {
		return new BigDecimal(version.trim()).compareTo(new BigDecimal(than.trim())) > 0;
	}

	private String clientStart() throws Exception {
		String[] newest = newestContent();
		if (newest == null) {
			throw new RequestException(404, "no content");
		}
		return newest[1].replaceAll(">\\s+<", "><").trim();
	}

	private String checkUpdate(Map<String, String> query) throws Exception {
		Properties settings = new Properties();
		File file = new File(dataDir, "server.properties");
		if (file.isFile()) {
			try (InputStream in = Files.newInputStream(file.toPath())) {
				settings.load(in);
			}
		}
		String root = query.get("fxRootVersion");
		String[] newest = newestContent();
		int type = 0;
		if (settings.getProperty("app.minVersion") != null && isNewer(settings.getProperty("app.minVersion"), root)) {
			type = 5;
		} else if (settings.getProperty("app.version") != null && isNewer(settings.getProperty("app.version"), root)) {
			type = 4;
		} else if (newest != null && isNewer(newest[0], query.get("version"))) {
			type = "immediate".equals(settings.getProperty("content.update")) ? 3 : 2;
		}
		return "<FLEXCODER><CHECKUPDATE type=\"" + type + "\"/></FLEXCODER>";
	}

	private String isContentUpdateAvailable(Map<String, String> query) {
		String status;
		String code = "0";
		String desc = "";
		try {
			String[] newest = newestContent();
			if (newest == null) {
				throw new IllegalStateException("no content");
			}
			status = isNewer(newest[0], query.get("version")) ? "1" : "0";
		} catch (Exception e) {
			status = "-1";
			code = "1";
			desc = escape(String.valueOf(e.getMessage()));
		}
		return "<FLEXCODER><CONTENTAVAILABLE Status=\"" + status + "\" ErrorPublicDesc=\"" + desc + "\" ErrorCode=\"" + code + "\"/></FLEXCODER>";
	}

	// ---- server tables

	private String loadTable(byte[] body, boolean encrypted, String uploadUrl) throws Exception {
		if (body.length < 8 || Integer.parseInt(new String(body, 0, 8, StandardCharsets.US_ASCII)) != body.length - 8) {
			throw new RequestException(400, "body length header does not match");
		}
		// Attachments follow the query XML as ****key****bytes ... ****. In encrypted mode the XML is
		// AES blocks, so its end lies on a 16-byte boundary.
		int xmlEnd = body.length;
		for (int i = indexOf(body, BOUNDARY + ATTACHMENT_MARK, 8); i >= 0; i = indexOf(body, BOUNDARY + ATTACHMENT_MARK, i + 1)) {
			if (!encrypted || (i - 8) % 16 == 0) {
				xmlEnd = i;
				break;
			}
		}
		byte[] xml = java.util.Arrays.copyOfRange(body, 8, xmlEnd);
		if (encrypted) {
			xml = aes(Cipher.DECRYPT_MODE, xml);
		}
		Map<String, String> attachments = saveAttachments(body, xmlEnd, uploadUrl);

		Element query = parse(new String(xml, StandardCharsets.UTF_8)).getDocumentElement();
		StringBuilder reply = new StringBuilder("<FLEXCODER><TABLES><WSRESULTTABLES>");
		NodeList objs = query.getElementsByTagName("OBJ");
		for (int i = 0; i < objs.getLength(); i++) {
			Element obj = (Element) objs.item(i);
			Element table = findTable(obj.getAttribute("WSTableId"));
			if (table == null) {
				throw new RequestException(404, "no table " + obj.getAttribute("WSTableId"));
			}
			Map<String, String> params = new LinkedHashMap<>();
			NodeList ps = obj.getElementsByTagName("PARAM");
			for (int j = 0; j < ps.getLength(); j++) {
				params.put(((Element) ps.item(j)).getAttribute("Name"), ps.item(j).getTextContent());
			}
			reply.append(selectRows(table, params, attachments));
		}
		return reply.append("</WSRESULTTABLES></TABLES></FLEXCODER>").toString();
	}

	private Element findTable(String id) throws Exception {
		File[] files = new File(dataDir, "tables").listFiles((d, n) -> n.endsWith(".xml"));
		if (files != null) {
			for (File f : files) {
				Element t = parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getDocumentElement();
				if (t.getAttribute("Id").equals(id)) {
					return t;
				}
			}
		}
		return null;
	}

	/**
	 * The WSTABLE reply for one requested table. A parameter whose value is a TABLE XML posts rows
	 * (kept by PrimaryKey, attachment cells replaced by the stored file's URL); a parameter named
	 * like a column keeps the rows holding its value; "Page" picks a page of PageSize rows (the app counts pages from 0).
	 */
	private String selectRows(Element table, Map<String, String> params, Map<String, String> attachments) throws Exception {
		List<String> columns = new ArrayList<>();
		NodeList cols = table.getElementsByTagName("COLUMN");
		for (int i = 0; i < cols.getLength(); i++) {
			columns.add(((Element) cols.item(i)).getAttribute("Name"));
		}
		List<String[]> rows = new ArrayList<>();
		NodeList rowNodes = table.getElementsByTagName("ROW");
		for (int i = 0; i < rowNodes.getLength(); i++) {
			rows.add(cells((Element) rowNodes.item(i), columns.size()));
		}
		String id = table.getAttribute("Id");
		int key = columns.indexOf(table.getAttribute("PrimaryKey"));
		synchronized (postedRows) {
			List<String[]> posted = postedRows.computeIfAbsent(id, k -> new ArrayList<>());
			for (String value : params.values()) {
				if (value.trim().startsWith("<TABLE")) {
					for (String[] row : postedTableRows(value, columns, attachments)) {
						if (key < 0 || !replaceRow(posted, row, key)) {
							posted.add(row);
						}
					}
				}
			}
			for (String[] row : posted) {
				if (key < 0 || !replaceRow(rows, row, key)) {
					rows.add(row);
				}
			}
		}
		List<String[]> selected = new ArrayList<>();
		for (String[] row : rows) {
			boolean match = true;
			for (Map.Entry<String, String> p : params.entrySet()) {
				int c = columns.indexOf(p.getKey());
				if (c >= 0 && p.getValue().length() > 0 && !p.getValue().equals(row[c])) {
					match = false;
				}
			}
			if (match) {
				selected.add(row);
			}
		}
		String page = params.get("Page");
		if (page != null && table.getAttribute("PageSize").length() > 0) {
			int size = Integer.parseInt(table.getAttribute("PageSize"));
			int from = Math.min(selected.size(), Integer.parseInt(page.trim()) * size);
			selected = selected.subList(from, Math.min(selected.size(), from + size));
		}

		StringBuilder sb = new StringBuilder("<WSTABLE Id=\"").append(escape(id)).append("\" Name=\"")
				.append(escape(table.getAttribute("Name"))).append("\"><COLUMNS>");
		for (int i = 0; i < cols.getLength(); i++) {
			sb.append(toXml(cols.item(i)));
		}
		sb.append("</COLUMNS><ROWS>");
		for (String[] row : selected) {
			sb.append("<ROW>");
			for (String cell : row) {
				sb.append("<P V=\"").append(escape(cell)).append("\"/>");
			}
			sb.append("</ROW>");
		}
		return sb.append("</ROWS></WSTABLE>").toString();
	}

	private static boolean replaceRow(List<String[]> rows, String[] row, int key) {
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i)[key].equals(row[key])) {
				rows.set(i, row);
				return true;
			}
		}
		return false;
	}

	/** The rows of a posted TABLE, laid out in the server table's columns by column name. */
	private List<String[]> postedTableRows(String tableXml, List<String> columns, Map<String, String> attachments) throws Exception {
		Element posted = parse(tableXml.trim()).getDocumentElement();
		List<String> names = new ArrayList<>();
		NodeList cols = posted.getElementsByTagName("COLUMN");
		for (int i = 0; i < cols.getLength(); i++) {
			names.add(((Element) cols.item(i)).getAttribute("Name"));
		}
		List<String[]> result = new ArrayList<>();
		NodeList rowNodes = posted.getElementsByTagName("ROW");
		for (int i = 0; i < rowNodes.getLength(); i++) {
			String[] in = cells((Element) rowNodes.item(i), names.size());
			String[] row = new String[columns.size()];
			for (int c = 0; c < row.length; c++) {
				int p = names.indexOf(columns.get(c));
				String v = p < 0 ? "" : in[p];
				row[c] = attachments.containsKey(v) ? attachments.get(v) : v;
			}
			result.add(row);
		}
		return result;
	}

	private static String[] cells(Element row, int count) {
		String[] cells = new String[count];
		NodeList ps = row.getElementsByTagName("P");
		for (int i = 0; i < count; i++) {
			cells[i] = i < ps.getLength() ? ((Element) ps.item(i)).getAttribute("V") : "";
		}
		return cells;
	}

	/** Stores the attachments found from offset on; maps each key to the stored file's URL. */
	private Map<String, String> saveAttachments(byte[] body, int offset, String uploadUrl) throws IOException {
		Map<String, String> urls = new HashMap<>();
		int pos = offset;
		while (pos + BOUNDARY.length() < body.length) {
			pos += BOUNDARY.length();
			int keyEnd = indexOf(body, BOUNDARY, pos);
			if (keyEnd < 0) {
				throw new RequestException(400, "attachment without boundary");
			}
			String key = new String(body, pos, keyEnd - pos, StandardCharsets.UTF_8);
			pos = keyEnd + BOUNDARY.length();
			int next = indexOf(body, BOUNDARY + ATTACHMENT_MARK, pos);
			int end = next < 0 ? body.length - BOUNDARY.length() : next;
			String name = new File(key.substring(ATTACHMENT_MARK.length())).getName().replaceAll("[^A-Za-z0-9._-]", "_");
			File file = new File(uploadDir, name);
			Files.write(file.toPath(), java.util.Arrays.copyOfRange(body, pos, end));
			file.deleteOnExit();
			urls.put(key, uploadUrl + name);
			pos = end;
		}
		return urls;
	}

	// ---- helpers

	private static Map<String, String> parseQuery(String query) throws IOException {
		Map<String, String> map = new HashMap<>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return map;
	}

	private static byte[] aes(int mode, byte[] data) throws Exception {
		Properties settings = new Properties();
		try (InputStream in = AppServerStandIn.class.getClassLoader().getResourceAsStream("content.properties")) {
			settings.load(in);
		}
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(settings.getProperty("content.key").getBytes(StandardCharsets.UTF_8), 0, 16, "AES"));
		return cipher.doFinal(data);
	}

	private static Document parse(String xml) throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newDefaultInstance();
		dbf.setExpandEntityReferences(false);
		return dbf.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	private static String toXml(Node node) throws Exception {
		StringWriter w = new StringWriter();
		javax.xml.transform.Transformer t = TransformerFactory.newDefaultInstance().newTransformer();
		t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		t.transform(new DOMSource(node), new StreamResult(w));
		return w.toString();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static int indexOf(byte[] data, String pattern, int from) {
		byte[] p = pattern.getBytes(StandardCharsets.US_ASCII);
		outer:
		for (int i = Math.max(from, 0); i <= data.length - p.length; i++) {
			for (int j = 0; j < p.length; j++) {
				if (data[i + j] != p[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static class RequestException extends IOException {
		final int status;

		RequestException(int status, String message) {
			super(message);
			this.status = status;
		}
	}
}
