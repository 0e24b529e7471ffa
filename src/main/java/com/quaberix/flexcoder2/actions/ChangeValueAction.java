/*
 * Copies the Source property's value into the property named by Assign on that property's item. It
 * fires the item's property-change event when the set succeeds.
 */
package com.quaberix.flexcoder2.actions;

import android.content.Context;

import com.quaberix.flexcoder2.items.Action;
import com.quaberix.flexcoder2.items.Event;
import com.quaberix.flexcoder2.items.ItemProperty;

public class ChangeValueAction extends Action {

    private static String SOURCE = "Source", ASSIGN = "Assign";

    public ChangeValueAction(Context context) {
        super(context, CHANGE_VALUE);
    }

    @Override
    public String perform() {
        try {
            final ItemProperty itemProperty1 = getActionProperty(SOURCE);
            final ItemProperty itemProperty2 = getActionProperty(ASSIGN);

            String value = "";

            if (itemProperty1 != null) {
                value = itemProperty1.getPropertyValue();
                // Both null and the literal text "null" become an empty string before the value is
                // assigned.
                if (value == null || value.compareTo("null") == 0) value = "";
            }

            if (itemProperty2 != null) {

                // The change event fires only when setPropertyValue returns true. With no Assign
                // property, nothing is written.
                if (itemProperty2.getItem().setPropertyValue(itemProperty2.propertyName, value))
                    itemProperty2.getItem().performEvent(Event.ON_PROPERTY_CHANGE);


            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }
}
