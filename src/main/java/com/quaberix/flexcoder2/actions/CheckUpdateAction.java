/*
 * Runs the update check through ConnectionManager with itself as the HTTP listener. On a non-empty
 * reply it starts one of four update flows chosen by DynamicActivity.checkUpdateType. Each flow
 * runs on a new thread and builds other actions from text properties. These are yes/no dialogs
 * whose button events lead to a content update, the store or closing the app, plus an update
 * action wrapped in progress-dialog and restart steps.
 */
package com.quaberix.flexcoder2.actions;

import android.content.Context;

import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.interfaces.HttpListener;
import com.quaberix.flexcoder2.items.Action;
import com.quaberix.flexcoder2.items.Event;
import com.quaberix.flexcoder2.items.ItemProperty;
import com.quaberix.flexcoder2.managers.ConnectionManager;

public class CheckUpdateAction extends Action implements HttpListener {

    /**
     * Property names for the dialog texts; each flow reads its own description, positive label and
     * negative label.
     */
    private static String
            CONTENT_UPDATE_OPTIONAL_DESC = "Content Update Optional Description",
            CONTENT_UPDATE_OPTIONAL_POSITIVE = "Content Update Optional Positive",
            CONTENT_UPDATE_OPTIONAL_NEGATIVE = "Content Update Optional Negative",

    CONTENT_UPDATING_DESC = "Content Updating Description";

    private static String
            APPLICATION_UPDATE_OPTIONAL_DESC = "Application Update Optional Description",
            APPLICATION_UPDATE_OPTIONAL_POSITIVE = "Application Update Optional Positive",
            APPLICATION_UPDATE_OPTIONAL_NEGATIVE = "Application Update Optional Negative";

    private static String
            APPLICATION_UPDATE_FORCED_DESC = "Application Update Forced Description",
            APPLICATION_UPDATE_FORCED_POSITIVE = "Application Update Forced Positive",
            APPLICATION_UPDATE_FORCED_NEGATIVE = "Application Update Forced Negative";

    public CheckUpdateAction(Context context) {
        super(context, CHECK_UPDATE);
    }

    @Override
    public String perform() {

        try {
            // The reply arrives later in onReturn. A failure to start the request is only printed.
            ConnectionManager.getInstance().checkUpdate(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Asks before updating content; only the positive click runs the update built by
     * getUpdateAction.
     */
    public void startContentUpdateOptional() {

        // Each flow runs on its own thread, so perform on the built action is called off the
        // thread that delivered the reply.
        new Thread() {
            public void run() {
                ItemProperty itemPropertyDescription = getActionProperty(CONTENT_UPDATE_OPTIONAL_DESC);
                ItemProperty itemPropertyPositive = getActionProperty(CONTENT_UPDATE_OPTIONAL_POSITIVE);
                ItemProperty itemPropertyNegative = getActionProperty(CONTENT_UPDATE_OPTIONAL_NEGATIVE);

                // The dialog title is always empty; the three texts come from the properties just
                // read.
                OpenDialogYesNoAction dialogYesNoAction = new OpenDialogYesNoAction(context,
                        "",
                        itemPropertyDescription.getPropertyValue(),
                        itemPropertyPositive.getPropertyValue(),
                        itemPropertyNegative.getPropertyValue());

                dialogYesNoAction.getEvent(Event.ON_POSITIVE_CLICK).addAction(getUpdateAction());

                dialogYesNoAction.perform();
            }
        }.start();

    }

    /**
     * Starts the content update at once, with no prompt.
     */
    public void startContentUpdate() {

        new Thread() {
            public void run() {
                UpdateAction updateAction = getUpdateAction();

                updateAction.perform();
            }
        }.start();

    }

    /**
     * Builds a fresh UpdateAction on each call. Its start event opens a progress dialog showing
     * the updating description, or an empty message when that property is missing. Its finish
     * event gets a stop-progress action and then a restart action, added in that order.
     */
    public UpdateAction getUpdateAction() {
        ItemProperty startMessage = getActionProperty(CONTENT_UPDATING_DESC);
        String message = "";

        if (startMessage != null) {
            message = startMessage.getPropertyValue();
        }

        UpdateAction updateAction = new UpdateAction(context);
        updateAction.getEvent(Event.ON_START).addAction(new StartProgressDialogAction(context, message));

        Event finishEvent = updateAction.getEvent(Event.ON_FINISH);
        finishEvent.addAction(new StopProgressDialogAction(context));
        finishEvent.addAction(new RestartAppAction(context));

        return updateAction;
    }

    /**
     * Optional app update. Only the positive answer leads to the store.
     */
    public void startAppUpdateOptional() {

        new Thread() {
            public void run() {
                ItemProperty itemPropertyDescription = getActionProperty(APPLICATION_UPDATE_OPTIONAL_DESC);
                ItemProperty itemPropertyPositive = getActionProperty(APPLICATION_UPDATE_OPTIONAL_POSITIVE);
                ItemProperty itemPropertyNegative = getActionProperty(APPLICATION_UPDATE_OPTIONAL_NEGATIVE);

                OpenDialogYesNoAction dialogYesNoAction = new OpenDialogYesNoAction(context,
                        "",
                        itemPropertyDescription.getPropertyValue(),
                        itemPropertyPositive.getPropertyValue(),
                        itemPropertyNegative.getPropertyValue());
                dialogYesNoAction.getEvent(Event.ON_POSITIVE_CLICK).addAction(new GoStoreAction(context));

                dialogYesNoAction.perform();
            }
        }.start();

    }

    /**
     * Same dialog as the optional app flow, except that the negative click is also wired to close
     * the app.
     */
    public void startAppUpdateForced() {

        new Thread() {
            public void run() {
            ItemProperty itemPropertyDescription = getActionProperty(APPLICATION_UPDATE_FORCED_DESC);
            ItemProperty itemPropertyPositive = getActionProperty(APPLICATION_UPDATE_FORCED_POSITIVE);
            ItemProperty itemPropertyNegative = getActionProperty(APPLICATION_UPDATE_FORCED_NEGATIVE);

            OpenDialogYesNoAction dialogYesNoAction = new OpenDialogYesNoAction(context,
                    "",
                    itemPropertyDescription.getPropertyValue(),
                    itemPropertyPositive.getPropertyValue(),
                    itemPropertyNegative.getPropertyValue());
            dialogYesNoAction.getEvent(Event.ON_POSITIVE_CLICK).addAction(new GoStoreAction(context));
            dialogYesNoAction.getEvent(Event.ON_NEGATIVE_CLICK).addAction(new CloseAppAction(context));

            dialogYesNoAction.perform();
            }
        }.start();
    }

    @Override
    public void onReturn(byte[] result) {
        // Only a non-null, non-empty reply is acted on, and its bytes are not read. The flow
        // depends only on checkUpdateType: 2 is optional content, 3 is content with no prompt, 4
        // is optional app and 5 is forced app. Any other value does nothing.
        if (result != null && result.length > 0) {

            if (DynamicActivity.checkUpdateType == 2) {
                startContentUpdateOptional();
            } else if (DynamicActivity.checkUpdateType == 3) {
                startContentUpdate();
            } else if (DynamicActivity.checkUpdateType == 4) {
                startAppUpdateOptional();
            } else if (DynamicActivity.checkUpdateType == 5) {
                startAppUpdateForced();
            }
        }

    }

    /**
     * The progress, connection and error callbacks take no action here.
     */
    @Override
    public void onProgress(int percent) {
    }

    @Override
    public void onHttpConnect(String encoding) {

    }

    @Override
    public void onError(Exception e, boolean serviceException) {

    }
}
