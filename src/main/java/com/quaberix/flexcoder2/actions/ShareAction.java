/*
 * Opens the activity's share popup with an empty first argument and the Source property's value;
 * with no source, or on any exception, nothing happens and perform returns null.
 */
package com.quaberix.flexcoder2.actions;

import android.content.Context;

import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.items.Action;
import com.quaberix.flexcoder2.items.ItemProperty;

public class ShareAction extends Action {

	private static String SOURCE = "Source";

	public ShareAction(Context context) {
		super(context, SHARE);
	}

	@Override
	public String perform() {
		try {
			ItemProperty p = getActionProperty(SOURCE);
			if (p != null) {
				DynamicActivity.instance.openSharePopup("",
						p.getPropertyValue());
			}
		} catch (Exception e) {

		}
		return null;
	}
}
