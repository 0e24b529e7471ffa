/*
 * Places a WebRTC call through the system WebRTC object named by the "Source" property. Before
 * calling, perform copies the "Peer Visible Name" value into the static WebRTCView.lastVisibleName
 * field. That field is state shared with the view. It then passes this action and the "Peer Id"
 * value to the object's call method. perform returns null, and exceptions are printed. initEvents
 * registers start, success and error events, in that order.
 */
package com.quaberix.flexcoder2.actions;

import android.content.Context;

import com.quaberix.flexcoder2.items.Action;
import com.quaberix.flexcoder2.items.Event;
import com.quaberix.flexcoder2.items.ItemBase;
import com.quaberix.flexcoder2.items.ItemProperty;
import com.quaberix.flexcoder2.items.WebRTCView;
import com.quaberix.flexcoder2.items.consts.ItemConsts;
import com.quaberix.flexcoder2.items.systemobjects.webrtc.SystemWebRTCObject;

public class WebRTCCallAction extends Action {

	private static String SOURCE = "Source";
	private static String PEER_ID = "Peer Id";
	private static String PEER_VISIBLE_NAME = "Peer Visible Name";

	public WebRTCCallAction(Context _context) {
		super(_context, Action.WEBRTC_CALL);
	}

	public String perform() {
		String result = null;

		try {

			ItemProperty sourceProperty = getActionProperty(SOURCE);
			if (sourceProperty != null) {
				ItemBase sourceObject = sourceProperty.getItem();
				if (sourceObject != null) {
					if (sourceObject.objectType
							.compareTo(ItemConsts.SYSTEMWEBRTC) == 0) {
						ItemProperty visibleNameProperty = getActionProperty(PEER_VISIBLE_NAME);
						// The visible name is written to a static field before call, so it is
						// already set when the call begins; without the property the previous
						// value stays.
						if (visibleNameProperty != null)
							WebRTCView.lastVisibleName = visibleNameProperty
									.getPropertyValue();

						// The peer id property is read without a null check, so if it is absent
						// the call throws, the catch prints the stack trace, and no call is made.
						ItemProperty peerIdProperty = getActionProperty(PEER_ID);
						SystemWebRTCObject swo = (SystemWebRTCObject) sourceObject;
						swo.call(this, peerIdProperty.getPropertyValue());
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return result;
	}

	public String toString() {
		String result = super.type;

		if (result.compareTo("") != 0) {

			ItemProperty peerIdProperty = getActionProperty(PEER_ID);
			// The peer id is shown only when its text is non-empty, for example "type (peer42)";
			// otherwise just the type string is returned.
			if (peerIdProperty != null
					&& peerIdProperty.toString().compareTo("") != 0) {
				result += " (" + peerIdProperty.toString() + ")";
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
