/*
 * Opens the app's left or right side menu when the Source property points at one of the two menu
 * container pages; any other page id opens nothing. toString adds the source to the type for
 * display.
 */
package com.quaberix.flexcoder2.actions;

import android.content.Context;

import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.items.Action;
import com.quaberix.flexcoder2.items.ItemProperty;
import com.quaberix.flexcoder2.managers.screen.ScreenManagerV2;

public class OpenMenuAction extends Action {
    private static String SOURCE = "Source";

    public OpenMenuAction(Context context) {
        super(context, Action.OPEN_MENU);
    }

    public String perform() {
        try {
            ItemProperty itemPropertySource = getActionProperty(SOURCE);
            if (itemPropertySource != null) {
                // The Source property stands for a page, and only that page's id is compared with
                // the two container ids.
                int pageId = itemPropertySource.getOwnerPage().getId();

                // page ids of the left and right menu pages
                if (pageId == ScreenManagerV2.LEFT_MENU_CONTAINER_ID) {
                    DynamicActivity.instance.getAppMenu().openLeftMenu();
                } else if (pageId == ScreenManagerV2.RIGHT_MENU_CONTAINER_ID) {
                    DynamicActivity.instance.getAppMenu().openRightMenu();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns "type (source)" when the type is set and a Source property exists, the bare type
     * when there is no source, and the inherited text when the type is empty.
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
