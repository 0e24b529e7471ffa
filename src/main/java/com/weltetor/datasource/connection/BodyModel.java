/*
 * Wraps a single request body and mirrors that body's type string in an XML attribute. The XML
 * element name of the body depends on its concrete class. New instances start with an empty body.
 * The type is refreshed on every body change so the two stay in step, and the hash combines both
 * of them.
 */
package com.weltetor.datasource.connection;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementUnion;

public class BodyModel implements Hashable
{
	@Attribute(name="Type")
	String type = "";
	@ElementUnion(value = { @Element(name = "FORM_DATA", type = FormDataModel.class),
			@Element(name = "EMPTY", type = EmptyBody.class), @Element(name = "RAW", type = RawBodyModel.class), })
	private IRequestBody requestBody;
	
	BodyModel()
	{
		setRequestBody(new EmptyBody());
	}
	
	public void setRequestBody(IRequestBody requestBody)
	{
		this.requestBody = requestBody;
		this.type = requestBody.getType();
	}
	
	public String getType()
	{
		return type;
	}
	
	public HtmlBodyExtension helper()
	{
		return new HtmlBodyExtension(requestBody);
	}

	@Override
	public int hash()
	{
	    return Hashables.hash(
	            Hashables.asHashable(type.toString()),
	            requestBody
	        );
	}
	
}
