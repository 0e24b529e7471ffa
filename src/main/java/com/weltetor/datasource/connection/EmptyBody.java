/*
 * A body with no content; it always hashes to 0 and reports the type None.
 */
package com.weltetor.datasource.connection;

import org.simpleframework.xml.Root;

@Root
public class EmptyBody implements IRequestBody
{
	@Override
	public int hash()
	{
		return 0;
	}

	@Override
	public String getType()
	{
		return "None";
	}
}
