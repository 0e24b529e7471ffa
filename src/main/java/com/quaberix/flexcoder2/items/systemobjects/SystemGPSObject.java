/*
 * Looks up the device location for script actions. It first tries the last-known fixes from the
 * GPS and network providers and accepts one at most one second old. Otherwise it requests live
 * updates from each enabled provider and arms a 20-second timeout. A first real fix and the
 * timeout compete under a lock on this object, and only one of them handles the request: the
 * winner cancels the other and raises ON_SUCCESS or ON_ERROR on the owning StartGPSAction, and a
 * fix is also posted to an optional handler. Latitude and longitude are exposed as item
 * properties, and the static instance lets startGPS() run without a reference.
 */
package com.quaberix.flexcoder2.items.systemobjects;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.quaberix.flexcoder2.actions.StartGPSAction;
import com.quaberix.flexcoder2.items.Event;
import com.quaberix.flexcoder2.items.ItemBase;
import com.quaberix.flexcoder2.items.Page;
import com.quaberix.flexcoder2.items.consts.ItemConsts;
import com.quaberix.flexcoder2.items.consts.ItemPropertyConsts;

import java.util.Timer;
import java.util.TimerTask;

public class SystemGPSObject extends ItemBase {
	public static final int LOC_FINDED_SUCCESSFULLY = 0;
	public static final int LOC_ERROR = 1;
	/**
	 * Timeout in milliseconds for a live search: 20000 ms, i.e. 20 seconds, after which
	 * GPSSearchScheduler falls back to an older cached fix.
	 */
	public static final int GPS__SEARCH_TIMEOUT = 20000;
	GPSSearchScheduler timeoutController;
	/**
	 * 1000 * 60 * 2 = 120000 ms; getBetterLocation treats fixes further apart in time than this as
	 * significantly newer or older.
	 */
	public static final long TWO_MINUTES = 1000 * 60 * 2;
	Context mContext;

	private MixContext mixContext;
	private Location curLoc = null;
	private StartGPSAction ownerAction;
	/**
	 * A cached fix no older than 1000 ms is accepted at once, without starting live updates.
	 */
	public static final long CACHED_TIME_INTERVAL_SHORT = 1000;
	/**
	 * 1000 * 60 * 6 = 360000 ms, six minutes; the age limit for a cached fix used when the live
	 * search times out.
	 */
	public static final long CACHED_TIME_INTERVAL_LONG = 1000 * 60 * 6;
	/**
	 * Handler for the listener's success message; both startGPS methods pass null, so it is set
	 * only when getLastWaitUpdated is called directly.
	 */
	Handler hndLocation;
	boolean isReturnedInTimeout = false;

	public SystemGPSObject(Context mContext, Page ownerPage, int objectId) {
		super(mContext, ownerPage, objectId);
		this.mContext = mContext;
		this.objectType = ItemConsts.SYSTEMGPS;
		// Each construction overwrites the static instance, so the static startGPS acts on the
		// most recently built object.
		instance = this;
	}
	
	/**
	 * Stops live updates for this object's listener; mixContext is created on the first
	 * getLastWaitUpdated call, so this must not run before one.
	 */
	public void cancel(){
		this.mixContext.cancel();
	}

