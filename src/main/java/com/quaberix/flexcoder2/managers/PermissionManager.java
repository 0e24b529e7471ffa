/*
 * Runs Android runtime permission requests from any Context by starting itself as a short-lived
 * activity. requestPermissions stores the context and puts the request ID and permission names
 * into the intent. onCreate reads them back and asks the system for them.
 * onRequestPermissionsResult rechecks the permissions, reports through the static listener and
 * finishes. The listener must be set before requestPermissions is called; if it is null, onCreate
 * finishes at once and no result is delivered.
 */
package com.quaberix.flexcoder2.managers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.FrameLayout;

public class PermissionManager extends Activity {

    /**
     * Static, so it is shared by every instance; onCreate tests it for null and each result is
     * delivered through it.
     */
    public static PermissionRequestResultListener mPermissionResultListener;

    /**
     * Set by requestPermissions and read again in onRequestPermissionsResult to recheck grants, so
     * it always holds the context from the most recent request.
     */
    private static Context mContext;
    private int mRequestID;
    private String[] mPermissions;
    public static final String REQUEST_ID_KEY = "::REQUEST_ID_KEY::";
    public static final String PERMISSON_NAME_KEY = "::PERMISSON_NAME_KEY::";
    public static final String RESULT_KEY = "::RESULT_KEY::";
    /**
     * Fallback request ID for getIntExtra; onCreate reads the ID only after hasExtra confirms it
     * is present.
     */
    public static final int NONE = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (mPermissionResultListener != null) {

            // An empty view, so the system permission dialog appears over a blank screen.
            setContentView(new FrameLayout(this));

            Intent nativeIntent = getIntent();

            // Both extras are required; if either is missing no request is made and the activity
            // stays open showing the empty view.
            if (nativeIntent.hasExtra(REQUEST_ID_KEY)) {
                mRequestID = nativeIntent.getIntExtra(REQUEST_ID_KEY, NONE);
                if (nativeIntent.hasExtra(PERMISSON_NAME_KEY)) {
                    mPermissions = nativeIntent.getStringArrayExtra(PERMISSON_NAME_KEY);
                    requestPermission(mPermissions);
                }
            }
        } else {
            finish();
        }
    }

    /**
     * The context is kept in mMContext after this returns, and onRequestPermissionsResult uses it
     * for the grant check.
     */
    static public void requestPermissions(Context context, int requestID, String[] permissionNames) {
        mContext = context;
        Intent intent = new Intent(mContext, PermissionManager.class);
        intent.putExtra(REQUEST_ID_KEY, requestID);
        intent.putExtra(PERMISSON_NAME_KEY, permissionNames);
        // Items are built with the application context, which can start an activity only as a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Eight consecutive request codes, 1000 through 1007.
     */
    public interface PERMISSION_REQUEST_IDS {
        int SMS_PERMISSION_REQUEST_ID   = 1000;
        int CALL_PERMISSION_REQUEST_ID  = SMS_PERMISSION_REQUEST_ID + 1;
        int GPS_PERMISSION_REQUEST_ID   = SMS_PERMISSION_REQUEST_ID + 2;
        int CAMERA_PERMISSION_REQUEST_ID   = SMS_PERMISSION_REQUEST_ID + 3;
        int AUDIO_PERMISSION_REQUEST_ID   = SMS_PERMISSION_REQUEST_ID + 4;
        int VIDEO_PERMISSION_REQUEST_ID   = SMS_PERMISSION_REQUEST_ID + 5;
        int FILE_DOWNLOAD_PERMISSION_REQUEST_ID   = SMS_PERMISSION_REQUEST_ID + 6;
        int WRITE_PERMISSION_REQUEST_ID   = SMS_PERMISSION_REQUEST_ID + 7;
    }

    public interface DANGEROUS_PERMISSIONS {
        String READ_CALENDAR        = "android.permission.READ_CALENDAR";
        String WRITE_CALENDAR       = "android.permission.WRITE_CALENDAR";

        String CAMERA               = "android.permission.CAMERA";

        String READ_CONTACTS        = "android.permission.READ_CONTACTS";
        String WRITE_CONTACTS       = "android.permission.WRITE_CONTACTS";
        String GET_ACCOUNTS         = "android.permission.GET_ACCOUNTS";

        String ACCESS_FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION";
        String ACCESS_COARSE_LOCATION = "android.permission.ACCESS_COARSE_LOCATION";

        String RECORD_AUDIO         = "android.permission.RECORD_AUDIO";

        String READ_PHONE_STATE     = "android.permission.READ_PHONE_STATE";
        String READ_EXTERNAL_STORAGE     = "android.permission.READ_EXTERNAL_STORAGE";
        String WRITE_EXTERNAL_STORAGE     = "android.permission.WRITE_EXTERNAL_STORAGE";
        String BODY_SENSORS			= "android.permission.BODY_SENSORS";
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        boolean granted = true;
        if (requestCode == mRequestID) {
            // The grant is decided by calling checkSelfPermission again for each name rather than
            // by reading grantResults. An empty permissions array, as Android returns when the
            // request is interrupted, counts as denied.
            granted = permissions.length > 0 && isPermissionsGranted(mContext, permissions);
        }
        // The listener gets the ID and names stored at onCreate, not the arrays passed to this
        // callback.
        callAllResultListener(granted, mRequestID, mPermissions);
        finish();
    }


    static public boolean isPermissionGranted(Context c, String permission) {
        return ContextCompat.checkSelfPermission(c, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * ANDs every check without stopping early. For {CAMERA granted, RECORD_AUDIO denied} it
     * returns false; an empty array returns true.
     */
    static public boolean isPermissionsGranted(Context c, String[] permissions) {
        boolean _val = true;
        for (String permission: permissions) {
            _val &= isPermissionGranted(c, permission);
        }
        return _val;
    }

    private void requestPermission(String[] permission) {
        // The stored request ID becomes the requestCode that onRequestPermissionsResult compares
        // against.
        ActivityCompat.requestPermissions(this, permission, mRequestID);
    }

    private void callAllResultListener(boolean result, int requestId, String[] permissions) {
        mPermissionResultListener.onPermissionResult(result, requestId, permissions);
        finish();
    }

    /**
     * Implemented by callers and assigned to mPermissionResultListener before a request is
     * started.
     */
    public interface PermissionRequestResultListener {
        public void onPermissionResult(boolean result, int requestId, String[] permissions);
    }
}
