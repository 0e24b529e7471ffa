/*
 * Starts the timer item named by the Source property and declares success and error events for the
 * action. perform checks that the item is a TIMER before casting it and calling startTimer. Any
 * missing piece or exception ends quietly with null. toString shows the type followed by the
 * source label in parentheses.
 */
package com.quaberix.flexcoder2.actions;

import android.content.Context;

import com.quaberix.flexcoder2.items.Action;
import com.quaberix.flexcoder2.items.Event;
import com.quaberix.flexcoder2.items.ItemBase;
import com.quaberix.flexcoder2.items.ItemProperty;
import com.quaberix.flexcoder2.items.TimerObject;
import com.quaberix.flexcoder2.items.consts.ItemConsts;

public class StartTimerAction extends Action {
	private static String SOURCE = "Source";

	public StartTimerAction(Context context) {
		super(context, START_TIMER);
	}

	@Override
	public String perform() {
		try {
			ItemProperty sourceProp = getActionProperty(SOURCE);
			if (sourceProp != null) {
				ItemBase item = sourceProp.getItem();
				if (item != null) {
					if (item.objectType.compareTo(ItemConsts.TIMER) == 0) {
						((TimerObject) item).startTimer();
					}
				}
			}
		} catch (Exception e) {

		}
		return null;
	}

	@Override
	public String toString() {
		String defaultValue = this.type;
		if (defaultValue.compareTo("") != 0) {
			ItemProperty p = getActionProperty(SOURCE);
			// Unlike the printer actions, the label is appended even when it is empty, so a blank
			// source still adds empty parentheses.
			if (p != null) {
				defaultValue = defaultValue + " (" + p.toString() + ")";
			}
			return defaultValue;
		}
		return super.toString();
	}

	@Override
	public void initEvents() {
		Event event = new Event(context, Event.ON_SUCCESS);
		events.add(event);

		Event eventError = new Event(context, Event.ON_ERROR);
		events.add(eventError);
	}
}