	/**
	 * Returns at once: the value is the cached fix when one is fresh, otherwise whatever curLoc
	 * already held, while the real result arrives later through ownerAction events and the
	 * handler.
	 */
	public Location getLastWaitUpdated(Handler hnd) {
		Log.w("gpsobject " + getClass().getName(), "requested new");
		hndLocation = hnd;
		if (mixContext == null) {
			mixContext = new MixContext(mContext);
		}
		// Must precede both the cache lookup and getLocation: it re-enables the listener and
		// clears the provider flag that the check below reads.
		mixContext.reset();
		isReturnedInTimeout = false;
		Location locLastKnown = mixContext.getCachedLocation();

		// E.g. a fix stamped 800 ms ago passes the 1000 ms limit; one stamped 1500 ms ago starts a
		// live search instead.
		if (isValidLocation(locLastKnown, CACHED_TIME_INTERVAL_SHORT)) {
			Log.i("gpsobject " + getClass().getName(), "ON SUCCESS ,cached data is updated");
			curLoc = locLastKnown;
			if (ownerAction != null) {
				ownerAction.performEvent(Event.ON_SUCCESS);
			}
		} else {
			// Registers for updates on each enabled provider and sets the flag read just below, so
			// it must run before isAnyProviderEnabled.
			mixContext.getLocation();

			// Setting the flag also cancels the earlier task's Timer, so an old timeout cannot
			// fire events for this request.
			if (timeoutController != null)
				timeoutController.setIsCanceled(true);
			// With no enabled provider no fix can arrive, so no timeout is armed and ON_ERROR is
			// raised immediately.
			if (mixContext.isAnyProviderEnabled()) {
				timeoutController = new GPSSearchScheduler();
				timeoutController.timer.schedule(timeoutController, GPS__SEARCH_TIMEOUT);
			} else {
				if (ownerAction != null) {
					Log.e("g_SEARCHpsobject " + getClass().getName(), "ON ERROR , no provider no cache data");
					ownerAction.performEvent(Event.ON_ERROR);
				}
			}
		}
		return curLoc;
	}

	private boolean isValidLocation(Location last, long cacheTime) {
		if (last != null) {
			long lastFixTime = last.getTime();
			long currentTime = System.currentTimeMillis();
			Log.d("gpsobject", "cached time/ now : " + lastFixTime + " / " + currentTime);
			// Age is compared in wall-clock milliseconds; a fix stamped in the future gives a
			// negative difference and counts as valid.
			return currentTime - lastFixTime <= cacheTime;

		}
		return false;
	}

	@Override
	public String getPropertyValue(String property) {
		// The base class answers first; these GPS properties are looked up only when it returns
		// null, and unknown names stay null.
		String result = super.getPropertyValue(property);
		if (result == null) {
			if (property.compareTo(ItemPropertyConsts.PROPERTY_COORDINATE) == 0) {
				// Example: latitude 41.5 and longitude 2.25 give "41.5;2.25".
				result = getLatitude() + ";" + getLongitude();
			} else if (property.compareTo(ItemPropertyConsts.PROPERTY_LATITUDE) == 0) {
				result = getLatitude() + "";
			} else if (property.compareTo(ItemPropertyConsts.PROPERTY_LONGITUDE) == 0) {
				result = getLongitude() + "";
			}
		}

		return result;
	}

	/**
	 * Returns 0 when no location is held; after MixContext is built curLoc is an empty Location,
	 * which also reads as 0.
	 */
	public double getLatitude() {
		if (curLoc != null)
			return curLoc.getLatitude();
		return 0;
	}

	public double getLongitude() {
		if (curLoc != null)
			return curLoc.getLongitude();
		return 0;
	}

	public void setCurrentLocation(Location _loc) {
		curLoc = _loc;
	}

	public Location getCurrentLocation() {
		return curLoc;
	}

	public static SystemGPSObject instance;

	/**
	 * A null action does nothing; otherwise the action is remembered for later events and gets
	 * ON_START before the search. A SecurityException from the location service, such as a missing
	 * permission, is turned into ON_ERROR.
	 */
	public void startGPS(StartGPSAction ownerAction) {
		try {
			if (ownerAction != null) {
				this.ownerAction = ownerAction;
				ownerAction.performEvent(Event.ON_START);
				getLastWaitUpdated(null);
			}
		} catch (SecurityException se) {
			if (this.ownerAction != null) {
				this.ownerAction.performEvent(Event.ON_ERROR);
			}
		}
	}

	/**
	 * Reuses the most recently built instance and whichever owner action it last stored; throws if
	 * no SystemGPSObject has been constructed.
	 */
	public static void startGPS() throws Exception {
		if (instance == null)
			throw new Exception("GPS object not initilized");
		instance.getLastWaitUpdated(null);
	}

	/**
	 * Wraps the given context to reach the location service and to open location settings, and
	 * tracks per request whether a cached fix was found and whether any provider was enabled.
	 */
	class MixContext extends ContextWrapper implements DialogInterface.OnClickListener {
		private LocationListener locListener = new MyLocationListener();
		private LocationManager locationManager;
		boolean isCachedLocationExists = false;
		boolean isAnyProviderEnabled = false;

