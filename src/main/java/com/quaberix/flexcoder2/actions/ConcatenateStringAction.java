/*
 * Joins the values of all action properties, in their stored order, into one string and returns
 * it.
 */
package com.quaberix.flexcoder2.actions;

import android.content.Context;

import com.quaberix.flexcoder2.items.Action;
import com.quaberix.flexcoder2.items.ItemProperty;

public class ConcatenateStringAction extends Action {

	public ConcatenateStringAction(Context context) {
		super(context, CONCATENATE);
	}

	@Override
	public String perform() {
		try {
			// With a null or empty property list the result is "", not null.
			String value = "";
			
			if (actionProperties != null) {
				for(int i=0; i<actionProperties.size(); i++) {
					ItemProperty param = (ItemProperty)actionProperties.elementAt(i);
					// String concatenation turns a null value into the text "null"; for values "a"
					// and "1" the result is "a1".
					value += param.getPropertyValue();
				}
			}
			
			return value;
		} catch (Exception e) {
			
		}
		
		return null;
	}

}
