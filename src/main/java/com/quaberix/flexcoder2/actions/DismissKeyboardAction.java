/*
 * Hides the soft keyboard for the window that currently has focus in the shared DynamicActivity.
 * It always returns null.
 */
package com.quaberix.flexcoder2.actions;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.items.Action;

public class DismissKeyboardAction extends Action {

	public DismissKeyboardAction(Context context) {
		super(context, DISMISS_KEYBOARD);
	}
	
	@Override
	public String perform() {
		try {
			InputMethodManager imm = (InputMethodManager)DynamicActivity.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
			if(imm.isAcceptingText()) { // only when a view is currently accepting text input
			  // getCurrentFocus may return null on Android; the resulting exception is printed and
			  // the method still returns null.
			  imm.hideSoftInputFromWindow(DynamicActivity.instance.getCurrentFocus().getWindowToken(), 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
}
