/*
 * Compares two strings under an operator, trying dates first, then numbers, then plain text.
 * getConditionResult parses both sides as numbers, and as dates through getDate, which splits each
 * string with split. The first kind that both sides satisfy decides how =, ==, <>, !=, <, <=, >
 * and >= are evaluated.
 */
package com.weltetor.datasource;

import java.util.Calendar;

public class ConditionMatcher {

	public static boolean getConditionResult(String left, String operator, String right) {

		// A null operand or operator gives false rather than an exception.
		if (left == null || operator == null || right == null) {
			return false;
		}

		double leftVal = Double.MIN_VALUE;

		double rightVal = Double.MIN_VALUE;

		boolean leftIsNumber = true;

		boolean rightIsNumber = true;

		try {

			// Commas become dots, so "1,5" and "1.50" both parse to 1.5. If either side fails,
			// both flags are cleared, so numeric comparison needs both sides to parse.
			leftVal = Double.parseDouble(left.replaceAll(",", "."));
			rightVal = Double.parseDouble(right.replaceAll(",", "."));

		} catch (Exception exception) {

			leftIsNumber = false;

			rightIsNumber = false;

		}

		Calendar cLeft = getDate(left);

		Calendar cRight = getDate(right);

		boolean isDate = false;

		// A date needs both sides to parse, and it is checked before numbers, so "3.4.2024"
		// against "1.4.2024" compares as dates.
		if (cLeft != null && cRight != null) {

			isDate = true;
		}

		if (operator.compareTo("=") == 0 || operator.compareTo("==") == 0) {

			if (isDate)
				return cLeft.compareTo(cRight) == 0 ? true : false;
			if (leftIsNumber && rightIsNumber) {

				return (leftVal == rightVal) ? true : false;

			}
			// Falls back to String.compareTo, which is case-sensitive and lexicographic, so "abc"
			// is less than "abd".
			return (left.compareTo(right) == 0) ? true : false;

		}
		if (operator.compareTo("<>") == 0 || operator.compareTo("!=") == 0) {
			if (isDate)
				return cLeft.compareTo(cRight) != 0 ? true : false;
			if (leftIsNumber && rightIsNumber) {
				return leftVal != rightVal ? true : false;
			}
			return left.compareTo(right) != 0 ? true : false;
		}
		if (operator.compareTo("<") == 0) {
			if (isDate)
				return cLeft.before(cRight) ? true : false;
			if (leftIsNumber && rightIsNumber) {
				return leftVal < rightVal ? true : false;
			}
			return left.compareTo(right) < 0 ? true : false;
		}
		if (operator.compareTo("<=") == 0) {
			if (isDate)
				return (cLeft.before(cRight) || cLeft.compareTo(cRight) == 0) ? true : false;

			if (leftIsNumber && rightIsNumber) {
				return (leftVal <= rightVal) ? true : false;
			}
			
			return (left.compareTo(right) < 0 || left.compareTo(right) == 0) ? true : false;
		}
		if (operator.compareTo(">") == 0) {
			if (isDate)
				return cLeft.after(cRight) ? true : false;

			if (leftIsNumber && rightIsNumber) {
				return leftVal > rightVal ? true : false;
			}
			return left.compareTo(right) > 0 ? true : false;
		}
		if (operator.compareTo(">=") == 0) {
			if (isDate)
				return (cLeft.after(cRight) || cLeft.compareTo(cRight) == 0) ? true : false;
			if (leftIsNumber && rightIsNumber) {
				return leftVal >= rightVal ? true : false;
			}
			return (left.compareTo(right) > 0 || left.compareTo(right) == 0) ? true : false;
		} 

		// Any other operator, such as "like", gives false.
		return false;
	}

	/**
	 * Returns a Calendar at midnight for a three-part date, or null when the string is not one.
	 */
	public static Calendar getDate(String dateStr) {

		try {

			// Tries '/', then '-', then '.', and keeps the first split that gives exactly three
			// parts.
			String[] array = split(dateStr, '/');

			if (array.length != 3) {
				array = split(dateStr, '-');
			}
			if (array.length != 3) {
				array = split(dateStr, '.');
			}

			if (array.length == 3) { // date is available

				int year = Integer.parseInt(array[0].trim());
				int month = Integer.parseInt(array[1].trim());
				int day = Integer.parseInt(array[2].trim());

				year = Integer.parseInt(array[0].trim());

				// For "10/05/2024", 10 is not above 2024, so the parts swap to year 2024 and day
				// 10; "2024-05-10" keeps its order.
				if (year <= day) { // date formatına çevirmede sorun olabileceğinden
					int temp = day;
					day = year;
					year = temp;
				}

				Calendar c = Calendar.getInstance();
				// Cleared so the time of day is midnight, not the moment of the call; two calls a
				// millisecond apart must still give equal dates.
				c.clear();
				// Calendar months count from zero, hence month - 1. The default lenient Calendar
				// rolls an out-of-range month or day over instead of throwing.
				c.set(year, month - 1, day);

				return c;

			}

		} catch (Exception exception) {
		}

		// Reached when a part is not an integer or no separator gives three parts; for example
		// "2024/05" splits into only two.
		return null;

	}

	/**
	 * Trims the source, then splits at every occurrence of the delimiter, keeping empty parts:
	 * "a//b" gives ["a", "", "b"]. A string without the delimiter gives a one-element array.
	 */
	public static String[] split(String source, char delimeter) {

		String str = source.trim();

		int charCount = 0;

		for (int i = 0; i < str.length(); i++) {

			if (str.charAt(i) == delimeter) {
				charCount++;
			}
		}

		charCount++;// one more part than delimiters

		String[] array = new String[charCount];

		int count = 0;

		// Each pass cuts off the text before the next delimiter, and the text after the last
		// delimiter fills the final slot.
		while (count < array.length - 1) {

			int index = str.indexOf(delimeter);

			array[count] = str.substring(0, index);

			str = str.substring(index + 1, str.length());

			count++;
		}

		array[array.length - 1] = str;

		return array;
	}
}
