/*
 * Opens the page named by the Source property through ScreenManagerV2. It also tells
 * ScreenManagerV2 whether the owning event has any other page action. toString formats the type
 * with the source for display.
 */
package com.quaberix.flexcoder2.actions;

import android.content.Context;

import com.quaberix.flexcoder2.items.Action;
import com.quaberix.flexcoder2.items.ItemProperty;
import com.quaberix.flexcoder2.managers.screen.ScreenManagerV2;

public class OpenPageAction extends Action {
    private static String SOURCE = "Source";

    public OpenPageAction(Context context) {
        super(context, Action.OPEN_PAGE);
    }

    public String perform() {
        try {
            ItemProperty itemPropertySource = getActionProperty(SOURCE);

            if (itemPropertySource != null) {

                // The flag is true only when there is an owner event and
                // isThereAnyPageAction(this) returns false. With no owner event it stays false.
                boolean notExistingEvent = false;
                if (ownerEvent != null) {
                    if (ownerEvent.isThereAnyPageAction(this))
                        notExistingEvent = false;
                    else
                        notExistingEvent = true;
                }
                System.out.println("<<<<<<<<<<<<<<<<<<<<<<<<<< open page  : " + itemPropertySource.getOwnerPage().getId());
                ScreenManagerV2.sInstance.openPage(itemPropertySource.getOwnerPage().getId(), notExistingEvent);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns "type (source)", the bare type when there is no Source property, or the inherited
     * text when the type is empty.
     */
    public String toString() {
        if (type.compareTo("") != 0) {
            ItemProperty itemPropertySource = getActionProperty(SOURCE);
            if (itemPropertySource != null)
                return type + " (" + itemPropertySource.toString() + ")";
            else
                return type;
        } else
            return super.toString();
    }
}
