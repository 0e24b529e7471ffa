/*
 * Looks up a value in the current push notification, using the Source property's value as the key
 * for SystemPushNotification.instance.getValue. A missing Source property or any exception returns
 * null.
 */
package com.quaberix.flexcoder2.actions;

import android.content.Context;

import com.quaberix.flexcoder2.items.Action;
import com.quaberix.flexcoder2.items.ItemProperty;
import com.quaberix.flexcoder2.items.systemobjects.SystemPushNotification;

public class NotificationValueAction extends Action {
    private static String SOURCE = "Source";

    public NotificationValueAction(Context context) {
        super(context, Action.NOTIFICATION_VALUE);
    }

    public String perform() {
        try {
            ItemProperty itemPropertySource = getActionProperty(SOURCE);
            if (itemPropertySource != null) {
                return SystemPushNotification.instance.getValue((String) itemPropertySource.getPropertyValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
