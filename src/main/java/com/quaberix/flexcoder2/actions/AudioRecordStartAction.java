/*
 * Action that starts recording on the audio item named by its Source property, after making sure
 * the record-audio and external-storage permissions are held. If both are already granted, perform
 * records at once. Otherwise it registers itself as PermissionManager's listener, requests them
 * with code 1004, and onPermissionResult starts recording once they are granted. The action passes
 * itself to the AudioObject and declares start and error events.
 */
package com.quaberix.flexcoder2.actions;

import android.content.Context;
import android.util.Log;

import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.items.Action;
import com.quaberix.flexcoder2.items.AudioObject;
import com.quaberix.flexcoder2.items.Event;
import com.quaberix.flexcoder2.items.ItemBase;
import com.quaberix.flexcoder2.items.ItemProperty;
import com.quaberix.flexcoder2.items.consts.ItemConsts;
import com.quaberix.flexcoder2.managers.PermissionManager;

public class AudioRecordStartAction extends Action implements PermissionManager.PermissionRequestResultListener {
    private final String SOURCE = "Source";

    public AudioRecordStartAction(Context cnt) {
        super(cnt, AUDIO_RECORD_START);
    }

    @Override
    public String perform() {

        String[] permissions = new String[]{"android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE"};
        // Permission checks and requests go through the static DynamicActivity instance, so that
        // activity must exist when perform runs.
        if (PermissionManager.isPermissionsGranted(DynamicActivity.instance, permissions)) {
            performAudioRecord();
        } else {
            // PermissionManager holds a single listener field, so this assignment replaces any
            // other pending listener.
            PermissionManager.mPermissionResultListener = this;
            PermissionManager.requestPermissions(DynamicActivity.instance, 1004, permissions);
        }

        // perform returns null in both branches; recording may begin later from the permission
        // callback.
        return null;
    }

    private void performAudioRecord() {
        Log.e("AudioRecordStartAction", "performAudioRecord");
        try {
            ItemProperty source = getActionProperty(SOURCE);
            if (source != null) {
                ItemBase item = source.getItem();
                // Recording starts only when Source resolves to an audio item; otherwise nothing
                // happens.
                if (item != null && item.objectType.compareTo(ItemConsts.AUDIO) == 0) {
                    ((AudioObject) item).startRecord(this);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPermissionResult(boolean isGranted, int requestCode, String[] permissions) {
        // The listener is cleared before anything else, so later permission results no longer
        // reach this action.
        PermissionManager.mPermissionResultListener = null;
        if (isGranted) {
            // The code must match the 1004 used in perform; a refused request records nothing and
            // reports nothing.
            if (requestCode == 1004) {
                Log.e("AudioRecordStartAction", "RECORD_AUDIO permissions granted");
                performAudioRecord();
            }
        }
    }

    @Override
    public void initEvents() {
        Event onStart = new Event(context, Event.ON_START);
        events.add(onStart);
        Event onError = new Event(context, Event.ON_ERROR);
        events.add(onError);
    }

    public String sourceParam() {
        return SOURCE;
    }
}