		public MixContext(Context base) {
			super(base);
			locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			locListener = new MyLocationListener();
			// Sets the outer curLoc to an empty GPS-provider Location, so coordinates read as 0
			// until a real fix is stored.
			curLoc = new Location(LocationManager.GPS_PROVIDER);
		}

		public void reset() {
			((MyLocationListener) locListener).setIsCanceled(false);
			isCachedLocationExists = false;
			isAnyProviderEnabled = false;
		}

		public boolean isAnyProviderEnabled() {
			return isAnyProviderEnabled;
		}

		public boolean isCachedLocationExists() {
			return isCachedLocationExists;
		}

		/**
		 * Reads the last-known fixes from GPS and network; when both exist, getBetterLocation
		 * picks one, with the GPS fix in the role of the new location.
		 */
		public Location getCachedLocation() {
			Location gpsLoc = requestCachedLocationFromProvider(LocationManager.GPS_PROVIDER), networkLoc = requestCachedLocationFromProvider(LocationManager.NETWORK_PROVIDER);
			Location result = null;
			if (gpsLoc != null && networkLoc != null) {
				result = getBetterLocation(gpsLoc, networkLoc);
				isCachedLocationExists = true;
			} else if (gpsLoc != null) {
				isCachedLocationExists = true;
				result = gpsLoc;
				Log.i("gpsobject", "gps loc cached find : " + gpsLoc.getLatitude());
			} else if (networkLoc != null) {
				isCachedLocationExists = true;
				result = networkLoc;
				Log.i("gpsobject", "networkLocFind cached find : " + networkLoc.getLatitude());
			}
			return result;
		}

		public void getLocation() {

			if (locationManager == null)
				locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

			requestUpdatesFromProvider(LocationManager.GPS_PROVIDER);
			requestUpdatesFromProvider(LocationManager.NETWORK_PROVIDER);

		}

		public void cancel() {
			if (locationManager != null && locListener != null) {
				locationManager.removeUpdates(locListener);
			}
		}

		private Location requestUpdatesFromProvider(final String provider ) {
			Location location = null;
			if (locationManager.isProviderEnabled(provider)) {
				isAnyProviderEnabled = true;
				// A minimum time and distance of 0 ask for every update; the listener acts only on
				// the first one until reset.
				locationManager.requestLocationUpdates(provider, 0, 0, locListener);
			}
			return location;
		}

		private Location requestCachedLocationFromProvider(final String provider ) {
			return locationManager.getLastKnownLocation(provider);
		}

		/**
		 * Example: a GPS fix at t=300000 ms and a network fix at t=150000 ms differ by 150000 ms,
		 * more than two minutes, so the GPS fix wins without looking at accuracy.
		 */
		protected Location getBetterLocation(Location newLocation, Location currentLocation) {
			if (currentLocation == null) {
				// A new location is always better than no location
				return newLocation;
			}

			// Check whether the new location fix is newer or older
			long timeDelta = newLocation.getTime() - currentLocation.getTime();
			boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
			boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
			boolean isNewer = timeDelta > 0;

			// If it's been more than two minutes since the current location,
			// use the new location
			// because the user has likely moved
			if (isSignificantlyNewer) {
				return newLocation;
				// If the new location is more than two minutes older, it must
				// be worse
			} else if (isSignificantlyOlder) {
				return currentLocation;
			}

			// Check whether the new location fix is more or less accurate
			int accuracyDelta = (int) (newLocation.getAccuracy() - currentLocation.getAccuracy());
			boolean isLessAccurate = accuracyDelta > 0;
			boolean isMoreAccurate = accuracyDelta < 0;
			boolean isSignificantlyLessAccurate = accuracyDelta > 200;

			// Check if the old and new location are from the same provider
			boolean isFromSameProvider = isSameProvider(newLocation.getProvider(), currentLocation.getProvider());

			// Determine location quality using a combination of timeliness and
			// accuracy
			if (isMoreAccurate) {
				return newLocation;
			} else if (isNewer && !isLessAccurate) {
				return newLocation;
			} else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
				return newLocation;
			}
			return currentLocation;
		}

