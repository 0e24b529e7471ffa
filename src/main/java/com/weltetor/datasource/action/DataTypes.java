/*
 * Kinds of edit target; SqlValueObject defaults to RELATIONAL_DB.
 */
package com.weltetor.datasource.action;

public enum DataTypes {

	RELATIONAL_DB,JSON,
	
	
}
