/*
 * Creates ItemProperty objects for the data source library, either parsed from a row string or
 * empty, through one shared factory returned by instance().
 */
package com.quaberix.flexcoder2.system;

import com.quaberix.flexcoder2.items.ItemProperty;
import com.weltetor.datasource.property.IItemProperty;
import com.weltetor.datasource.property.ItemPropertyFactory;

public class AndroidItemPropertyFactory  implements ItemPropertyFactory 
{
	
	
	@Override
	public IItemProperty fromString(String rowValue) {
		return new ItemProperty(rowValue);
	}

	@Override
	public IItemProperty newInstance() {
		return new ItemProperty();
	}
	
	
	private static AndroidItemPropertyFactory instance = new AndroidItemPropertyFactory();
	public  static ItemPropertyFactory instance()
	{
		return instance;
	}
}
