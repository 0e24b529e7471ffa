/*
 * Starts location updates on the GPS system item named by Source, but only once fine location
 * permission is held. perform either starts at once or registers itself as PermissionManager's
 * single static result listener and asks for the permission. onPermissionResult then clears that
 * listener and starts GPS only when all permissions were granted for request code 1002. The action
 * declares start, success and error events.
 */
package com.quaberix.flexcoder2.actions;

import android.Manifest;
import android.content.Context;
import android.util.Log;

import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.items.Action;
import com.quaberix.flexcoder2.items.Event;
import com.quaberix.flexcoder2.items.ItemBase;
import com.quaberix.flexcoder2.items.ItemProperty;
import com.quaberix.flexcoder2.items.consts.ItemConsts;
import com.quaberix.flexcoder2.items.systemobjects.SystemGPSObject;
import com.quaberix.flexcoder2.managers.PermissionManager;

public class StartGPSAction extends Action implements
		PermissionManager.PermissionRequestResultListener {

	private static String SOURCE = "Source";

	public StartGPSAction(Context context) {
		super(context, START_GPS);
	}

	@Override
	public String perform() {

		// Request the location permission at runtime if not yet granted
		String[] permissions = { Manifest.permission.ACCESS_FINE_LOCATION };
		if (PermissionManager.isPermissionsGranted(
				DynamicActivity.instance, permissions)) {

			startGPS();

		} else {
			// Set before the request so the result callback can reach this action; a later request
			// that sets another listener would overwrite it.
			PermissionManager.mPermissionResultListener = this;
			PermissionManager.requestPermissions(
					DynamicActivity.instance,
					1002, permissions);
		}

		return null;
	}

	@Override
	public void onPermissionResult(boolean areAllPermissionsGrantedFlag,
			int requestCode, String[] permissions) {
		// Cleared first so the static listener no longer points here, whether or not the
		// permission was granted; a denial ends here without calling startGPS.
		PermissionManager.mPermissionResultListener = null;
		if (areAllPermissionsGrantedFlag
				&& requestCode == 1002) {

			Log.e("StartGPSAction", "GPS permissions granted");
			startGPS();

		}
	}

	public void startGPS() {

		Log.e("StartGPSAction", "startGPS");
		try {
			ItemProperty sourceProp = getActionProperty(SOURCE);
			if (sourceProp != null) {
				ItemBase item = sourceProp.getItem();
				if (item != null) {
					if (item.objectType.compareTo(ItemConsts.SYSTEMGPS) == 0) {
						((SystemGPSObject) item).startGPS(this);
					}
				}
			}
		} catch (Exception e) {
			Log.e("mylocation", e.toString());
		}
	}

	@Override
	public String toString() {
		String defaultValue = this.type;
		if (defaultValue.compareTo("") != 0) {
			ItemProperty p = getActionProperty(SOURCE);
			if (p != null) {
				defaultValue = defaultValue + " (" + p.toString() + ")";
			}
			return defaultValue;
		}
		return super.toString();
	}

	@Override
	public void initEvents() {
		Event event = new Event(context, Event.ON_START);
		events.add(event);

		Event eventOK = new Event(context, Event.ON_SUCCESS);
		events.add(eventOK);

		Event eventError = new Event(context, Event.ON_ERROR);
		events.add(eventError);
	}
}
