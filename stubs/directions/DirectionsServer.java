// Stand-in for the directions web service that FindDirections asks (the app's directions_url setting): a
// plain HTTP server on 127.0.0.1. GET <path>?origin=lat,lng&destination=lat,lng[&mode=...] answers
// {"status":"OK","routes":[{"overview_polyline":{"points":"<encoded polyline>"}}]} with one route along the
// straight line between the two points (no road network or routing engine), a point every kilometre or so;
// a missing or unreadable point answers status INVALID_REQUEST with no routes.
package directions;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.SphericalUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DirectionsServer implements HttpHandler {
	private static HttpServer server;

	/**
	 * Serves at the address of the given URL (its port, on 127.0.0.1); a second call does nothing, nor
	 * does a call while another run of the app already serves there.
	 */
	public static synchronized void start(String url) throws IOException {
		if (server != null) {
			return;
		}
		URI uri = URI.create(url);
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", uri.getPort()), 0);
		} catch (BindException e) {
			return;
		}
		server.createContext(uri.getPath(), new DirectionsServer());
		server.start();
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		String body;
		LatLng from = point(query.get("origin"));
		LatLng to = point(query.get("destination"));
		if (from == null || to == null) {
			body = "{\"status\":\"INVALID_REQUEST\",\"routes\":[]}";
		} else {
			body = "{\"status\":\"OK\",\"routes\":[{\"overview_polyline\":{\"points\":\""
					+ PolyUtil.encode(straightLine(from, to)).replace("\\", "\\\\") + "\"}}]}";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** "lat,lng" in degrees, or null. */
	static LatLng point(String text) {
		if (text == null) {
			return null;
		}
		String[] parts = text.split(",");
		try {
			return parts.length == 2 ? new LatLng(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())) : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** The points from one end to the other along the great circle, about a kilometre apart. */
	static List<LatLng> straightLine(LatLng from, LatLng to) {
		int steps = (int) Math.max(1, Math.min(500, Math.ceil(SphericalUtil.computeDistanceBetween(from, to) / 1000d)));
		List<LatLng> points = new ArrayList<>();
		for (int i = 0; i <= steps; i++) {
			points.add(SphericalUtil.interpolate(from, to, (double) i / steps));
		}
		return points;
	}
}
