package com.quaberix.flexcoder2.map;

import com.google.android.gms.maps.model.LatLng;

import java.util.LinkedList;

/**
 * Gets the routes FindDirections found, each a list of points from start to stop; the list is empty
 * when none was found. Called on the UI thread.
 */
public interface FindDirectionsListener {
	void onResult(LinkedList<LinkedList<LatLng>> routes);
}
