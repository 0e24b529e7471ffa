/*
 * Stops the animation item named by the Source property through its stopAnimation method and
 * declares success and error events for the action. A missing source, a non-animation item or any
 * exception leaves perform doing nothing and returning null.
 */
package com.quaberix.flexcoder2.actions;

import android.content.Context;

import com.quaberix.flexcoder2.items.Action;
import com.quaberix.flexcoder2.items.AnimationView;
import com.quaberix.flexcoder2.items.Event;
import com.quaberix.flexcoder2.items.ItemBase;
import com.quaberix.flexcoder2.items.ItemProperty;
import com.quaberix.flexcoder2.items.consts.ItemConsts;

public class StopAnimationAction extends Action {
	private static String SOURCE = "Source";

	public StopAnimationAction(Context context) {
		super(context, STOP_ANIMATION);
	}

	@Override
	public String perform() {
		try {
			ItemProperty sourceProp = getActionProperty(SOURCE);
			if (sourceProp != null) {
				ItemBase item = sourceProp.getItem();
				if (item != null) {
					// The ANIMATION type check guards the cast to AnimationView.
					if (item.objectType.compareTo(ItemConsts.ANIMATION) == 0) {
						((AnimationView) item).stopAnimation();
					}
				}
			}
		} catch (Exception e) {

		}
		return null;
	}

	@Override
	public void initEvents() {
		Event event = new Event(context, Event.ON_SUCCESS);
		events.add(event);

		Event eventError = new Event(context, Event.ON_ERROR);
		events.add(eventError);
	}
}
