/*
 * Action of type CALL that hands the value of its Source property to UtilityManager.callPhone when
 * performed.
 */
package com.quaberix.flexcoder2.actions;

import android.content.Context;

import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.items.Action;
import com.quaberix.flexcoder2.items.ItemProperty;
import com.quaberix.flexcoder2.managers.UtilityManager;

public class CallAction extends Action {
    private static String SOURCE = "Source";

    public CallAction(Context context) {
        super(context, Action.CALL);
    }

    /**
     * Opens the dialer with the number from Source (ACTION_DIAL "tel:"); the user places the call.
     */
    public String perform() {
        try {
            // Any exception from this lookup or the call is caught and dropped, so a failure ends
            // like a success.
            ItemProperty itemPropertySource = getActionProperty(SOURCE);
            UtilityManager.callPhone(DynamicActivity.instance, itemPropertySource.getPropertyValue());
        } catch (Exception e) {
        }
        // Null is returned on every path.
        return null;
    }
}
