/*
 * Holds the credentials for a request as property bindings under fixed keys, together with an
 * authentication type that defaults to NONE. The Simple framework annotations map both to XML. The
 * getters resolve each credential through its bound property and return an empty string when no
 * binding is stored.
 */
package com.weltetor.datasource.connection;

import com.weltetor.datasource.property.IItemProperty;
import com.weltetor.datasource.property.PropertyMap;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

public class AuthenticationModel
{
	public static final String USERNAME = "username";
	public static final String PASSWORD = "password";
	

	@Element(name=Constants.PROPERTY_BINDINGS)
	PropertyMap properties = new PropertyMap();
	
	/**
	 * This attribute is optional in XML, so when it is absent the field keeps its NONE default.
	 */
	@Attribute(name="Type",required=false)
	AuthenticationType type = AuthenticationType.NONE;

	
	public AuthenticationType getType() {
		return type;
	}


	public void setType(AuthenticationType type) {
		this.type = type;
	}
	
	public void setUsername(IItemProperty username) {
		properties.put(USERNAME, username);
	}

	public void setPassWord(IItemProperty password) {
		properties.put(PASSWORD, password);
	}
	
	public String getUserName()
	{
		if (properties.containtsKey(USERNAME))
			return properties.get(USERNAME).getPropertyValue();
		return "";
	}
	
	public String getPassword()
	{
		if (properties.containtsKey(PASSWORD))
			return properties.get(PASSWORD).getPropertyValue();
		return "";
	}
	
}
