package com.quaberix.flexcoder2.mapv2;

import android.location.Location;
import android.location.LocationListener;

//#ANDROIDV2MAP
/**
 * Hands every fix of the providers it is registered with to its MapLocationManagerV2, so the map keeps
 * following the device. Unlike SystemGPSObject's listener it stays registered after a fix; while it is
 * canceled, fixes are dropped.
 */
public class MapLocationListenerV2 implements LocationListener {
    private final MapLocationManagerV2 manager;
    private boolean isCanceled = false;

    public MapLocationListenerV2(MapLocationManagerV2 manager) {
        this.manager = manager;
    }

    public void setIsCanceled(boolean _isCanceled) {
        isCanceled = _isCanceled;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (!isCanceled) {
            manager.onLocationChanged(location);
        }
    }
}
