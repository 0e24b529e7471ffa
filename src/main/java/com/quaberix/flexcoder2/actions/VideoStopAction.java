/*
 * Stops a video item when the action runs, following the same path as the start action. perform
 * resolves the "Source" property to an item and calls stop on it only when the item's object type
 * equals the video constant. Every failure is swallowed, and perform always returns null. toString
 * shows the type with the source, and initEvents adds success and error events.
 */
package com.quaberix.flexcoder2.actions;

import android.content.Context;

import com.quaberix.flexcoder2.items.Action;
import com.quaberix.flexcoder2.items.Event;
import com.quaberix.flexcoder2.items.ItemBase;
import com.quaberix.flexcoder2.items.ItemProperty;
import com.quaberix.flexcoder2.items.VideoObject;
import com.quaberix.flexcoder2.items.consts.ItemConsts;

public class VideoStopAction extends Action {
	private static String SOURCE = "Source";

	public VideoStopAction(Context _context) {
		super(_context, Action.STOP_VIDEO);
	}

	@Override
	public String perform() {
		String result = null;

		try {
			ItemProperty sourceProperty = getActionProperty(SOURCE);

			if (sourceProperty != null) {
				ItemBase sourceObject = sourceProperty.getItem();

				if (sourceObject != null) {
					if (sourceObject.objectType.compareTo(ItemConsts.VIDEO) == 0) {
						VideoObject vo = (VideoObject) sourceObject;

						vo.stop();
					}
				}

			}

		} catch (Exception ex) {
		}

		return result;
	}

	@Override
	public String toString() {
		String result = type;

		// An empty type falls back to the base class text; otherwise the source property, when
		// present, is shown in parentheses.
		if (result.compareTo("") != 0) {
			ItemProperty sourceProperty = getActionProperty(SOURCE);

			if (sourceProperty != null) {
				result += " (" + sourceProperty.toString() + ")";
			}
		} else {
			result = super.toString();
		}

		return result;
	}

	public void initEvents() {
		Event evt = new Event(context, Event.ON_SUCCESS);
		events.add(evt);

		evt = new Event(context, Event.ON_ERROR);
		events.add(evt);
	}
}
