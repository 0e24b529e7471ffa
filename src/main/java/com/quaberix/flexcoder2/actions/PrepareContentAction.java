/*
 * Fills a text template with values from a table row. The string property supplies the template,
 * and the TableRowObject property supplies the item whose table row provides the values through
 * ItemBase.getReplaceStringWithTableRow.
 */
package com.quaberix.flexcoder2.actions;

import android.content.Context;

import com.quaberix.flexcoder2.items.Action;
import com.quaberix.flexcoder2.items.ItemBase;
import com.quaberix.flexcoder2.items.ItemProperty;

public class PrepareContentAction extends Action {
    private static String TABLEROWOBJECT = "TableRowObject";
    private static String SUBSTRING = "string";

    public PrepareContentAction(Context context) {
        super(context, Action.PREPARE_CONTENT);
    }

    public String perform() {
        String text = null;

        try {
            ItemProperty itemPropertyTableRowObject = getActionProperty(TABLEROWOBJECT);
            ItemProperty itemPropertySubstring = getActionProperty(SUBSTRING);
            // A missing string property throws here, and the catch returns null. A missing
            // TableRowObject instead returns the empty string set below, so null and an empty
            // string mark different cases.
            String stringValue = itemPropertySubstring.getPropertyValue();

            text = "";
            if (itemPropertyTableRowObject != null) {
                ItemBase itemObject = (ItemBase) itemPropertyTableRowObject.getItem();

                text = ItemBase.getReplaceStringWithTableRow(itemObject.getTableRow(), stringValue);
            }
        } catch (Exception e) {
            return null;
        }
        return text;
    }
}
