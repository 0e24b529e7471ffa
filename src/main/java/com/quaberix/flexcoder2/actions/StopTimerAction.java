/*
 * Stops a timer item chosen through the action's Source property. perform resolves the property to
 * its item and calls stopTimer only when the item's objectType equals ItemConsts.TIMER. Any other
 * item type, a missing property or an exception leaves everything unchanged. perform always
 * returns null, so it passes no value to later steps. initEvents registers a success event and an
 * error event in the action's event list.
 */
package com.quaberix.flexcoder2.actions;

import android.content.Context;

import com.quaberix.flexcoder2.items.Action;
import com.quaberix.flexcoder2.items.Event;
import com.quaberix.flexcoder2.items.ItemBase;
import com.quaberix.flexcoder2.items.ItemProperty;
import com.quaberix.flexcoder2.items.TimerObject;
import com.quaberix.flexcoder2.items.consts.ItemConsts;

public class StopTimerAction extends Action {
    private static String SOURCE = "Source";

    public StopTimerAction(Context context) {
        super(context, STOP_TIMER);
    }

    @Override
    public String perform() {
        try {
            ItemProperty origin = this.getActionProperty(SOURCE);

            if (origin != null) {
                ItemBase item = origin.getItem();
                if (item != null) {
                    // compareTo returns zero only on an exact match. A null objectType throws
                    // here, and the catch below turns that into a null return.
                    if (item.objectType.compareTo(ItemConsts.TIMER) == 0) {
                        TimerObject timer = (TimerObject) item;
                        timer.stopTimer();
                    }
                }
            }

        } catch (Exception e) {
            return null;
        }
        return null;
    }

    @Override
    public String toString() {
        // With a non-empty type T and a source that prints as S, the label reads "T (S)". Without
        // a source it is just T, and an empty type falls back to the base class text.
        String string = this.type;
        if (string.compareTo("") != 0) {
            ItemProperty origin = this.getActionProperty(SOURCE);
            if (origin != null) {
                string += " (" + origin.toString() + ")";
            }
            return string;
        }
        return super.toString();
    }

    @Override
    public void initEvents() {
        Event event;

        event = new Event(context, Event.ON_SUCCESS);
        this.events.add(event);

        event = new Event(context, Event.ON_ERROR);
        this.events.add(event);
    }
}
