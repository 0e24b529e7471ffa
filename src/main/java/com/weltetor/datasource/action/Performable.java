/*
 * An action run through perform, which returns a string or null.
 */
package com.weltetor.datasource.action;

public interface Performable {

	public String perform();
}
