/*
 * Shows a one-button dialog built from the Title, Message and ButtonName properties, and fires
 * ON_POSITIVE_CLICK when onPositiveClick is called. perform posts the work to the UI thread
 * through DynamicActivity.instance and returns null before the dialog appears. The action passes
 * itself to showOkDialog so that the click can reach it.
 */
package com.quaberix.flexcoder2.actions;

import android.content.Context;

import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.items.Action;
import com.quaberix.flexcoder2.items.Event;
import com.quaberix.flexcoder2.items.ItemProperty;
import com.quaberix.flexcoder2.tools.Utilities;

public class OpenDialogOkAction extends Action {
    private static String TITLE = "Title";
    private static String MESSAGE = "Message";
    private static String BUTTONNAME = "ButtonName";

    /**
     * Holds this action so the anonymous Runnable, where this refers to the Runnable, can pass the
     * action to showOkDialog.
     */
    public OpenDialogOkAction instance;

    public OpenDialogOkAction(Context context) {
        super(context, Action.OPEN_DIALOG_OK);
        instance = this;
    }

    public String perform() {
        DynamicActivity.instance.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    ItemProperty title = getActionProperty(TITLE);
                    ItemProperty message = getActionProperty(MESSAGE);
                    ItemProperty buttonName = getActionProperty(BUTTONNAME);

                    // If any of the three properties is missing, this line throws; the catch
                    // prints the stack trace and no dialog is shown.
                    String titleString = (String) title.getPropertyValue();
                    String messageString = (String) message.getPropertyValue();
                    String buttonNameString = Utilities.norm((String) buttonName.getPropertyValue());

                    DynamicActivity.instance.showOkDialog(instance, titleString, messageString, buttonNameString);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return null;
    }

    public void onPositiveClick() {
        performEvent(Event.ON_POSITIVE_CLICK);
    }

    public void initEvents() {
        Event event = new Event(context, Event.ON_POSITIVE_CLICK);
        events.add(event);
    }
}
