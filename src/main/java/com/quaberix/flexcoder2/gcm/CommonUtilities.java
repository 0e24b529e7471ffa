package com.quaberix.flexcoder2.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Helper class used to communicate data between activities.
 */
public final class CommonUtilities {
	public enum DEVICE_PLATFORM{
		DEVICE_ANDROID, DEVICE_BLACKBERRY
	}
	
    public static final String MODE_PR = "pr";
    public static final String MODE_ALFA = "alfa1";
    
    public static final String DEVICE_Universal = "Universal";
    public static final String DEVICE_PHONE = "Phone";
    public static final String DEVICE_TABLET = "Tablet";
    
    public static final String DEVICE_ANDROID = "android";
    public static final String DEVICE_BLACKBERRY = "blackberry";
    
    /**
     * These are mutable statics read across the process. Setting one changes it for every reader.
     */
    public static boolean pdfLibraryEnable = true;
    public static boolean imageSampleSizeEnable = true;
    public static boolean webviewSpanEnable = false;
    public static boolean debugMode = false;
    
    /**
     * Starts as DEVICE_Universal. The three DEVICE_ strings above are the values defined here.
     */
    public static String projectDeviceType = DEVICE_Universal;
    
    /**
     * Starts in MODE_ALFA. MODE_PR is the other value defined here.
     */
    public static String mode = MODE_ALFA;
    
    public static DEVICE_PLATFORM devicePlatform = DEVICE_PLATFORM.DEVICE_ANDROID;
    

    public static String facebookApplicationId = "";

    public static boolean isStatusBarVisible = false;

    /**
     * Intent used to display a message in the screen.
     */
    public static String DISPLAY_MESSAGE_ACTION =
            "com.quaberix.flexcoder2.DISPLAY_MESSAGE";

    /**
     * Intent's extra that contains the message to be displayed.
     */
    public static final String NOTIFICATION_TITLE = "title";
    public static final String NOTIFICATION_BODY = "body";

    /**
     * Notifies UI to display a message.
     *
     * @param context application's context.
     * @param bundle extras of the message to be displayed.
     */
    public static void displayMessage(Context context, Bundle bundle) {
        // The action is read at call time, since DISPLAY_MESSAGE_ACTION is not final. Receivers
        // must register for that same string.
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtras(bundle);
        // sendBroadcast is asynchronous, so this returns before any receiver runs.
        context.sendBroadcast(intent);
    }
}
