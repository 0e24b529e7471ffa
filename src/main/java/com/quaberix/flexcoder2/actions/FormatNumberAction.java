/*
 * Formats a numeric string with a chosen number of decimals and optional grouping in the default
 * locale. The source is normalized to a dot decimal before parsing. Any failure is printed and ""
 * is returned instead of null.
 */
package com.quaberix.flexcoder2.actions;

import android.content.Context;

import com.quaberix.flexcoder2.items.Action;
import com.quaberix.flexcoder2.items.BooleanWrapper;
import com.quaberix.flexcoder2.items.ItemProperty;

import java.text.DecimalFormatSymbols;

public class FormatNumberAction extends Action {

	private static String SOURCE = "Source";
	private static String HAS_GROUPING = "HasGrouping";
	/**
	 * Key of the property giving the number of decimal places; a missing property means 0.
	 */
	private static String TEXT_PRECISION_COUNT = "TextPrecisionCount";
	
	public FormatNumberAction(Context context) {
		super(context, FORMAT_NUMBER);
	}

	@Override
	public String perform() {
		try {
			ItemProperty sourceProperty = getActionProperty(SOURCE);
			ItemProperty hasGroupingProperty = getActionProperty(HAS_GROUPING);
			ItemProperty textPrecisionCountProperty = getActionProperty(TEXT_PRECISION_COUNT);
			
			String sourceStr = "";
			
			if (sourceProperty != null) {
				sourceStr = "" + sourceProperty.getPropertyValue();
			}
			
			boolean hasGroupingValue = false;
			
			if (hasGroupingProperty != null) {
				hasGroupingValue = BooleanWrapper.getBoolean(hasGroupingProperty.getPropertyValue());
			}
			
			int precisionAmount = 0;
			
			if (textPrecisionCountProperty != null) {
				// Integer.valueOf throws on non-numeric text, which sends the method to its catch
				// and an empty result.
				precisionAmount = Integer.valueOf(textPrecisionCountProperty.getPropertyValue());
			}
			
			
			
			// Turns a comma decimal into a dot for Double.valueOf, so "1234,567" parses as
			// 1234.567.
			sourceStr = sourceStr.replace(",", ".");
			
			double sourceDouble = Double.valueOf(sourceStr);
			
			// The pattern becomes "%1$,.2f" when the precision is 2, which rounds and groups using
			// the default locale; 1234.567 gives "1,234.57" in English.
			String result = String.format("%1$,." + precisionAmount + "f", sourceDouble);
			
			if (hasGroupingValue == false) {
				// Removes the default locale's grouping mark, so "1.234,57" (Turkish) becomes
				// "1234,57" and "1,234.57" (English) becomes "1234.57".
				result = result.replace("" + DecimalFormatSymbols.getInstance().getGroupingSeparator(), "");
			}
			
			return result;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	
}
