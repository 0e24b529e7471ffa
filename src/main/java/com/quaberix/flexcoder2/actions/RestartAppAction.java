/*
 * Restarts the app. perform finishes the current DynamicActivity and starts the package's launch
 * intent twice with different flags. It then calls restart, which schedules the activity's own
 * intent with AlarmManager and ends the process. The action has no editable properties, so its
 * panel is empty and saving drops any stored ones.
 */
package com.quaberix.flexcoder2.actions;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.items.Action;

import java.util.Vector;

public class RestartAppAction extends Action {

	public RestartAppAction(Context context) {
		super(context, RESTART_APPLICATION);

	}

	@Override
	public String perform() {
		try {
			DynamicActivity.instance.finish();
			Intent i = DynamicActivity.instance.getBaseContext()
					.getPackageManager()
					.getLaunchIntentForPackage(
							DynamicActivity.instance.getBaseContext()
									.getPackageName());
			// If the package has no launch intent, i is null, the exception is caught, and restart
			// is never reached.
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			DynamicActivity.instance.startActivity(i);

			Intent mStartActivity = DynamicActivity.instance.getBaseContext()
					.getPackageManager()
					.getLaunchIntentForPackage(
							DynamicActivity.instance.getBaseContext()
									.getPackageName());
			mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			DynamicActivity.instance.startActivity(mStartActivity);
			// Runs last, since the System.exit inside it ends the process.
			restart(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// Schedules the app's launch intent after the given delay and exits the process
	public void restart(int delay) {
		Intent i = new Intent(DynamicActivity.instance.getIntent());
		PendingIntent pi = PendingIntent.getActivity(this.context, 0, i,
				PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager mgr = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// RTC uses wall-clock time, so delay is in milliseconds added to the current time;
		// FLAG_CANCEL_CURRENT replaces an earlier pending intent that has request code 0.
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + delay, pi);
		System.exit(2);
	}

	public Vector getPropertyPanelItems() {
		return new Vector();
	}

	public void saveProperties() {
		deleteAllProperties();
	}

	@Override
	public String toString() {
		String defaultValue = this.type;
		if (defaultValue.compareTo("") != 0) {
			return defaultValue;
		}
		return super.toString();
	}

}
