/*
 * Connects the system WebRTC object named by the "Source" property. perform checks that the item's
 * object type equals the system WebRTC constant and then calls connect with this action.
 * Exceptions are swallowed silently and null is returned. toString appends the source when its
 * text is non-empty. initEvents registers start, success and error events.
 */
package com.quaberix.flexcoder2.actions;

import android.content.Context;

import com.quaberix.flexcoder2.items.Action;
import com.quaberix.flexcoder2.items.Event;
import com.quaberix.flexcoder2.items.ItemBase;
import com.quaberix.flexcoder2.items.ItemProperty;
import com.quaberix.flexcoder2.items.consts.ItemConsts;
import com.quaberix.flexcoder2.items.systemobjects.webrtc.SystemWebRTCObject;

public class WebRTCConnectAction extends Action {

	private static String SOURCE = "Source";

	public WebRTCConnectAction(Context _context) {
		super(_context, Action.WEBRTC_CONNECT);
	}

	public String perform() {
		String result = null;

		try {

			ItemProperty sourceProperty = getActionProperty(SOURCE);
			if (sourceProperty != null) {
				ItemBase sourceObject = sourceProperty.getItem();
				if (sourceObject != null) {
					// Items of any other object type are ignored, so the cast below only runs on a
					// matching type.
					if (sourceObject.objectType
							.compareTo(ItemConsts.SYSTEMWEBRTC) == 0) {
						SystemWebRTCObject swo = (SystemWebRTCObject) sourceObject;
						swo.connect(this);
					}
				}
			}
		} catch (Exception ex) {
		}

		return result;
	}

	public String toString() {
		String result = super.type;

		if (result.compareTo("") != 0) {

			ItemProperty sourceProperty = getActionProperty(SOURCE);
			// Both the null check and the empty-text check must pass before the source is added in
			// parentheses.
			if (sourceProperty != null
					&& sourceProperty.toString().compareTo("") != 0) {
				result += " (" + sourceProperty.toString() + ")";
			}

		} else {
			result = super.toString();
		}

		return result;
	}

	public void initEvents() {
		Event evt = new Event(context, Event.ON_START);
		events.add(evt);

		evt = new Event(context, Event.ON_SUCCESS);
		events.add(evt);

		evt = new Event(context, Event.ON_ERROR);
		events.add(evt);
	}
}
