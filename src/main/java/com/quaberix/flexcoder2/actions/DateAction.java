/*
 * Returns a date string chosen by the "Date Type" property, either today or today shifted by a
 * whole number of days. Shifted dates are produced by passing UtilityManager.getDateByStr an
 * offset of days × 24 × 3600. Types not in the list are echoed back unchanged, and any exception
 * yields null.
 */
package com.quaberix.flexcoder2.actions;

import android.content.Context;

import com.quaberix.flexcoder2.items.Action;
import com.quaberix.flexcoder2.items.ItemProperty;
import com.quaberix.flexcoder2.managers.UtilityManager;

public class DateAction extends Action {

	/**
	 * The recognized Date Type values, each matched by exact string comparison in perform.
	 */
	public static String[] types = {"getDate", "firstDayOfMonth", "lastDayOfMonth", "30DaysAgo", "30DaysLater", "7DaysAgo", "7DaysLater"};

	private final String DATE_TYPE= "Date Type";
	
	public DateAction(Context context) {
		super(context, DATE);
	}

	@Override
	public String perform() {
		try {
			ItemProperty dateTypeProperty = getActionProperty(DATE_TYPE);
	        
			String dateType = "";
			if (dateTypeProperty != null) {
				dateType = "" + dateTypeProperty.getPropertyValue();
			}

			if (dateType.compareTo("getDate") == 0) {
				return UtilityManager.getDateByStr();
			} else if (dateType.compareTo("firstDayOfMonth") == 0) {
				// Counts back to day 1 of the month; on day 15 the offset is (1 − 15) × 24 × 3600
				// = −1209600.
				long value = (1 - UtilityManager.getDay()) * 24 * 3600;
				return UtilityManager.getDateByStr(value);
			} else if (dateType.compareTo("lastDayOfMonth") == 0) {
				// Counts forward to the month's last day; on day 10 of a 31-day month the offset
				// is (31 − 10) × 24 × 3600 = 1814400.
				long value = (UtilityManager.getDayCount(UtilityManager.getMonth(), UtilityManager.getYear()) - UtilityManager.getDay()) * 24 * 3600;
				return UtilityManager.getDateByStr(value);
			} else if (dateType.compareTo("30DaysAgo") == 0) {
				long value = -30 * 24 * 3600;
				return UtilityManager.getDateByStr(value);
			} else if (dateType.compareTo("30DaysLater") == 0) {
				long value = 30 * 24 * 3600;
				return UtilityManager.getDateByStr(value);
			} else if (dateType.compareTo("7DaysAgo") == 0) {
				long value = -7 * 24 * 3600;
				return UtilityManager.getDateByStr(value);
			} else if (dateType.compareTo("7DaysLater") == 0) {
				long value = 7 * 24 * 3600;
				return UtilityManager.getDateByStr(value);
			}

			// An unmatched type, including "" when the property is missing, is returned as is.
			return dateType;
		} catch (Exception e) {
			
		}

		return null;
	}

	public String dateTypeParamName() {
		return DATE_TYPE;
	}
}
