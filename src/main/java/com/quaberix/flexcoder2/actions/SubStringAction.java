/*
 * Cuts the String property's value between the firstIndex and endIndex properties, with the start
 * inclusive and the end exclusive, so "flexcoder" with 0 and 4 gives "flex". Both indices are
 * parsed before the string is read. A missing or non-numeric index, an index out of range, or a
 * first index greater than the end all make perform return null.
 */
package com.quaberix.flexcoder2.actions;

import android.content.Context;

import com.quaberix.flexcoder2.items.Action;
import com.quaberix.flexcoder2.items.ItemProperty;

public class SubStringAction extends Action{

    private static String STRING = "String";
    private static String FIRSTINDEX="firstIndex";
    private static String ENDINDEX="endIndex";

    public SubStringAction(Context context) {
        super(context, SUBSTRING);
    }

    @Override
    public String perform() {
        try {
            ItemProperty stringProperty = this.getActionProperty(STRING);
            ItemProperty firstProperty = this.getActionProperty(FIRSTINDEX);
            ItemProperty endProperty = this.getActionProperty(ENDINDEX);

            String str = "";
            int first = Integer.parseInt((firstProperty.getPropertyValue()));
            int end = Integer.parseInt((endProperty.getPropertyValue()));

            if (stringProperty != null) {
                str = stringProperty.getPropertyValue();
            }

            str = str.substring(first,end);

            return str;
        } catch (Exception ignored) {
            return null;
        }
    }

}
