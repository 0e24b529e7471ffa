/*
 * Raw text request body whose data may contain {name} placeholders, filled from named property
 * bindings. The data is written to XML as a CDATA section, and the hash is computed over the
 * substituted text rather than the template.
 */
package com.weltetor.datasource.connection;

import com.weltetor.datasource.property.IItemProperty;
import com.weltetor.datasource.property.PropertyMap;

import java.util.Collections;
import java.util.Map;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class RawBodyModel implements IRequestBody
{
	@Element(name="DATA",data=true)
	String data = "";
	
	@Element(name=Constants.PROPERTY_BINDINGS)
	PropertyMap properties = new PropertyMap();
	
	
	
	public String getData()
	{
		return data;
	}

	public void setData(String data)
	{
		this.data = data;
	}

	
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
		return Collections.unmodifiableMap(properties.get());
	}
	
	public void putAll(Map<String,IItemProperty> values)
	{
		properties.putAll(values);
	}

	@Override
	public int hash()
	{
	    // Because the hash covers the substituted text, changing a bound value changes the hash
	    // even when the data itself is unchanged.
	    return Hashables.hash(
	            Hashables.asHashable(getBindedData())
	        );
	}
	
	public String getBindedData()
	{
		String bindedData = data;
		Map<String,IItemProperty> properties = properties();
		for (String k : properties.keySet())
		{
			// Each binding replaces every literal occurrence of {key}. For example, the data
			// id={id} with id bound to 42 becomes id=42. Placeholders without a binding stay as
			// written.
			bindedData = bindedData.replace("{" + k + "}", properties.get(k).getPropertyValue());
		}
		return bindedData;
	}

	@Override
	public String getType()
	{
		return "raw";
	}
	
}
