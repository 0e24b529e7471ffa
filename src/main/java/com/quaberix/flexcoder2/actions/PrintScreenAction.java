/*
 * Forwards a print-screen request to the snapshot item chosen in the Source property, passing
 * itself as the requesting action, and declares success and error events for it. perform does
 * nothing and returns null when the source is absent, the item is not a snapshot, or a call
 * throws.
 */
package com.quaberix.flexcoder2.actions;

import android.content.Context;
import android.graphics.Bitmap;

import com.quaberix.flexcoder2.items.Action;
import com.quaberix.flexcoder2.items.Event;
import com.quaberix.flexcoder2.items.ItemBase;
import com.quaberix.flexcoder2.items.ItemProperty;
import com.quaberix.flexcoder2.items.SnapShot;
import com.quaberix.flexcoder2.items.consts.ItemConsts;

public class PrintScreenAction extends Action {

	private byte[] byteArray = null;
	private Bitmap captureImage = null;
	private static String SOURCE = "Source";

	public PrintScreenAction(Context context) {
		super(context, PRINT_SCREEN);
	}

	@Override
	public String perform() {
		try {
			ItemProperty sourceProp = getActionProperty(SOURCE);
			if (sourceProp != null) {
				ItemBase item = sourceProp.getItem();
				if (item != null) {
					// Only a SNAPSHOT item is cast; any other item type is ignored, so the cast
					// cannot fail.
					if (item.objectType.compareTo(ItemConsts.SNAPSHOT) == 0) {
						((SnapShot) item).printScreen(this);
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
