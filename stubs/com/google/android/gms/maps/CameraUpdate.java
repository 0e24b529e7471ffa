// Stand-in for the Google Maps Android API's CameraUpdate (com.google.android.gms.maps): a camera move,
// to a position or to fit bounds into the map view less a padding.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
	static final float MAX_ZOOM = 21f;

	private final CameraPosition position;
	private final LatLngBounds bounds;
	private final int padding;

	CameraUpdate(CameraPosition position, LatLngBounds bounds, int padding) {
		this.position = position;
		this.bounds = bounds;
		this.padding = padding;
	}

	/** The camera after this move, on a map view of width x height pixels. */
	CameraPosition resolve(int width, int height, float density) {
		if (bounds == null) {
			return new CameraPosition(position.target, Math.max(0f, Math.min(MAX_ZOOM, position.zoom)));
		}
		if (width <= 0 || height <= 0) {
			throw new IllegalStateException("Map size can't be 0. Most likely, layout has not yet occured for the map view.");
		}
		double west = Projection.worldX(bounds.southwest);
		double east = Projection.worldX(bounds.northeast);
		if (east < west) {
			east += 1d;
		}
		double north = Projection.worldY(bounds.northeast);
		double south = Projection.worldY(bounds.southwest);
		double tile = 256d * density;
		double zoom = Math.min(log2(Math.max(1, width - 2 * padding) / ((east - west) * tile)),
				log2(Math.max(1, height - 2 * padding) / ((south - north) * tile)));
		LatLng center = new LatLng(Projection.latitude((north + south) / 2), (west + east) / 2 * 360d - 180d);
		return new CameraPosition(center, (float) Math.max(0d, Math.min(MAX_ZOOM, zoom)));
	}

	private static double log2(double value) {
		return Math.log(value) / Math.log(2);
	}
}
