package com.quaberix.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PolylineOptions;
import com.quaberix.flexcoder2.activities.R;
import com.quaberix.flexcoder2.mapv2.MapObjectV2;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;

import directions.DirectionsServer;

/**
 * The phone's side of maps and location: the device's GPS fix, an installed app, a finger on a map
 * (a marker, the info window, the map's follow and type buttons, a drag), what a map shows, and the
 * directions service stand-in that the app's directions_url setting points at.
 */
public final class MapSteps {

	private MapSteps() {
	}

	/** Starts the directions service stand-in where the app's setting points. */
	public static void startServices() throws Exception {
		DirectionsServer.start(AppHost.app().getString(R.string.directions_url));
	}

	/** Plays a map or location step; returns false for a step that is not one. */
	public static boolean step(String name, String arg) throws Exception {
		String[] args = arg.trim().split("\\s+");
		switch (name) {
		case "gps":
			gps(Double.parseDouble(args[0]), Double.parseDouble(args[1]));
			return true;
		case "install":
			install(args[0]);
			return true;
		case "marker": {
			int space = arg.trim().indexOf(' ');
			GoogleMap map = map(args[0]);
			String title = arg.trim().substring(space + 1);
			Marker marker = null;
			for (Marker shown : MapSteps.<List<Marker>>shown(map, "markers")) {
				if (String.valueOf(shown.getTitle()).equals(title)) {
					marker = shown;
				}
			}
			View view = mapView(args[0]);
			Rect icon = marker == null ? null : icon(map, marker);
			if (icon == null || !new Rect(0, 0, view.getWidth(), view.getHeight()).contains(icon.centerX(), icon.centerY())) {
				throw new IllegalArgumentException("no marker \"" + title + "\" is shown on the map");
			}
			touch(view, icon.centerX(), icon.centerY(), 0, 0);
			return true;
		}
		case "infowindow": {
			GoogleMap map = map(args[0]);
			Marker marker = shown(map, "infoWindowMarker");
			if (marker == null) {
				throw new IllegalArgumentException("no info window is open");
			}
			// the map draws the window just above its marker's icon, centred on it
			Rect icon = icon(map, marker);
			touch(mapView(args[0]), icon.centerX(), icon.top - 1, 0, 0);
			return true;
		}
		case "mapbutton": {
			View button = mapButton(args[0], args[1]);
			touch(button, button.getWidth() / 2, button.getHeight() / 2, 0, 0);
			return true;
		}
		case "drag": {
			View view = mapView(args[0]);
			touch(view, view.getWidth() / 2, view.getHeight() / 2, Integer.parseInt(args[1]), Integer.parseInt(args[2]));
			return true;
		}
		default:
			return false;
		}
	}

	/** The device's GPS gets a fix here, as a phone's receiver would, and location is on. */
	public static void gps(double latitude, double longitude) throws Exception {
		LocationManager manager = (LocationManager) AppHost.app().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setLocationEnabled(true);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setAccuracy(5);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(manager).simulateLocation(fix);
		AppHost.idle();
	}

	/** An app of this package is installed on the phone. */
	public static void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		shadowOf(AppHost.app().getPackageManager()).installPackage(info);
	}

	/** What a map item's map shows (type, camera, markers, lines, info window), or "" for any other view. */
	public static String describe(View view) {
		if (!(view instanceof MapObjectV2) || ((MapObjectV2) view).mGoogleMapFragment == null
				|| ((MapObjectV2) view).mGoogleMapFragment.getGoogleMap() == null) {
			return "";
		}
		GoogleMap map = ((MapObjectV2) view).mGoogleMapFragment.getGoogleMap();
		CameraPosition camera = map.getCameraPosition();
		StringBuilder text = new StringBuilder(map.getMapType() == GoogleMap.MAP_TYPE_SATELLITE ? " (satellite" : " (normal");
		text.append(" map at ").append(camera.target).append(" zoom ").append(Math.round(camera.zoom * 10) / 10f).append("; markers:");
		for (Marker marker : MapSteps.<List<Marker>>shown(map, "markers")) {
			text.append(" [").append(marker.getTitle()).append(" @").append(marker.getPosition()).append(']');
		}
		text.append("; polylines:");
		for (PolylineOptions line : MapSteps.<List<PolylineOptions>>shown(map, "polylines")) {
			text.append(" [").append(line.getPoints().size()).append(" points]");
		}
		Marker info = shown(map, "infoWindowMarker");
		return text.append(info == null ? "" : "; info window on " + info.getTitle()).append(')').toString();
	}

	/** What the map stand-in draws, as a phone's screen shows it: its markers, lines or info window. */
	@SuppressWarnings("unchecked")
	private static <T> T shown(GoogleMap map, String what) {
		try {
			Field field = GoogleMap.class.getDeclaredField(what);
			field.setAccessible(true);
			return (T) field.get(map);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Where the map stand-in draws a marker's icon on the map view (its own reckoning, through its projection). */
	private static Rect icon(GoogleMap map, Marker marker) {
		try {
			Method iconRect = GoogleMap.class.getDeclaredMethod("iconRect", Marker.class, Projection.class);
			iconRect.setAccessible(true);
			return (Rect) iconRect.invoke(map, marker, map.getProjection());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static GoogleMap map(String item) {
		View view = AppHost.find(item);
		if (!(view instanceof MapObjectV2) || ((MapObjectV2) view).mGoogleMapFragment == null
				|| ((MapObjectV2) view).mGoogleMapFragment.getGoogleMap() == null) {
			throw new IllegalArgumentException("\"" + item + "\" shows no map");
		}
		return ((MapObjectV2) view).mGoogleMapFragment.getGoogleMap();
	}

	private static View mapView(String item) {
		map(item);
		return ((MapObjectV2) AppHost.find(item)).mGoogleMapFragment.getView();
	}

	/** A map item's own button: "follow" (bottom left) or "type" (top right). */
	private static View mapButton(String item, String which) {
		MapObjectV2 map = (MapObjectV2) AppHost.find(item);
		for (int i = 0; i < map.getChildCount(); i++) {
			View child = map.getChildAt(i);
			if (child instanceof ImageView && child.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
				int[] rules = ((RelativeLayout.LayoutParams) child.getLayoutParams()).getRules();
				if ((rules[RelativeLayout.ALIGN_PARENT_BOTTOM] != 0) == which.equals("follow")) {
					return child;
				}
			}
		}
		throw new IllegalArgumentException("\"" + item + "\" has no " + which + " button");
	}

	/** A finger down at (x, y) of the view, moved by (dx, dy) in steps, then up. */
	private static void touch(View view, int x, int y, int dx, int dy) throws Exception {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		View root = view.getRootView();
		long down = SystemClock.uptimeMillis();
		long time = down;
		float fromX = at[0] + x;
		float fromY = at[1] + y;
		send(root, MotionEvent.obtain(down, time, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		int steps = dx == 0 && dy == 0 ? 0 : 10;
		for (int i = 1; i <= steps; i++) {
			time += 16;
			send(root, MotionEvent.obtain(down, time, MotionEvent.ACTION_MOVE, fromX + dx * i / (float) steps, fromY + dy * i / (float) steps, 0));
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(80));
		send(root, MotionEvent.obtain(down, time + 80, MotionEvent.ACTION_UP, fromX + dx, fromY + dy, 0));
		AppHost.idle();
	}

	private static void send(View root, MotionEvent event) {
		root.dispatchTouchEvent(event);
		event.recycle();
	}
}
