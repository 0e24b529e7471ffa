/*
 * Returns the length of the Source property's value as a decimal string, counting UTF-16 units. A
 * missing property, a null value or any exception gives "0", so every path returns a number.
 */
package com.quaberix.flexcoder2.actions;

import android.content.Context;

import com.quaberix.flexcoder2.items.Action;
import com.quaberix.flexcoder2.items.ItemProperty;

public class StringLengthAction extends Action {
    private static String SOURCE = "Source";

    public StringLengthAction(Context context) {
        super(context, STRINGLENGTH);
    }

    @Override
    public String perform() {
        try {
            ItemProperty sourceProperty = this.getActionProperty(SOURCE);

            String source = "";
            if(sourceProperty != null){
                source = sourceProperty.getPropertyValue();
                if(source == null){
                    return ""+0;
                }
                return ""+source.length();
            }
        } catch (Exception e) {
            return ""+0;
        }
        return ""+0;
    }
}
