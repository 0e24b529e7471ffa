/*
 * Shows a progress dialog on the shared DynamicActivity with the Source property's text as its
 * message, or an empty message when there is no source.
 */
package com.quaberix.flexcoder2.actions;

import android.content.Context;

import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.items.Action;
import com.quaberix.flexcoder2.items.ItemProperty;

public class StartProgressDialogAction extends Action {
	private static String SOURCE = "Source";

	public StartProgressDialogAction(Context context) {
		super(context, START_PROGRESS);
	}

	public StartProgressDialogAction(Context context, String defaultValue) {
		super(context, START_PROGRESS);
		// Relies on getActionProperty returning a property here; a null would throw out of this
		// constructor, since nothing catches it.
		ItemProperty source = getActionProperty(SOURCE);
		source.setName(SOURCE);
		source.setText(defaultValue);
	}

	@Override
	public String perform() {
		try {
			ItemProperty sourceProp = getActionProperty(SOURCE);
			if (sourceProp != null) {
				DynamicActivity.instance.startProgressDialog(sourceProp
						.getPropertyValue());
			} else {
				DynamicActivity.instance.startProgressDialog("");
			}
		} catch (Exception e) {

		}
		return null;
	}
}
