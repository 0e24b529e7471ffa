// Stand-in for the Google Maps Android API's Projection (com.google.android.gms.maps): screen pixels to
// and from latitude/longitude, by the Web Mercator projection of a world 256 dp * 2^zoom wide, centred
// on the camera target.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
	private final LatLng target;
	private final int width;
	private final int height;
	private final double worldSize;

	Projection(CameraPosition camera, int width, int height, float density) {
		target = camera.target;
		this.width = width;
		this.height = height;
		worldSize = 256d * density * Math.pow(2, camera.zoom);
	}

	/** The point's x across the world map, 0 at 180 W to 1 at 180 E. */
	static double worldX(LatLng point) {
		return (point.longitude + 180d) / 360d;
	}

	/** The point's y down the world map, 0 at about 85 N to 1 at about 85 S. */
	static double worldY(LatLng point) {
		double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(point.latitude))));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}

	static double latitude(double worldY) {
		return Math.toDegrees(2 * Math.atan(Math.exp((0.5 - worldY) * 2 * Math.PI)) - Math.PI / 2);
	}

	public Point toScreenLocation(LatLng location) {
		double dx = worldX(location) - worldX(target);
		// the copy of the world nearest the camera
		if (dx > 0.5) {
			dx -= 1;
		} else if (dx < -0.5) {
			dx += 1;
		}
		return new Point((int) Math.round(width / 2d + dx * worldSize),
				(int) Math.round(height / 2d + (worldY(location) - worldY(target)) * worldSize));
	}

	public LatLng fromScreenLocation(Point point) {
		double x = worldX(target) + (point.x - width / 2d) / worldSize;
		double y = worldY(target) + (point.y - height / 2d) / worldSize;
		return new LatLng(latitude(y), x * 360d - 180d);
	}

	public VisibleRegion getVisibleRegion() {
		LatLng southwest = fromScreenLocation(new Point(0, height));
		LatLng northeast = fromScreenLocation(new Point(width, 0));
		if (width >= worldSize) {
			southwest = new LatLng(southwest.latitude, -180d);
			northeast = new LatLng(northeast.latitude, Math.nextDown(180d));
		}
		return new VisibleRegion(new LatLngBounds(southwest, northeast));
	}
}
