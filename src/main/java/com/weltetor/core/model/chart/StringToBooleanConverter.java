/*
 * Returns true only for the exact, case-sensitive string "True"; null gives false.
 */
package com.weltetor.core.model.chart;

public class StringToBooleanConverter {
	public static final String TRUE = "True";
	
	public static boolean isTrue(String value){
		if(TRUE.equals(value)){
			return true;
		}
		return false;
	}
}
