/*
 * Shared XML element name for the property maps that the models serialize.
 */
package com.weltetor.datasource.connection;

public class Constants
{
	public static final String PROPERTY_BINDINGS = "PROPERTY_BINDINGS";
}
