/*
 * STAND-IN for the web servers that content links to (documents to download, media to stream),
 * which can't be reached here. Plain Java (com.sun.net.httpserver) on 127.0.0.1: a GET of /a/b.pdf
 * answers the file a/b.pdf of its folder with its length, anything else 404.
 */
package com.quaberix.webfiles;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class WebFilesStandIn {
	private final HttpServer server;

	private WebFilesStandIn(final File dir, int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", (HttpExchange exchange) -> {
			String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), StandardCharsets.UTF_8.name());
			File file = new File(dir, path).getCanonicalFile();
			boolean found = file.isFile() && file.getPath().startsWith(dir.getCanonicalPath() + File.separator);
			byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
			exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	/** Serves dir on 127.0.0.1:port (0 picks a free port). */
	public static WebFilesStandIn start(File dir, int port) throws IOException {
		return new WebFilesStandIn(dir, port);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}
}
