/*
 * Stops recording on a VIDEO item chosen through the Source property, calling stopRecord with the
 * action itself. Other item types, a missing source or any exception end quietly, and perform
 * always returns null.
 */
package com.quaberix.flexcoder2.actions;

import android.content.Context;

import com.quaberix.flexcoder2.items.Action;
import com.quaberix.flexcoder2.items.Event;
import com.quaberix.flexcoder2.items.ItemBase;
import com.quaberix.flexcoder2.items.ItemProperty;
import com.quaberix.flexcoder2.items.VideoObject;
import com.quaberix.flexcoder2.items.consts.ItemConsts;

public class VideoRecordStopAction extends Action {
    private static String SOURCE = "Source";
    private byte[] byteArray = null;

    public VideoRecordStopAction(Context context) {
        super(context, VIDEO_RECORD_STOP);
    }

    @Override
    public String perform() {
        try {
            ItemProperty origin = this.getActionProperty(SOURCE);

            if (origin != null) {
                ItemBase item = origin.getItem();
                if (item != null) {
                    // Only VIDEO items are stopped. A null objectType throws, and the catch
                    // returns null.
                    if (item.objectType.compareTo(ItemConsts.VIDEO) == 0) {
                        VideoObject videoObject = (VideoObject) item;
                        videoObject.stopRecord(this);
                    }
                }
            }

        } catch (Exception e) {
            return null;
        }
        return null;
    }

    @Override
    public void initEvents() {
        Event event;

        // ON_STOP is registered here, whereas the pause and resume actions register ON_SUCCESS.
        event = new Event(context, Event.ON_STOP);
        this.events.add(event);

        event = new Event(context, Event.ON_ERROR);
        this.events.add(event);
    }
}
