package com.quaberix.flexcoder2.map;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;
import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.activities.R;
import com.quaberix.flexcoder2.tools.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedList;

/**
 * Asks the directions web service (its address is the directions_url setting) for the routes from one
 * point to another, travelling by mode, and hands them to the listener on the UI thread. The request
 * starts in the constructor. The service answers {"status", "routes":[{"overview_polyline":{"points"}}]}
 * with each route's points in the encoded polyline format; any failure gives no routes.
 */
public class FindDirections implements Runnable {
	private final LatLng from;
	private final LatLng to;
	private final String mode;
	private final FindDirectionsListener listener;

	public FindDirections(LatLng from, LatLng to, String mode, FindDirectionsListener listener) {
		this.from = from;
		this.to = to;
		this.mode = mode;
		this.listener = listener;
		new Thread(this, "FindDirections").start();
	}

	@Override
	public void run() {
		final LinkedList<LinkedList<LatLng>> routes = new LinkedList<LinkedList<LatLng>>();
		try {
			String url = DynamicActivity.instance.getString(R.string.directions_url)
					+ "?origin=" + from.latitude + "," + from.longitude
					+ "&destination=" + to.latitude + "," + to.longitude
					+ "&mode=" + URLEncoder.encode(mode, "UTF-8");
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try {
				InputStream in = connection.getInputStream();
				try {
					byte[] buffer = new byte[4096];
					for (int n; (n = in.read(buffer)) > 0; ) {
						body.write(buffer, 0, n);
					}
				} finally {
					in.close();
				}
			} finally {
				connection.disconnect();
			}

			JSONArray found = new JSONObject(body.toString("UTF-8")).getJSONArray("routes");
			for (int i = 0; i < found.length(); i++) {
				String points = found.getJSONObject(i).getJSONObject("overview_polyline").getString("points");
				routes.add(new LinkedList<LatLng>(PolyUtil.decode(points)));
			}
		} catch (Exception ex) {
			Logger.error("FindDirections", ex.toString());
		}

		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onResult(routes);
			}
		});
	}
}
