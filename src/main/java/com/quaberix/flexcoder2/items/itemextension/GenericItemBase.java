/*
 * Wraps a model in a page item and sends all property reads, writes and property XML through a
 * PropertyModelReader built over that model. The reader is handed a dispatcher that calls the
 * ItemBase implementations, so the reader can reach the base item's own property handling. The
 * four public property methods are final, so subclasses cannot bypass the reader.
 */
package com.quaberix.flexcoder2.items.itemextension;

import android.content.Context;

import com.quaberix.flexcoder2.items.ItemBase;
import com.quaberix.flexcoder2.items.Page;
import com.weltetor.core.ModelBase;
import com.weltetor.core.PropertyBindable;
import com.weltetor.core.property.PropertyModelReader;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class GenericItemBase<T extends ModelBase> extends ItemBase
{

	private T model;

	/**
	 * @return the model
	 */
	public T getModel() {
		return model;
	}

	PropertyModelReader propertyReader;

	public GenericItemBase(T model, int id, Page parent, Context context ) 
	{
		super(context, parent,id);
		this.model = model;
		// Built last, once the model field is set; every property method below depends on this
		// reader being present.
		propertyReader=new PropertyModelReader(model, new PropertyDispatcher());
	}

	
	@Override
	public final String getPropertyValue(String propertyName) 
	{
		return propertyReader.getPropertyValue(propertyName);
	}

	@Override
	public final boolean setPropertyValue(String propertyName, String propertyValue) 
	{
		return propertyReader.setPropertyValue(propertyName, propertyValue);
	}

	@Override
	public final Element createPropertiesXML(Document doc, Element propertyNode)
	{
		return propertyReader.createPropertiesXML(doc, propertyNode);
	}

	@Override
	public final void readPropertiesXML(Node propertyNode) 
	{
		propertyReader.readPropertiesXML(propertyNode);
	}



	/**
	 * Calls GenericItemBase.super because the overrides in this class are final delegations to the
	 * reader, and calling them would loop from reader to dispatcher to reader.
	 */
	class PropertyDispatcher implements PropertyBindable
	{

		@Override
		public String getPropertyValue(String propertyName) {
			return GenericItemBase.super.getPropertyValue(propertyName);
		}

		@Override
		public boolean setPropertyValue(String propertyName, String propertyValue) 
		{
			return GenericItemBase.super.setPropertyValue(propertyName, propertyValue);
		}

		@Override
		public Element createPropertiesXML(Document doc, Element propertyNode) {
			return GenericItemBase.super.createPropertiesXML(doc,propertyNode);
		}

		@Override
		public void readPropertiesXML(Node propertiesNode) {
			GenericItemBase.super.readPropertiesXML(propertiesNode);
			
		}
	}

}
