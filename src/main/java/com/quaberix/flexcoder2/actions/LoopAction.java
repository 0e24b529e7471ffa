/*
 * Repeats the ON_LOOP event for as long as the condition "FirstParam Operator SecondParam" holds.
 * The condition is evaluated by UtilityManager.getConditionResult. All three property values are
 * reread after every pass, so the event handlers drive the loop to its end.
 */
package com.quaberix.flexcoder2.actions;

import android.content.Context;

import com.quaberix.flexcoder2.items.Action;
import com.quaberix.flexcoder2.items.Event;
import com.quaberix.flexcoder2.items.ItemProperty;
import com.quaberix.flexcoder2.managers.UtilityManager;

public class LoopAction extends Action {

	private static String FIRST_PARAMETER = "FirstParam";
	private static String OPERATOR = "Operator";
	private static String SECOND_PARAMETER = "SecondParam";
	
	/**
	 * Operator strings offered for this action. How each one compares its operands is decided by
	 * UtilityManager.getConditionResult.
	 */
	public static String[] operators = new String[]{"==", "<", "<=", ">", ">=", "!="};
	
	public LoopAction(Context context) {
		super(context, LOOP);
	}
	
	@Override
	public String perform(){
		
		try
		{				
			ItemProperty itemPropertyFirstParameter = getActionProperty(FIRST_PARAMETER);
			ItemProperty itemPropertyOperator = getActionProperty(OPERATOR);
			ItemProperty itemPropertyParameter = getActionProperty(SECOND_PARAMETER);
			
			String firstParameterValue = "", operatorValue = "", parameterVlue  = "";
			if(itemPropertyFirstParameter != null){
				// Prefixing "" turns a null value into "null" for the first test. The rereads
				// inside the loop have no prefix and pass the value as returned.
				firstParameterValue = "" + itemPropertyFirstParameter.getPropertyValue();
			}
			if(itemPropertyOperator != null){
				operatorValue = "" + itemPropertyOperator.getPropertyValue();
			}
			if(itemPropertyParameter != null){
				parameterVlue = "" + itemPropertyParameter.getPropertyValue();
			}
			// The loop stops only when the condition turns false or something throws, and the
			// exception is then swallowed. For example, "0" "<" "3" with a handler that increments
			// FirstParam gives three ON_LOOP events.
			while(UtilityManager.getConditionResult(firstParameterValue, 
					operatorValue, 
					parameterVlue)){
				
				performEvent(Event.ON_LOOP);
				
				if(itemPropertyFirstParameter != null){
					firstParameterValue = itemPropertyFirstParameter.getPropertyValue();
				}
				if(itemPropertyOperator != null){
					operatorValue = itemPropertyOperator.getPropertyValue();
				}
				if(itemPropertyParameter != null){
					parameterVlue = itemPropertyParameter.getPropertyValue();
				}
			}
		}
		catch(Exception ex)
		{
		}	
		
		return null;
	}
	
	@Override
	public void initEvents()
	{
		Event eTrue = new Event(context, Event.ON_LOOP);
		events.add(eTrue);
	}
}
