/*
 * Starts a system update through the ConnectionManager singleton and turns its HTTP callbacks into
 * the action's events. perform fires ON_START, then passes the action itself as the HttpListener.
 * The connect, return and error callbacks fire ON_START, ON_FINISH and ON_ERROR. Progress
 * callbacks are ignored, and the returned data is not read.
 */
package com.quaberix.flexcoder2.actions;

import android.content.Context;

import com.quaberix.flexcoder2.interfaces.HttpListener;
import com.quaberix.flexcoder2.items.Action;
import com.quaberix.flexcoder2.items.Event;
import com.quaberix.flexcoder2.managers.ConnectionManager;

import java.util.Vector;

public class UpdateAction extends Action implements HttpListener {

    public UpdateAction(Context context) {
        super(context, SYSTEM_UPDATE);
    }

    @Override
    public String perform() {
        try {

            // ON_START handlers run here before the request, and again each time onHttpConnect is
            // called.
            performEvent(Event.ON_START);

            ConnectionManager conManager = ConnectionManager.getInstance();
            conManager.update(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The action exposes no editable properties. Saving clears any existing properties instead of
     * storing them.
     */
    public Vector getPropertyPanelItems() {
        return new Vector();
    }

    public void saveProperties() {
        deleteAllProperties();
    }

    @Override
    public String toString() {
        String string = this.type;
        if (string.compareTo("") != 0) {
            return string;
        }
        return super.toString();
    }


    @Override
    public void initEvents() {
        Event event;

        event = new Event(context, Event.ON_START);
        this.events.add(event);

        event = new Event(context, Event.ON_FINISH);
        this.events.add(event);

        event = new Event(context, Event.ON_ERROR);
        this.events.add(event);
    }

    @Override
    public void onHttpConnect(String key) {
        performEvent(Event.ON_START);
    }

    @Override
    public void onReturn(byte[] data) {
        performEvent(Event.ON_FINISH);
    }

    @Override
    public void onError(Exception e, boolean isStatusCodeError) {
        // Every error fires ON_ERROR, whether or not it came from a status code.
        performEvent(Event.ON_ERROR);
    }

    @Override
    public void onProgress(int progress) {
    }
}