		/** Checks whether two providers are the same */
		private boolean isSameProvider(String provider1, String provider2) {
			if (provider1 == null) {
				return provider2 == null;
			}
			return provider1.equals(provider2);
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				Intent gpsOptionsIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivity(gpsOptionsIntent);
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				break;
			}
		}

		/**
		 * One listener is registered with every enabled provider; isCanceled makes it act on one
		 * fix per request.
		 */
		class MyLocationListener implements LocationListener {
			private volatile boolean isCanceled = false;

			public void setIsCanceled(boolean _isCanceled) {
				isCanceled = _isCanceled;
			}

			@Override
			public void onLocationChanged(final Location loc) {
				if (loc != null) {
					// Shares the outer object's lock with GPSSearchScheduler.claim, so only one of
					// a fix and the timeout handles a request; the winner cancels the other before
					// releasing the lock.
					synchronized (SystemGPSObject.this) {
						if (isCanceled)
							return;
						isCanceled = true;
						timeoutController.setIsCanceled(true);
					}
					Log.e("gpsobject", "location finded...");
					if (locationManager != null && locListener != null) {
						// Updates are removed after the lock is released; any fix arriving
						// meanwhile sees isCanceled and returns.
						locationManager.removeUpdates(locListener);
					}
					curLoc = loc;

					Log.d("gpsobject " + getClass().getName(), "REAL LOCATION FINDED ,from interface " + loc.getLatitude() + "," + loc.getLongitude());
					Log.d("gpsobject " + getClass().getName(), "" + this);
					if (ownerAction != null) {
						ownerAction.performEvent(Event.ON_SUCCESS);
						Log.i("gpsobject " + getClass().getName(), "ON SUCCESS ,from interface " + loc.getLatitude() + "," + loc.getLongitude());
					}
					if (hndLocation != null) {
						// The handler gets what = LOC_FINDED_SUCCESSFULLY and the Location as obj.
						Message msg = new Message();
						msg.what = LOC_FINDED_SUCCESSFULLY;
						msg.obj = loc;
						hndLocation.sendMessage(msg);
					}

				}
			}

			@Override
			public void onProviderDisabled(String provider) {
			}

			@Override
			public void onProviderEnabled(String provider) {

			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

		}
	}

	/**
	 * One-shot timeout task with its own Timer, which is cancelled once the task is cancelled or has run.
	 */
	private class GPSSearchScheduler extends TimerTask {
		volatile boolean isTimerCanceled = false;
		final Timer timer = new Timer();

		public GPSSearchScheduler() {

		}

		/**
		 * Runs on the Timer's own thread after the timeout; does nothing if a fix has already
		 * claimed the request.
		 */
		public void run() {
			if (claim()) {
				isReturnedInTimeout = true;
				// Unregisters the listener from both providers; claim has already made it ignore
				// any further fix.
				mixContext.cancel();
				boolean isValidCacheExists = false;
				Location cached = mixContext.getCachedLocation();
				// E.g. a cached fix five minutes old is within the 360000 ms limit and gives
				// ON_SUCCESS; one seven minutes old gives ON_ERROR.
				if (isValidLocation(cached, CACHED_TIME_INTERVAL_LONG)) {
					curLoc = cached;
					isValidCacheExists = true;
				}
				if (ownerAction != null) {
					if (isValidCacheExists) {
						Log.i("gpsobject " + getClass().getName(), "ON SUCCESS , no real data , but 60 min cached data");
						ownerAction.performEvent(Event.ON_SUCCESS);
					} else {
						Log.e("gpsobject " + getClass().getName(), "ON ERROR , no real data ,no cache data");
						ownerAction.performEvent(Event.ON_ERROR);
					}

				}

			}

		}

		public void setIsCanceled(boolean _isTimerCanceled) {
			isTimerCanceled = _isTimerCanceled;
			// Cancelling the Timer discards a pending run and ends its thread; Timer.cancel may
			// also be called from inside run.
			if (_isTimerCanceled)
				timer.cancel();
		}

		/**
		 * Marks both this task and the listener as done under the outer object's lock; returns
		 * false if either side has already won.
		 */
		private boolean claim() {
			synchronized (SystemGPSObject.this) {
				if (isTimerCanceled)
					return false;
				setIsCanceled(true);
				((MixContext.MyLocationListener) mixContext.locListener).setIsCanceled(true);
				return true;
			}
		}

	}

}
