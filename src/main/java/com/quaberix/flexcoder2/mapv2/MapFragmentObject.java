/*
 * Hosts a Google map fragment bound to one MapObjectV2. When the map becomes ready it stores the
 * GoogleMap, registers itself for marker, map click, long click and info window click events, and
 * forwards the ready map and each event to that MapObjectV2. The map reference is cleared when the
 * fragment's view is destroyed.
 */
package com.quaberix.flexcoder2.mapv2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.quaberix.flexcoder2.tools.Logger;

import java.util.concurrent.atomic.AtomicInteger;

//#ANDROIDV2MAP
public class MapFragmentObject extends MapFragment implements OnMapReadyCallback,
        GoogleMap.OnMarkerClickListener,
        GoogleMap.OnMapClickListener, GoogleMap.OnMapLongClickListener,
        GoogleMap.OnInfoWindowClickListener {

    private static final String MAP_FRAGMENT_ID = "mapid##%s";
    /**
     * Shared by all instances, so each generated tag is unique within the process.
     */
    private static AtomicInteger mCounter = new AtomicInteger();

    private MapObjectV2 mMapObjectV2;
    private View mContentView;

    public GoogleMap mGoogleMap;
    public static Bundle bbb;

    public MapFragmentObject(MapObjectV2 mapObject) {
        mMapObjectV2 = mapObject;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The map is requested here only on a fresh creation; when restoring from saved state this
        // method does not call getMapAsync.
        if (savedInstanceState == null) {
            getMapAsync(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = super.onCreateView(inflater, container, savedInstanceState);
        mContentView.setContentDescription("map fragment");
        return mContentView;
    }

    /**
     * Tags count up from zero, first "mapid##0" and then "mapid##1". getAndIncrement keeps
     * concurrent callers from getting the same number.
     */
    public static String generateFragmentTag() {
        int newCount = mCounter.getAndIncrement();
        return String.format(MAP_FRAGMENT_ID, newCount);
    }

    @Override
    public void onDestroyView() {
        // After this, getGoogleMap returns null until onMapReady runs again.
        mGoogleMap = null;
        super.onDestroyView();
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        Logger.debug("Map Initialize success...");
        mGoogleMap = googleMap;

        mGoogleMap.setOnMarkerClickListener(this);
        mGoogleMap.setOnMapClickListener(this);
        mGoogleMap.setOnMapLongClickListener(this);

        mGoogleMap.setOnInfoWindowClickListener(this);
        // The listeners are set before the owner is notified, so events raised during the owner's
        // setup are already routed.
        mMapObjectV2.onMapReady(googleMap);
    }

    public GoogleMap getGoogleMap() {
        return mGoogleMap;
    }

    public View getContentView() {
        return mContentView;
    }

    @Override
    public void onMapClick(LatLng lng) {
        mMapObjectV2.onMapClick(lng);
    }

    @Override
    public void onMapLongClick(LatLng lng) {
        mMapObjectV2.onMapLongClick(lng);
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        mMapObjectV2.onInfoWindowClick(marker);
    }

    /**
     * The owner's answer goes back to the map; true consumes the click, so the map skips its
     * default marker behaviour.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return mMapObjectV2.onMarkerClick(marker);
    }
}
