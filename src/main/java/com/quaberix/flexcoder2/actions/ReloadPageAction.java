/*
 * When a Source property is set, reloads the current screen through the shared ScreenManagerV2
 * instance. Before reloading it passes itself to the owning event's isThereAnyPageAction, if there
 * is an owning event.
 */
package com.quaberix.flexcoder2.actions;

import android.content.Context;

import com.quaberix.flexcoder2.items.Action;
import com.quaberix.flexcoder2.items.ItemProperty;
import com.quaberix.flexcoder2.managers.screen.ScreenManagerV2;

public class ReloadPageAction extends Action {
	private static String SOURCE = "Source";

	public ReloadPageAction(Context context) {
		super(context, RELOAD_PAGE);
	}

	@Override
	public String perform() {
		try {
			ItemProperty sourceProp = getActionProperty(SOURCE);
			if (sourceProp != null) {
				if (ownerEvent != null) {
					ownerEvent.isThereAnyPageAction(this);
				}
				// Reached only when a Source property exists; its value is never read, so the
				// property's presence alone triggers the reload.
				ScreenManagerV2.sInstance.reload();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public String toString() {
		String defaultValue = this.type;
		if (defaultValue.compareTo("") != 0) {
			ItemProperty p = getActionProperty(SOURCE);
			if (p != null) {
				defaultValue = defaultValue + " (" + p.toString() + ")";
			}
			return defaultValue;
		}
		return super.toString();
	}
}
