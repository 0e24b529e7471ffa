/*
 * Passes the Source property's value to DynamicActivity.instance.openVideoActivity. Without a
 * Source property nothing happens, exceptions are dropped without logging, and perform returns
 * null on every path.
 */
package com.quaberix.flexcoder2.actions;

import android.content.Context;

import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.items.Action;
import com.quaberix.flexcoder2.items.ItemProperty;

public class PlayVideoUrlAction extends Action {
    private static String SOURCE = "Source";

    public PlayVideoUrlAction(Context context) {
        super(context, Action.PLAY_VIDEO_URL);
    }

    public String perform() {
        try {
            ItemProperty itemPropertySource = getActionProperty(SOURCE);
            if (itemPropertySource != null) {
                DynamicActivity.instance.openVideoActivity((String) itemPropertySource.getPropertyValue());
            }
        } catch (Exception e) {
        }
        return null;
    }
}
