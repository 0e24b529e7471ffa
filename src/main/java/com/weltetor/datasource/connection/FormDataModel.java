/*
 * Form-data request body that holds named property bindings. Callers add, remove or bulk-set
 * bindings. They read them back either as properties or, through data(), as resolved string
 * values.
 */
package com.weltetor.datasource.connection;

import com.weltetor.datasource.property.IItemProperty;
import com.weltetor.datasource.property.PropertyMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simpleframework.xml.Element;

public class FormDataModel implements IRequestBody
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
	
	public boolean has(String key)
	{
		return properties.containtsKey(key);
	}
	
	public Map<String,IItemProperty> properties()
	{
		return properties.get();
	}
	
	public void putAll(Map<String,IItemProperty> values)
	{
		properties.putAll(values);
	}
	
	@Override
	public int hash()
	{
		// The keys are sorted so that the hash depends only on the entries, not on the map's
		// iteration order.
		List<String> keys = new ArrayList<String>(properties().keySet());
		Collections.sort(keys);
		Hashable[] hashs = new Hashable[keys.size()];
		for (int i=0;i<hashs.length;i++)
		{
			// Each key is joined with its resolved value, so a key id bound to the value 7
			// contributes the string id7.
			hashs[i] = Hashables.asHashable(keys.get(i) + properties().get(keys.get(i)).getPropertyValue());
		}
		return Hashables.hash(hashs);
	}
	
	public Map<String,String> data()
	{
		// Values are resolved at call time, so later binding changes do not show up in a map that
		// was already returned.
		Map<String,String> data = new HashMap<>();
		for (String key : properties().keySet())
		{
			String value = properties().get(key).getPropertyValue();
			data.put(key, value);
		}
		return data;
	}

	@Override
	public String getType()
	{
		return "form-data";
	}
	
}
