/*
 * Holds a URL that may contain {name} template placeholders, together with the property bindings
 * that fill them. bindedUrl substitutes the values after URL-encoding them, and the hash covers
 * that result. putUriBinding adds or replaces any key, while updateUriBinding only replaces keys
 * that are already bound.
 */
package com.weltetor.datasource.connection;

import com.weltetor.datasource.json.model.UriTemplateParser;
import com.weltetor.datasource.property.IItemProperty;
import com.weltetor.datasource.property.PropertyMap;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

import org.simpleframework.xml.Element;

public class URLModel implements Hashable
{

	@Element(name = "URL",required = false)
	private String url = "";
	
	@Element(name=Constants.PROPERTY_BINDINGS,required = false)
	private PropertyMap urlBindings = new PropertyMap();

	public void updateUriBinding(String key, IItemProperty property)
	{
		// Rejects unknown keys so that updates can only replace existing template parameters.
		if (!urlBindings.containtsKey(key))
			throw new IllegalArgumentException("Invalid uritemplate parameter for model." + this.toString() + "," + key);
		urlBindings.put(key, property);
	}
	
	public void setUrl(String url)
	{
		this.url = url;
	}
	

	public void putUriBinding(String key, IItemProperty property)
	{
		urlBindings.put(key, property);
	}

	public Set<String> getUriTemplates()
	{
		return new UriTemplateParser(url).getUriTemplates();
	}

	public String getUrl()
	{
		return url;
	}

	public Map<String,IItemProperty> getUrlBindings()
	{
		return urlBindings.get();
	}

	@Override
	public int hash()
	{
	    return Hashables.hash(
	            Hashables.asHashable(bindedUrl())
	        );
	}
	
	public String bindedUrl()
	{
		String bindedUrl = getUrl();
		Map<String,IItemProperty> bindings = getUrlBindings();
		for (String key : bindings.keySet())
		{
			// Each value is form-encoded before substitution. For example, /users/{name} with name
			// bound to a b becomes /users/a+b. Placeholders without a binding stay literal.
			bindedUrl = bindedUrl.replace("{" + key + "}", encodeUrl(bindings.get(key).getPropertyValue()));
		}
		return bindedUrl;
	}
	
	private CharSequence encodeUrl(String propertyValue)
	{
		try
		{
			return URLEncoder.encode(propertyValue,"utf-8");
		}
		catch (UnsupportedEncodingException e)
		{
			// UTF-8 is a charset every Java platform must support, so this branch is not expected
			// to run; it still rethrows the exception unchecked.
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	
}
