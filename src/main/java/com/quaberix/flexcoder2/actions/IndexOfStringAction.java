/*
 * Returns, as a string, the position of the first occurrence of the Sub String value inside the
 * String value. The result is "-1" when there is no match, and null when any exception occurs.
 */
package com.quaberix.flexcoder2.actions;

import android.content.Context;

import com.quaberix.flexcoder2.items.Action;
import com.quaberix.flexcoder2.items.ItemProperty;

public class IndexOfStringAction extends Action {

	private final String STRING = "String";
	private final String SUBSTRING = "Sub String";
	
	public IndexOfStringAction(Context context) {
		super(context, INDEXOFSTRING);
	}

	@Override
	public String perform() {
		try {
			ItemProperty stringProperty = getActionProperty(STRING);
			ItemProperty subStringProperty = getActionProperty(SUBSTRING);
			
			String strValue = "";
			// When Sub String is absent, this call throws, and the catch makes the method return
			// null.
			String subStrValue = subStringProperty.getPropertyValue();
			
			if (stringProperty != null) {
				strValue = stringProperty.getPropertyValue();
			}
			
			// String.indexOf gives a zero-based index, so "hello" with "l" yields 2, and an empty
			// substring yields 0.
			int result = strValue.indexOf(subStrValue);
			
			return "" + result;
		} catch (Exception e) {
			
		}
		
		return null;
	}
	
	/**
	 * Returns the key used to look up the text being searched.
	 */
	public String stringParam() {
		return STRING;
	}
	
	public String substringParam() {
		return SUBSTRING;
	}
	
}
