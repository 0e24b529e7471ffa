/*
 * Removes the waiting overlay held in OpenWaitingAction's static relativeLayout from the
 * activity's main layout, doing the view work on the main thread.
 */
package com.quaberix.flexcoder2.actions;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.items.Action;
import com.quaberix.flexcoder2.items.Event;

public class BackWaitingAction  extends Action {

    public BackWaitingAction(Context context) {
        super(context, BACK_WAITING);
    }

    public String perform() {
        if (OpenWaitingAction.relativeLayout != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The field is checked again inside the posted task because it is shared and
                    // may have been cleared between the post and the run. Without this check
                    // removeAllViews would be called on null.
                    if (OpenWaitingAction.relativeLayout == null) {
                        return;
                    }
                    OpenWaitingAction.relativeLayout.removeAllViews();
                    DynamicActivity.instance.mainLayout.removeView(OpenWaitingAction.relativeLayout);
                    // Clearing the field lets later calls skip the post entirely.
                    OpenWaitingAction.relativeLayout = null;
                }
            });
        }
        return null;
    }

    public void initEvents() {
        Event event1 = new Event(context, Event.ON_SUCCESS);
        this.events.add(event1);

        Event event2 = new Event(context, Event.ON_ERROR);
        this.events.add(event2);
    }

}
