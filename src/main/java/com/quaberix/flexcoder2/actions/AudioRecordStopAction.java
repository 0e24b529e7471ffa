/*
 * Action that stops recording on the audio item named by its Source property and passes itself to
 * the AudioObject's stopRecord. A missing source or a non-audio item is skipped, exceptions are
 * printed, and perform always returns null. It declares stop and error events and does not
 * override toString.
 */
package com.quaberix.flexcoder2.actions;

import android.content.Context;

import com.quaberix.flexcoder2.items.Action;
import com.quaberix.flexcoder2.items.AudioObject;
import com.quaberix.flexcoder2.items.Event;
import com.quaberix.flexcoder2.items.ItemBase;
import com.quaberix.flexcoder2.items.ItemProperty;
import com.quaberix.flexcoder2.items.consts.ItemConsts;

public class AudioRecordStopAction extends Action {
    private final String SOURCE = "Source";

    public AudioRecordStopAction(Context cnt) {
        super(cnt, AUDIO_RECORD_STOP);
    }

    @Override
    public String perform() {
        try {
            ItemProperty source = getActionProperty(SOURCE);
            if (source != null) {
                ItemBase item = source.getItem();
                // The object-type check comes before the cast, so only audio items are asked to
                // stop recording.
                if (item != null && item.objectType.compareTo(ItemConsts.AUDIO) == 0) {
                    ((AudioObject) item).stopRecord(this);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void initEvents() {
        Event onStop = new Event(context, Event.ON_STOP);
        events.add(onStop);
        Event onError = new Event(context, Event.ON_ERROR);
        events.add(onError);
    }

    /**
     * Exposes the property key, so callers can set or look up the Source property by name.
     */
    public String sourceParam() {
        return SOURCE;
    }
}
