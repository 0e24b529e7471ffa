/*
 * Returns the Source property's text with every literal occurrence of the Search text replaced by
 * the Replace text.
 */
package com.quaberix.flexcoder2.actions;

import android.content.Context;

import com.quaberix.flexcoder2.items.Action;
import com.quaberix.flexcoder2.items.ItemProperty;

public class ReplaceStringAction extends Action {
	private static String SOURCE = "Source";
	private static String SEARCH = "Search";
	private static String REPLACE = "Replace";

	public ReplaceStringAction(Context context) {
		super(context, REPLACESTRING);
	}

	@Override
	public String perform() {
		try {
			ItemProperty sourceProp = getActionProperty(SOURCE);
			ItemProperty searchProp = getActionProperty(SEARCH);
			ItemProperty replaceProp = getActionProperty(REPLACE);

			String searchStr = searchProp.getPropertyValue();
			String replaceStr = replaceProp.getPropertyValue();

			String result = "";
			if (sourceProp != null) {
				result = sourceProp.getPropertyValue();
			}
			// String.replace matches literally, not as a regex: "a-b-c" with "-" and "+" gives
			// "a+b+c"; a missing Source yields "", and a missing Search or Replace property makes
			// the method return null.
			result = result.replace(searchStr, replaceStr);
			return result;
		} catch (Exception e) {
			return null;
		}
	}
}
