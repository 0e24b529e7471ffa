/*
 * Gets the device location from the GPS and network providers and forwards fixes to a MapObjectV2.
 * start stores the owner, clears the flags and calls getLocation. For each enabled provider,
 * getLocation first forwards the best recent last-known fix and then subscribes the shared
 * listener for updates. getBetterLocation picks between two fixes by age, accuracy and provider.
 * Extending ContextWrapper lets getSystemService work through the given context.
 */
package com.quaberix.flexcoder2.mapv2;

import android.content.Context;
import android.content.ContextWrapper;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

//#ANDROIDV2MAP
public class MapLocationManagerV2 extends ContextWrapper {
    /**
     * 120000 ms.
     */
    public static final long TWO_MINUTES = 1000 * 60 * 2;
    /**
     * 1000 * 60 * 24 = 1440000 ms, which is 24 minutes; a cached fix older than this is not
     * forwarded.
     */
    public static final long CACHED_TIME_INTERVAL_LONG = 1000 * 60 * 24;
    /**
     * Set true by getCachedLocation when either provider has a last-known fix; only reset sets it
     * back to false.
     */
    boolean isCachedLocationExists = false;
    /**
     * Set true by requestUpdatesFromProvider when it finds an enabled provider; only reset sets it
     * back to false.
     */
    boolean isAnyProviderEnabled = false;

    private LocationManager locationManager = null;
    private MapLocationListenerV2 locListener = null;
    private MapObjectV2 ownerMapObject = null;

    public MapLocationManagerV2(Context context) {
        super(context);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        locListener = new MapLocationListenerV2(this);
    }

    /**
     * Exceptions from reset or getLocation are printed and swallowed, so start does not throw
     * them.
     */
    public void start(MapObjectV2 mapObject) {
        ownerMapObject = mapObject;

        Log.i("gpsobject", "networkLocaciton started");
        try {
            reset();
            getLocation();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Null fixes are dropped, and so are fixes arriving before start has set an owner.
     */
    public void onLocationChanged(Location location) {
        if (location == null) return;
        if (ownerMapObject != null) {
            ownerMapObject.onLocationChanged(location);
        }
    }

    /**
     * Called by start before getLocation, so both flags describe only the current run.
     */
    public void reset() {
        try {
            locListener.setIsCanceled(false);
            isCachedLocationExists = false;
            isAnyProviderEnabled = false;
        } catch (Exception ex) {
        }
    }

    public boolean isAnyProviderEnabled() {
        return isAnyProviderEnabled;
    }

    public boolean isCachedLocationExists() {
        return isCachedLocationExists;
    }

    /**
     * Returns null when neither provider has a last-known fix.
     */
    public Location getCachedLocation() {
        Location cachedLocLocation = null;
        Location locNetworkLocation = null;
        Location location = null;

        // Both providers' last fixes are read. When both exist the better one is returned.
        cachedLocLocation = requestCachedLocationFromProvider(LocationManager.GPS_PROVIDER);
        locNetworkLocation = requestCachedLocationFromProvider(LocationManager.NETWORK_PROVIDER);

        if (cachedLocLocation != null && locNetworkLocation != null) {
            location = getBetterLocation(cachedLocLocation, locNetworkLocation);
            isCachedLocationExists = true;
        } else if (cachedLocLocation != null) {
            location = cachedLocLocation;
            isCachedLocationExists = true;
            Log.i("gpsobject", "gps loc cached find : " + cachedLocLocation.getLatitude());
        } else if (locNetworkLocation != null) {
            location = locNetworkLocation;
            isCachedLocationExists = true;
            Log.i("gpsobject", "networkLocFind cached find : " + locNetworkLocation.getLatitude());
        }
        return location;
    }

    public void getLocation() {
        if (locationManager == null) {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        }
        // GPS is requested before network. When both are enabled, the cached fix is looked up once
        // per provider and may be forwarded twice.
        requestUpdatesFromProvider(LocationManager.GPS_PROVIDER);
        requestUpdatesFromProvider(LocationManager.NETWORK_PROVIDER);
    }

    public void cancel() {
        if (locationManager != null && locListener != null) {
            locationManager.removeUpdates(locListener);
        }
    }

    private void requestUpdatesFromProvider(String mLocationProvider) {
        Location cached = null;
        // Disabled providers are skipped; if both are disabled, no fix is forwarded and
        // isAnyProviderEnabled stays false.
        if (locationManager.isProviderEnabled(mLocationProvider)) {
            isAnyProviderEnabled = true;
            cached = getCachedLocation();
            if (isValidLocation(cached, CACHED_TIME_INTERVAL_LONG)) {
                onLocationChanged(cached);
            }
            // Asks for updates at most every 1000 ms and only after a move of at least 5 metres.
            locationManager.requestLocationUpdates(mLocationProvider, 1000, 5.0f, locListener);
        }
    }

    /**
     * With 1440000 ms, a fix taken 20 minutes ago (1200000 ms) passes and one taken 30 minutes ago
     * fails.
     */
    private boolean isValidLocation(Location location, long timeInterval) {
        if (location == null) return false;
        long lastFixTime = location.getTime();
        long nowTime = System.currentTimeMillis();
        Log.d("gpsobject", "cached time/ now : " + lastFixTime + " / " + nowTime);
        return ((nowTime - lastFixTime) <= timeInterval);
    }

    private Location requestCachedLocationFromProvider(String locationProvider) {
        return locationManager.getLastKnownLocation(locationProvider);
    }

    private boolean isSameProvider(String provider1, String provider2) {
        // Two null providers count as the same.
        if (provider1 == null) return provider2 == null;
        return provider1.equals(provider2);
    }

    /**
     * Returns location1 when location2 is null. Age decides first: if location1 is 3 minutes
     * older, the delta of -180000 is below -120000 and location2 wins. Within two minutes the more
     * accurate fix wins, so accuracies of 10 and 50 give a delta of -40 and location1 wins.
     * Otherwise location1 wins when it is newer and no less accurate, or newer, from the same
     * provider and at most 200 metres less accurate; in every other case location2 wins.
     */
    protected Location getBetterLocation(Location location1, Location location2) {
        if (location2 == null) {
            return location1;
        }

        long timeDelta = location1.getTime() - location2.getTime();
        boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
        boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
        boolean isNewer = timeDelta > 0;

        if (isSignificantlyNewer) {
            return location1;
        } else if (isSignificantlyOlder) {
            return location2;
        }

        // The float difference is truncated toward zero, so a gap under 1 metre counts as equal
        // accuracy.
        int accuracyDelta = (int) (location1.getAccuracy() - location2.getAccuracy());
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;

        boolean isFromSameProvider = isSameProvider(location1.getProvider(), location2.getProvider());

        // Determine location quality using a combination of timeliness and accuracy
        if (isMoreAccurate) {
            return location1;
        } else if (isNewer && !isLessAccurate) {
            return location1;
        } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
            return location1;
        }
        return location2;
    }
}
