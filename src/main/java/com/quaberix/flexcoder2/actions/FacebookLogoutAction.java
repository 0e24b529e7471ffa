/*
 * Logs the user out of Facebook, then resets the activity's stored Facebook properties to a newly
 * constructed object. It returns the base Action.perform result.
 */
package com.quaberix.flexcoder2.actions;

import android.content.Context;

import com.facebook.login.LoginManager;
import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.items.Action;
import com.quaberix.flexcoder2.items.systemobjects.SystemFacebookObject;

public class FacebookLogoutAction extends Action {

	public FacebookLogoutAction(Context context) {
		super(context, FACEBOOK_LOGOUT);
		
	}
	
	@Override
	public String perform() {
		LoginManager.getInstance().logOut();
		// A new instance replaces the old one, so values read from the previous session are no
		// longer reachable through the activity field.
		DynamicActivity.instance.systemFacebookObjectProperties = new SystemFacebookObject.SystemFacebookObjectProperties();
		return super.perform();
	}
}
