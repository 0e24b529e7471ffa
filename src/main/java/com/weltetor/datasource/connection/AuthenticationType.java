/*
 * Authentication schemes a request can use; NONE is the model default.
 */
package com.weltetor.datasource.connection;

public enum AuthenticationType
{
	NONE,BASIC_AUTHENTICATION
}
