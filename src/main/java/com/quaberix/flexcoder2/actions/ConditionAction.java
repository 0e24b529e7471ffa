/*
 * Compares two property values as text using an operator property, fires ON_TRUE or ON_FALSE to
 * match, and returns the outcome as a string from BooleanWrapper. Missing properties count as
 * empty strings, and the comparison itself is delegated to UtilityManager.getConditionResult.
 * initEvents registers the events perform fires, and the *ParamName methods expose the property
 * keys.
 */
package com.quaberix.flexcoder2.actions;

import android.content.Context;

import com.quaberix.flexcoder2.items.Action;
import com.quaberix.flexcoder2.items.BooleanWrapper;
import com.quaberix.flexcoder2.items.Event;
import com.quaberix.flexcoder2.items.ItemProperty;
import com.quaberix.flexcoder2.managers.UtilityManager;

public class ConditionAction extends Action {

	/**
	 * The six comparison operators, kept as plain strings.
	 */
	public static String[] operators = {"==", "<", "<=", ">", ">=", "!="};
	
	private final String FIRST_PARAMETER= "FirstParam";
	private final String SECOND_PARAMETER = "SecondParam";
	private final String OPERATOR = "Operator";
	
	public ConditionAction(Context context) {
		super(context, CONDITION);
	}

	@Override
	public String perform() {
		try {
			ItemProperty firstParamProperty = getActionProperty(FIRST_PARAMETER);
			ItemProperty operatorProperty = getActionProperty(OPERATOR);
			ItemProperty secondParamProperty = getActionProperty(SECOND_PARAMETER);
			
			String firstStrParam = "";
			String secondStrParam = "";
			String operatorStr = "";
			
			// A missing property leaves "" in place; a present property whose value is null
			// becomes the text "null" through the "" + prefix.
			if (firstParamProperty != null) {
				firstStrParam = "" + firstParamProperty.getPropertyValue();
			}
			
			if (operatorProperty != null) {
				operatorStr = "" + operatorProperty.getPropertyValue();
			}
			
			if (secondParamProperty != null) {
				secondStrParam = "" + secondParamProperty.getPropertyValue();
			}
			
			boolean flag = UtilityManager.getConditionResult(firstStrParam, operatorStr, secondStrParam);
			
			// The matching event runs before the result string is built, so handlers see the
			// branch taken before the caller gets the value.
			if (flag) {
				performEvent(Event.ON_TRUE);
			} else {
				performEvent(Event.ON_FALSE);
			}
			
			// Any exception in the lookup, comparison or event handling is swallowed, and the
			// method returns null rather than a boolean string.
			return BooleanWrapper.getString(flag);
		} catch (Exception e) {
			
		}
		
		return null;
	}

	public String toString() {
		if (type.compareTo("") !=0) {
			ItemProperty firstParamProperty = getActionProperty(FIRST_PARAMETER);
			ItemProperty operatorProperty = getActionProperty(OPERATOR);
			ItemProperty secondParamProperty = getActionProperty(SECOND_PARAMETER);
			
			// Only the first parameter is checked; when it is present the label reads "type (first
			// operator second)", for example "type (a == b)".
			if (firstParamProperty != null) {
				String begin = type + " (";
				String firstValue = firstParamProperty.toString();
				String operator = operatorProperty.toString();
				String secondValue = secondParamProperty.toString();
				String ending = ")";
				
				return begin + firstValue + " " + operator + " " + secondValue + ending;
			} else {
				return type;
			}
		} else {
			return super.toString();
		}
	}
	
	/**
	 * Registers ON_TRUE, ON_FALSE and ON_ERROR in that order; perform itself fires only the first
	 * two.
	 */
	public void initEvents() {
		Event e1 = new Event(context, Event.ON_TRUE);
		events.add(e1);
		Event e2 = new Event(context, Event.ON_FALSE);
		events.add(e2);
		Event e3 = new Event(context, Event.ON_ERROR);
		events.add(e3);
	}
	
	
	/**
	 * Returns the key perform uses to look up the first operand.
	 */
	public String firstParamName() {
		return FIRST_PARAMETER;
	}
	
	public String operatorParamName() {
		return OPERATOR;
	}
	
	public String secondParamName() {
		return SECOND_PARAMETER;
	}
}
