/*
 * Tests a cell value against a filter value. Three text operators are handled here,
 * case-insensitively with Turkish-locale lower-casing; all other operators go to ConditionMatcher.
 */
package com.weltetor.datasource;

import java.util.Locale;

public class FilterMatcher {

	public static boolean matches(String left, String operator, String right) {

		if (left == null || operator == null || right == null)
			return false;

		// A right side containing "1=1" matches any non-null left, whatever the operator; "<" with
		// "1=1" still gives true.
		if (right != null && right.contains("1=1")) {
			return true;
		}

		if (operator.compareTo("like") == 0) {
			// contains
			return left.toLowerCase(new Locale("tr")).indexOf(right.toLowerCase(new Locale("tr"))) != -1 ? true : false;

		} else if (operator.compareTo("beginWith") == 0) {

			return left.toLowerCase(new Locale("tr")).startsWith(right.toLowerCase(new Locale("tr")));

		} else if (operator.compareTo("endWith") == 0) {

			return left.toLowerCase(new Locale("tr")).endsWith(right.toLowerCase(new Locale("tr")));

		} else { // >,<,<>,=
			return ConditionMatcher.getConditionResult(left, operator, right);
		}

	}
}
