/*
 * Parses a source date, adds a signed count of days, weeks, months or years, and formats the
 * result. The Source, Unit, Value and Output Format properties are read as text, missing ones
 * become "", and the date is parsed by Utilities.getDate. Any parse or format failure is swallowed
 * and null is returned.
 */
package com.quaberix.flexcoder2.actions;

import android.content.Context;

import com.quaberix.flexcoder2.items.Action;
import com.quaberix.flexcoder2.items.ItemProperty;
import com.quaberix.flexcoder2.tools.Utilities;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateAddAction extends Action {

	private static String VALUE = "Value";
	private static String UNIT = "Unit";
	private static String SOURCE = "Source";
	private static String FORMAT = "Output Format";

	/**
	 * Unit names accepted by perform; any other unit leaves the date unshifted but still
	 * formatted.
	 */
	public static String[] units = { "day", "week", "month", "year" };
	
	/**
	 * The output patterns listed as choices; perform passes whichever pattern text it receives to
	 * SimpleDateFormat.
	 */
	public static String[] formats = { "dd/MM/yyyy", "dd-MM-yyyy", "dd.MM.yyyy", "yyyy/MM/dd", "yyyy-MM-dd", "yyyy.MM.dd"};
	
	public DateAddAction(Context context) {
		super(context, DATE_ADD);
	}

	@Override
	public String perform() {
		try {
			ItemProperty sourceProperty = getActionProperty(SOURCE);
			ItemProperty unitProperty = getActionProperty(UNIT);
			ItemProperty valueProperty = getActionProperty(VALUE);
			ItemProperty formatProperty = getActionProperty(FORMAT);

			String sourceStr = "";
			String unitStr = "";
			String valueStr = "";
			String formatStr = "";

			if (sourceProperty != null) {
				sourceStr = "" + sourceProperty.getPropertyValue();
			}

			if (unitProperty != null) {
				unitStr = "" + unitProperty.getPropertyValue();
			}

			if (valueProperty != null) {
				valueStr = "" + valueProperty.getPropertyValue();
			}

			if (formatProperty != null) {
				formatStr = "" + formatProperty.getPropertyValue();
			}

			// The parsed date is loaded into a Calendar in the default time zone so that the
			// field-based add can be used.
			Date date = Utilities.getDate(sourceStr);
			Calendar c = Calendar.getInstance();
			c.setTime(date);

			if (unitStr.compareTo("day") == 0) {
				// Integer.parseInt accepts a sign, so "-3" moves back three days; non-numeric text
				// throws, and the method returns null.
				c.add(Calendar.DAY_OF_YEAR, Integer.parseInt(valueStr));
			} else if (unitStr.compareTo("week") == 0) {
				c.add(Calendar.WEEK_OF_YEAR, Integer.parseInt(valueStr));
			} else if (unitStr.compareTo("month") == 0) {
				// Calendar clamps the day when needed, so adding one month to Jan 31 gives the
				// last day of February.
				c.add(Calendar.MONTH, Integer.parseInt(valueStr));

			} else if (unitStr.compareTo("year") == 0) {
				c.add(Calendar.YEAR, Integer.parseInt(valueStr));
			}

			Date result = c.getTime();
			// A missing format (empty) or a null one (the text "null") selects dd.MM.yyyy.
			if (formatStr == null || formatStr.length() == 0 || formatStr.compareTo("null") == 0) {
				formatStr = "dd.MM.yyyy";
			}
			// With "yyyy-MM-dd", a source of 2 March shifted by 1 week formats as 9 March of the
			// same year.
			SimpleDateFormat sdf = new SimpleDateFormat(formatStr);

			return sdf.format(result);
		} catch (Exception e) {

		}

		return null;
	}
}
