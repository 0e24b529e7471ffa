// Stand-in for the Google Maps Android API's LatLng (com.google.android.gms.maps.model), which is served
// only from Google's own repository: a point in degrees, latitude clamped to [-90, 90] and longitude
// wrapped into [-180, 180).
package com.google.android.gms.maps.model;

public final class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = Math.max(-90d, Math.min(90d, latitude));
		if (-180d <= longitude && longitude < 180d) {
			this.longitude = longitude;
		} else {
			this.longitude = ((longitude - 180d) % 360d + 360d) % 360d - 180d;
		}
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof LatLng && ((LatLng) o).latitude == latitude && ((LatLng) o).longitude == longitude;
	}

	@Override
	public int hashCode() {
		return Double.hashCode(latitude) * 31 + Double.hashCode(longitude);
	}

	@Override
	public String toString() {
		return latitude + "," + longitude;
	}
}
