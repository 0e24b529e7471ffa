/*
 * Starts a Facebook read-permission login for the public profile and email on behalf of the shared
 * DynamicActivity. It registers this action with the activity, fires ON_START, and then hands
 * control to the Facebook LoginManager. initEvents declares the four events this action exposes.
 */
package com.quaberix.flexcoder2.actions;

import android.content.Context;

import com.facebook.login.LoginManager;
import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.items.Action;
import com.quaberix.flexcoder2.items.Event;

import java.util.Arrays;

public class FacebookLoginAction extends Action {

	public FacebookLoginAction(Context context) {
		super(context, FACEBOOK_LOGIN);
	}
	
	@Override
	public String perform() {
		// The activity is given this action before the login request starts, and ON_START runs
		// before the request.
		DynamicActivity.instance.setFacebookLoginAction(this);
		performEvent(Event.ON_START);
		try {
			LoginManager.getInstance().logInWithReadPermissions(
					DynamicActivity.instance, 
					Arrays.asList("public_profile","email"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A failed login launch is only printed; the base result is returned either way.
		return super.perform();
	}
	
	/**
	 * Registers ON_START, ON_SUCCESS, ON_CANCEL and ON_ERROR in that order; perform fires only
	 * ON_START itself.
	 */
	public void initEvents() {
		Event e1 = new Event(context, Event.ON_START);
		events.add(e1);
		Event e2 = new Event(context, Event.ON_SUCCESS);
		events.add(e2);
		Event e3 = new Event(context, Event.ON_CANCEL);
		events.add(e3);
		Event e4 = new Event(context, Event.ON_ERROR);
		events.add(e4);
		
	}
}
