/*
 * Request headers kept as named property bindings. headers() resolves every binding to its current
 * string value.
 */
package com.weltetor.datasource.connection;

import com.weltetor.datasource.property.IItemProperty;
import com.weltetor.datasource.property.PropertyMap;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.simpleframework.xml.Element;

public class HeaderModel
{
	@Element(name=Constants.PROPERTY_BINDINGS)
	PropertyMap properties = new PropertyMap();
	
	public void add(String key,IItemProperty property)
	{
		properties.put(key, property);
	}
	
	public void remove(String key)
	{
		properties.remove(key);
	}
	
	public Map<String,IItemProperty> properties()
	{
		// Returns a read-only view, so callers can change headers only through this class's
		// methods.
		return Collections.unmodifiableMap(properties.get());
	}
	
	public void putAll(Map<String,IItemProperty> values)
	{
		properties.get().putAll(values);
	}
	
	public Map<String,String> headers()
	{
		// A new map is built on each call. Its keys come from the read-only view and its values
		// come from the PropertyMap itself.
		Map<String,String> headers = new HashMap<>();
		for (String key : properties().keySet())
		{
			headers.put(key, properties.get(key).getPropertyValue());
		}
		return headers;
	}
}
