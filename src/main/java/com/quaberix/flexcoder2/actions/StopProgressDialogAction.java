/*
 * Closes the progress dialog on the shared DynamicActivity. The action has no settings, so its
 * property panel is empty and saving deletes any stored properties.
 */
package com.quaberix.flexcoder2.actions;

import android.content.Context;

import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.items.Action;

import java.util.Vector;

public class StopProgressDialogAction extends Action {

	public StopProgressDialogAction(Context context) {
		super(context, STOP_PROGRESS);
	}

	@Override
	public String perform() {
		try {
			DynamicActivity.instance.stopProgressDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public Vector getPropertyPanelItems() {
		return new Vector();
	}

	public void saveProperties() {
		deleteAllProperties();
	}

	@Override
	public String toString() {
		String defaultValue = this.type;
		if (defaultValue.compareTo("") != 0) {
			// A non-empty type is the whole label; only an empty type falls back to the base
			// class.
			return defaultValue;
		}
		return super.toString();
	}

}
