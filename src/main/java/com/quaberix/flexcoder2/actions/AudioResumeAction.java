/*
 * Action that resumes the audio item named by its Source property. perform acts only when the
 * property resolves to an item of the audio type. A missing property, another item type or any
 * exception is swallowed without output, and the result is always null. The action declares
 * success and error events, and toString shows its type and source.
 */
package com.quaberix.flexcoder2.actions;

import android.content.Context;

import com.quaberix.flexcoder2.items.Action;
import com.quaberix.flexcoder2.items.AudioObject;
import com.quaberix.flexcoder2.items.Event;
import com.quaberix.flexcoder2.items.ItemBase;
import com.quaberix.flexcoder2.items.ItemProperty;
import com.quaberix.flexcoder2.items.consts.ItemConsts;

public class AudioResumeAction extends Action {
    private final String SOURCE = "Source";

    public AudioResumeAction(Context cnt) {
        super(cnt, RESUME_AUDIO);
    }

    @Override
    public String perform() {
        try {
            ItemProperty source = getActionProperty(SOURCE);
            if (source != null) {
                ItemBase item = source.getItem();
                // The type check comes before the cast to AudioObject, so other item kinds are
                // ignored.
                if (item != null && item.objectType.compareTo(ItemConsts.AUDIO) == 0) {
                    ((AudioObject) item).resume();
                }
            }
        } catch (Exception ignored) {

        }
        return null;
    }

    @Override
    public String toString() {
        String rt = "";
        // With a non-empty type, the label is the type plus the source in parentheses; an empty
        // type uses the parent's text.
        if (type.compareTo(rt) != 0) {
            rt = type;
            ItemProperty source = getActionProperty(SOURCE);
            if (source != null) {
                rt += " (" + source.toString() + ")";
            }
            return rt;
        } else
            return super.toString();
    }

    @Override
    public void initEvents() {
        Event onSuccess = new Event(context, Event.ON_SUCCESS);
        events.add(onSuccess);
        Event onError = new Event(context, Event.ON_ERROR);
        events.add(onError);
    }

    /**
     * Returns the key under which the Source property is stored, for callers that fill it in.
     */
    public String sourceParam() {
        return SOURCE;
    }
}
