/*
 * Type tests and casts over a request body, obtained through BodyModel.helper. Each as method
 * relies on the matching is check having passed; otherwise the cast throws ClassCastException.
 */
package com.weltetor.datasource.connection;

public class HtmlBodyExtension
{
	
	IRequestBody body;
	
	public HtmlBodyExtension(IRequestBody body)
	{
		this.body = body;
	}
	
	public boolean isRaw()
	{
		return body instanceof RawBodyModel;
	}
	
	public RawBodyModel asRaw()
	{
		return (RawBodyModel)body;
	}
	
	public boolean isFormData()
	{
		return body instanceof FormDataModel;
	}
	
	public FormDataModel asFormData()
	{
		return (FormDataModel)body;
	}
	
	public boolean isEmpty()
	{
		return body instanceof EmptyBody;
	}
	
	public EmptyBody asEmpty()
	{
		return (EmptyBody) body;
	}

}
