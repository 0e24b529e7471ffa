/*
 * Returns the whole-unit difference between two parsed dates as a string, measured from the first
 * date to the second. Days come from the millisecond gap, and weeks, months and years are then
 * fixed divisions of that day count. Failures are printed and null is returned.
 */
package com.quaberix.flexcoder2.actions;

import android.content.Context;

import com.quaberix.flexcoder2.items.Action;
import com.quaberix.flexcoder2.items.ItemProperty;
import com.quaberix.flexcoder2.tools.Utilities;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class DateDiffAction extends Action {

	/**
	 * Result Type names used by perform; any other name yields "0".
	 */
	public static String[] units = { "day", "week", "month", "year" };

	private static String FIRST_PARAM = "First Param";
	private static String SECOND_PARAM = "Second Param";
	private static String RESULT_TYPE = "Result Type";

	public DateDiffAction(Context context) {
		super(context, DATE_DIFF);
	}

	@Override
	public String perform() {
		try {
			ItemProperty firstParamProperty = getActionProperty(FIRST_PARAM);
			ItemProperty resultTypeProperty = getActionProperty(RESULT_TYPE);
			ItemProperty secondParamProperty = getActionProperty(SECOND_PARAM);

			String firstParamStr = "";
			String resultTypeStr = "";
			String secondParamStr = "";

			if (firstParamProperty != null) {
				firstParamStr = "" + firstParamProperty.getPropertyValue();
			}

			if (resultTypeProperty != null) {
				resultTypeStr = "" + resultTypeProperty.getPropertyValue();
			}

			if (secondParamProperty != null) {
				secondParamStr = "" + secondParamProperty.getPropertyValue();
			}

			Date firstParamDate = Utilities.getDate(firstParamStr);
			Date secondParamDate = Utilities.getDate(secondParamStr);

			long startTime = firstParamDate.getTime();
			long endTime = secondParamDate.getTime();
			// Positive when the second date is later, negative when it is earlier.
			long diffTime = endTime - startTime;
			
			// TimeUnit.convert truncates toward zero, so a gap of 47.9 days counts as 47 and −1.5
			// days counts as −1.
			long diffDays = TimeUnit.DAYS.convert(diffTime,
					TimeUnit.MILLISECONDS);

			int result = 0;

			if (resultTypeStr.compareTo("day") == 0) {
				// The cast applies before the divisions below, and int division also truncates;
				// with 45 days the results are week 6, month 1 and year 0.
				result = (int) diffDays;
			} else if (resultTypeStr.compareTo("week") == 0) {
				result = (int) diffDays / (7);
			} else if (resultTypeStr.compareTo("month") == 0) {
				// A month is taken as exactly 30 days and a year as 365.
				result = (int) diffDays / (30);
			} else if (resultTypeStr.compareTo("year") == 0) {
				result = (int) diffDays / (365);
			}

			return "" + result;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
}
