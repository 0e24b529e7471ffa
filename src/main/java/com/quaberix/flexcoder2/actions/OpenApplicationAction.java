/*
 * Launches an activity named by the fully qualified class name in the Source property. If no such
 * activity exists, it opens the store page for the class's package instead, and it returns "true"
 * or "false" as text.
 */
package com.quaberix.flexcoder2.actions;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.items.Action;
import com.quaberix.flexcoder2.items.ItemProperty;

public class OpenApplicationAction extends Action {
    private static String SOURCE = "Source";

    public OpenApplicationAction(Context context) {
        super(context, Action.OPEN_APPLICATION);
    }

    public String perform() {
        String result = "" + Boolean.FALSE;
        try {
            ItemProperty itemPropertySource = getActionProperty(SOURCE);
            if (itemPropertySource != null) {
                String className = (String) itemPropertySource.getPropertyValue();
                if (className != null) {
                    String packageName = null;
                    try {
                        Intent intent = new Intent();
                        String packages = className;
                        // The package is everything before the last dot, so a.b.Main gives a.b. A
                        // name with no dot makes lastIndexOf return -1, substring then throws, and
                        // the outer catch leaves the result as false.
                        packageName = packages.substring(0, packages.lastIndexOf("."));
                        intent.setClassName(packageName, className);
                        DynamicActivity.instance.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        if (packageName != null)
                            DynamicActivity.instance.goStore(packageName);
                    }
                    // Reached after either the launch or the store fallback, so true means an
                    // attempt was made, not that the activity opened.
                    result = "" + Boolean.TRUE;
                    return result;
                }
            }
        } catch (Exception e) {
        }
        return result;
    }
}
