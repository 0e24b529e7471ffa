/*
 * Closes the application menu held by the shared DynamicActivity instance, then returns whatever
 * the base Action.perform returns.
 */
package com.quaberix.flexcoder2.actions;

import android.content.Context;

import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.items.Action;

public class CloseMenuAction extends Action {

	public CloseMenuAction(Context context) {
		super(context, CLOSE_MENU);
	}

	@Override
	public String perform() {
		DynamicActivity.instance.getAppMenu().closeMenu();
		return super.perform();
	}
	
}
