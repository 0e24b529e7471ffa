/*
 * Resumes a VIDEO item chosen through the Source property. The action's label includes that
 * source. Other item types, a missing source and exceptions leave the video as it is, and perform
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

public class VideoResumeAction extends Action {
    private static String SOURCE = "Source";

    public VideoResumeAction(Context context) {
        super(context, RESUME_VIDEO);
    }

    @Override
    public String perform() {
        try {
            ItemProperty origin = this.getActionProperty(SOURCE);

            if (origin != null) {
                ItemBase item = origin.getItem();
                if (item != null) {
                    // A null objectType throws here and falls into the catch, which also returns
                    // null.
                    if (item.objectType.compareTo(ItemConsts.VIDEO) == 0) {
                        VideoObject vidObject = (VideoObject) item;
                        vidObject.resume();
                    }
                }
            }

        } catch (Exception e) {
            return null;
        }
        return null;
    }

    @Override
    public String toString() {
        // With a non-empty type T and a source that prints as S, the label reads "T (S)". Without
        // a source it is just T, and an empty type falls back to the base class text.
        String string = this.type;
        if (string.compareTo("") != 0) {
            ItemProperty origin = this.getActionProperty(SOURCE);
            if (origin != null) {
                string += " (" + origin.toString() + ")";
            }
            return string;
        }
        return super.toString();
    }


    @Override
    public void initEvents() {
        Event event;

        event = new Event(context, Event.ON_SUCCESS);
        this.events.add(event);

        event = new Event(context, Event.ON_ERROR);
        this.events.add(event);
    }
}
