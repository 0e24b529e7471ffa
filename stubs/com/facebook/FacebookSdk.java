/*
 * Stand-in for the Facebook SDK's entry class (com.facebook.FacebookSdk), a sign-in service that is
 * not rebuilt here. It only keeps the application id and context the app hands it.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

	private static String applicationId;
	private static Context applicationContext;

	public static void setApplicationId(String id) {
		applicationId = id;
	}

	public static void sdkInitialize(Context context) {
		applicationContext = context.getApplicationContext();
	}
}
