/*
 * HTTP methods a request model supports; GET is the model default.
 */
package com.weltetor.datasource.connection;

public enum HtmlMethodType
{
	POST,GET
}
