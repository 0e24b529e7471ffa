/*
 * AND/OR mode passed along with filters; SqlValueObject defaults to AND.
 */
package com.weltetor.datasource.action;

public enum LogicType {

	AND,OR
	
	
}
