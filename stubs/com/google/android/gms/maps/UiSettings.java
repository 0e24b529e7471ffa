// Stand-in for the Google Maps Android API's UiSettings (com.google.android.gms.maps): the map's own
// controls; of them this stand-in draws only the zoom buttons.
package com.google.android.gms.maps;

public final class UiSettings {
	boolean zoomControlsEnabled;
	boolean mapToolbarEnabled = true;

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public void setMapToolbarEnabled(boolean enabled) {
		mapToolbarEnabled = enabled;
	}
}
