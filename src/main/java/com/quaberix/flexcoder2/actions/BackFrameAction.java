/*
 * Action that makes the frame layout named by its Source property go back, then fires that
 * layout's back-frame event. A missing property or a non-frame item does nothing; an exception is
 * printed, and perform always returns null.
 */
package com.quaberix.flexcoder2.actions;

import android.content.Context;

import com.quaberix.flexcoder2.items.Action;
import com.quaberix.flexcoder2.items.Event;
import com.quaberix.flexcoder2.items.FrameLayout;
import com.quaberix.flexcoder2.items.ItemBase;
import com.quaberix.flexcoder2.items.ItemProperty;
import com.quaberix.flexcoder2.items.consts.ItemConsts;

public class BackFrameAction extends Action {
    private final String SOURCE = "Source";

    public BackFrameAction(Context cnt) {
        super(cnt, BACK_FRAME);
    }

    @Override
    public String perform() {
        try {
            ItemProperty source = getActionProperty(SOURCE);
            if (source != null) {
                ItemBase item = source.getItem();
                if (item != null && item.objectType.compareTo(ItemConsts.FRAME_LAYOUT) == 0) {
                    ((FrameLayout) item).goBack();
                    ((FrameLayout) item).performEvent(Event.ON_BACK_FRAME);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Exposes the Source property key, so callers can set or look it up by name.
     */
    public String sourceParam() {
        return SOURCE;
    }
}
