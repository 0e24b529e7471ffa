package com.quaberix.host;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * The phone's activity manager: Robolectric's, which also fails an explicit intent to an app that
 * isn't installed (the install step installs one), as a phone does
 * (registered in src/test/resources/robolectric.properties).
 */
@Implements(Instrumentation.class)
public class PhoneInstrumentation extends ShadowInstrumentation {

	@Override
	@Implementation
	protected Instrumentation.ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Activity target, Intent intent,
			int requestCode, Bundle options) {
		String packageName = intent.getComponent() == null ? null : intent.getComponent().getPackageName();
		if (packageName != null && !packageName.equals(who.getPackageName())) {
			try {
				who.getPackageManager().getPackageInfo(packageName, 0);
			} catch (PackageManager.NameNotFoundException e) {
				throw new ActivityNotFoundException("No Activity found to handle " + intent);
			}
		}
		return super.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
	}
}
