/*
 * Starts recording on a VIDEO item selected by the Source property, after making sure camera and
 * external storage permissions are granted. When both permissions are already held, perform
 * records at once. Otherwise it registers itself as the PermissionManager's static listener and
 * requests them under code 1005, and recording begins only from onPermissionResult. perform
 * returns null either way.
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
import com.quaberix.flexcoder2.items.VideoObject;
import com.quaberix.flexcoder2.items.consts.ItemConsts;
import com.quaberix.flexcoder2.managers.PermissionManager;

public class VideoRecordStartAction extends Action implements PermissionManager.PermissionRequestResultListener {
    private static String SOURCE = "Source";
    private byte[] byteArray = null;

    public VideoRecordStartAction(Context context) {
        super(context, VIDEO_RECORD_START);
    }

    @Override
    public String perform() {
        if(PermissionManager.isPermissionsGranted(DynamicActivity.instance, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}) ){
            performVideoRecord();
        }else{
            // The listener slot is a shared static field, so it holds only one listener at a time.
            PermissionManager.mPermissionResultListener = this;
            PermissionManager.requestPermissions(DynamicActivity.instance, 1005, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
        return null;
    }

    private void performVideoRecord() {
        Log.e("VideoRecordStartAction", "performVideoRecord");
        try {
            ItemProperty origin = this.getActionProperty(SOURCE);

            if (origin != null) {
                ItemBase item = origin.getItem();
                if (item != null) {
                    // Recording starts only for VIDEO items, and startRecord receives the action
                    // itself. Failures are printed and otherwise ignored.
                    if (item.objectType.compareTo(ItemConsts.VIDEO) == 0) {
                        VideoObject videoObject = (VideoObject) item;
                        videoObject.startRecord(this);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPermissionResult(boolean isGranted, int requestCode, String[] permissions) {
        // The slot is cleared first, so every result, granted or denied, releases it. A denial or
        // a code other than 1005 ends without recording and fires no event here.
        PermissionManager.mPermissionResultListener = null;
        if (isGranted) {
            if (requestCode == 1005) {
                Log.e("VideoRecordStartAction", "Camera permissions granted");
                performVideoRecord();
            }
        }
    }

    @Override
    public void initEvents() {
        Event event;

        event = new Event(context, Event.ON_START);
        this.events.add(event);

        event = new Event(context, Event.ON_ERROR);
        this.events.add(event);
    }
}
