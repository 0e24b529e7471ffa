/*
 * Passes the Status property's value to the activity's changeStatusBar, and shows that property in
 * toString.
 */
package com.quaberix.flexcoder2.actions;

import android.content.Context;

import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.items.Action;
import com.quaberix.flexcoder2.items.ItemProperty;

public class ChangeStatusBarAction extends Action {

    private static String STATUS = "Status";
    public static String statusLight = "Light", statusDefault = "Default", statusNone = "None";

    public ChangeStatusBarAction(Context context) {
        super(context, CHANGE_STATUS_BAR);
    }

    @Override
    public String perform() {
        try {
            String value = "";
            ItemProperty itemProperty = getActionProperty(STATUS);

            // Appending "" turns a null property value into the text "null". A missing property
            // leaves the empty string.
            if (itemProperty != null)
                value = itemProperty.getPropertyValue() + "";


            DynamicActivity.instance.changeStatusBar(value);
        } catch (Exception ex) {

        }

        return null;
    }

    public String toString() {
        // An empty type uses the base text. Otherwise the Status property is added in parentheses
        // when it is present and its text is not empty, giving for example "type (Light)".
        if (type.compareTo("") == 0) {
            return super.toString();
        } else {

            ItemProperty propSource = getActionProperty(STATUS);
            if (propSource == null || propSource.toString().compareTo("") == 0) {
                return type;
            } else {
                return type + " (" + propSource.toString() + ")";
            }
        }
    }

}
