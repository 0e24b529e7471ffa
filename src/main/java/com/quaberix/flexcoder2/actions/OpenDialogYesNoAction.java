/*
 * Shows a two-button dialog built from four properties and turns the button choices into
 * ON_POSITIVE_CLICK and ON_NEGATIVE_CLICK events. The text can come from stored properties or from
 * the five-argument constructor, which writes the title, message and button names into the
 * properties that perform reads later. perform passes the dialog text and the action itself to
 * DynamicActivity.instance.showYesNoDialog. onPositiveClick and onNegativeClick then fire the
 * matching events registered by initEvents.
 */
package com.quaberix.flexcoder2.actions;

import android.content.Context;
import android.util.Log;

import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.items.Action;
import com.quaberix.flexcoder2.items.Event;
import com.quaberix.flexcoder2.items.ItemProperty;
import com.quaberix.flexcoder2.tools.Utilities;

public class OpenDialogYesNoAction extends Action {

    private static String TITLE = "Title";
    private static String MESSAGE = "Message";
    /**
     * These property names contain spaces and must match the names under which the properties are
     * stored and read.
     */
    private static String POSITIVE_BUTTON_NAME = "Positive ButtonName";
    private static String NEGATIVE_BUTTON_NAME = "Negative ButtonName";

    /**
     * Refers to this action so the Runnable in perform, where this refers to the Runnable, can
     * pass it to showYesNoDialog as the receiver of the clicks.
     */
    public OpenDialogYesNoAction instance;

    public OpenDialogYesNoAction(Context context) {
        super(context, Action.OPEN_DIALOG_YES_NO);
        instance = this;
    }

    public OpenDialogYesNoAction(Context context, String title, String message, String positive, String negative) {
        super(context, Action.OPEN_DIALOG_YES_NO);
        instance = this;

        // Relies on getActionProperty returning a property for each name right after the
        // superclass constructor; a null here throws out of the constructor. Each property gets
        // its name and then its text, which perform later reads back under the same name.
        ItemProperty titleProperty = getActionProperty(TITLE);
        titleProperty.setName(TITLE);
        titleProperty.setText(title);

        ItemProperty messageProperty = getActionProperty(MESSAGE);
        messageProperty.setName(MESSAGE);
        messageProperty.setText(message);

        ItemProperty positiveButtonNameProperty = getActionProperty(POSITIVE_BUTTON_NAME);
        positiveButtonNameProperty.setName(POSITIVE_BUTTON_NAME);
        positiveButtonNameProperty.setText(positive);

        ItemProperty negativeButtonNameProperty = getActionProperty(NEGATIVE_BUTTON_NAME);
        negativeButtonNameProperty.setName(NEGATIVE_BUTTON_NAME);
        negativeButtonNameProperty.setText(negative);
    }

    /**
     * Reads the properties on the UI thread and returns null at once. Only the button names go
     * through Utilities.norm, and any exception is logged without a dialog.
     */
    public String perform() {

        DynamicActivity.instance.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    ItemProperty title = getActionProperty(TITLE);
                    ItemProperty message = getActionProperty(MESSAGE);
                    ItemProperty positiveButtonName = getActionProperty(POSITIVE_BUTTON_NAME);
                    ItemProperty negativeButtonName = getActionProperty(NEGATIVE_BUTTON_NAME);

                    String titleString = (String) title.getPropertyValue();
                    String messageString = (String) message.getPropertyValue();
                    String positiveButtonNameString = Utilities.norm((String) positiveButtonName.getPropertyValue());
                    String negativeButtonNameString = Utilities.norm((String) negativeButtonName.getPropertyValue());

                    DynamicActivity.instance.showYesNoDialog(instance, titleString, messageString, positiveButtonNameString, negativeButtonNameString);
                } catch (Exception e) {
                    Log.e("OpenDialogYesNoAction", "Could not show yes/no dialog", e);
                }
            }
        });
        return null;
    }

    public void onPositiveClick() {
        performEvent(Event.ON_POSITIVE_CLICK);
    }

    public void onNegativeClick() {
        performEvent(Event.ON_NEGATIVE_CLICK);
    }

    /**
     * The positive event is added before the negative one, so the event list follows the button
     * order.
     */
    public void initEvents() {
        Event event = new Event(context, Event.ON_POSITIVE_CLICK);
        events.add(event);

        Event event1 = new Event(context, Event.ON_NEGATIVE_CLICK);
        events.add(event1);
    }
}
