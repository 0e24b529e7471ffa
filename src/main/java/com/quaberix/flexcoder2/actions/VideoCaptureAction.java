/*
 * Opens the video recording screen of a VIDEO_RECORD item chosen by the Source property, passing
 * the action itself to openVideoActivity. Items of any other type, a missing source and every
 * exception are ignored silently. perform always returns null.
 */
package com.quaberix.flexcoder2.actions;

import android.content.Context;

import com.quaberix.flexcoder2.items.Action;
import com.quaberix.flexcoder2.items.Event;
import com.quaberix.flexcoder2.items.ItemBase;
import com.quaberix.flexcoder2.items.ItemProperty;
import com.quaberix.flexcoder2.items.VideoRecord;
import com.quaberix.flexcoder2.items.consts.ItemConsts;

public class VideoCaptureAction extends Action {
    private static String SOURCE = "Source";

    public VideoCaptureAction(Context context) {
        super(context, VIDEO_CAPTURE);
    }

    @Override
    public String perform() {
        try {
            ItemProperty origin = this.getActionProperty(SOURCE);
            if (origin != null) {
                ItemBase item = origin.getItem();
                if (item != null) {
                    if (item.objectType.compareTo(ItemConsts.VIDEO_RECORD) == 0) {
                        VideoRecord videoRecord = (VideoRecord)item;
                        videoRecord.openVideoActivity(this);
                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * This registers a success event and an error event for the action. perform does not fire them
     * itself.
     */
    @Override
    public void initEvents() {
        Event event;

        event = new Event(context, Event.ON_SUCCESS);
        this.events.add(event);

        event = new Event(context, Event.ON_ERROR);
        this.events.add(event);
    }
}
