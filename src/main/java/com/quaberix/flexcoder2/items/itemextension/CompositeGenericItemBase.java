/*
 * Gives an item that holds child items its layout and data XML reading and writing by handing both
 * to composite binders from the weltetor core library. Each binder gets an inner adapter. The
 * adapter routes child lookup, creation and iteration back to the abstract hooks that subclasses
 * implement. It routes the item's own XML handling to the inherited ItemBase versions. The public
 * XML methods are final, so subclasses shape behaviour only through the child hooks and their
 * iterator.
 */
package com.quaberix.flexcoder2.items.itemextension;

import android.content.Context;

import com.quaberix.flexcoder2.items.ItemBase;
import com.quaberix.flexcoder2.items.Page;
import com.weltetor.core.DataBindable;
import com.weltetor.core.LayoutBindable;
import com.weltetor.core.ModelBase;
import com.weltetor.core.data.CompositeDataBinder;
import com.weltetor.core.data.CompositeDataContainer;
import com.weltetor.core.layout.CompositeLayoutBinder;
import com.weltetor.core.layout.CompositeLayoutContainer;

import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public abstract class CompositeGenericItemBase<T extends ModelBase> extends GenericItemBase<T> implements Iterable<ItemBase> 
{
	/**
	 * Layout reads and writes go through this binder, whose container adapter supplies the item's
	 * own inherited layout handling and access to its children.
	 */
	CompositeLayoutBinder layoutReader=new CompositeLayoutBinder(new MyCompositeLayoutContainer());
	
	@Override
	public final void readLayoutXML(Node node) {
		layoutReader.readLayoutXML(node);
	}

	@Override
	public final Element createLayoutXML(Document doc, Element layoutNode) {
		return layoutReader.createLayoutXML(doc,layoutNode);
	}


	/**
	 * Data reads and writes go through this binder, whose adapter exposes the inherited ItemBase
	 * data handling plus child lookup, creation and iteration.
	 */
	CompositeDataBinder dataBinder=new CompositeDataBinder(new MyCompositeDataBinder());
	
	@Override
	public final Element createDataXML(Document doc, Element dataNode) {
		return dataBinder.createDataXML(doc, dataNode);
	}

	@Override
	public final void readDataXML(Node node) {
		dataBinder.readDataXML(node);
	}

	public CompositeGenericItemBase(T model, int id, Page parent, Context context) 
	{super(model, id,parent, context);}

	/**
	 * Subclass hooks that the adapters forward to while XML is restored or written: test for a
	 * child, build one from its ids and description, fetch one, and update its description.
	 */
	protected abstract boolean isChildExists(int childID);
	
	protected abstract void createNewChild(int childID, int id, String description);

	protected abstract ItemBase getChildByID(int itemID);

	protected abstract void setChildDescription(int childID, String description);

	
	/**
	 * Calls CompositeGenericItemBase.super rather than this, because this class's createDataXML
	 * and readDataXML only delegate to dataBinder; calling them would loop from binder to adapter
	 * to binder without end.
	 */
	class MyCompositeDataBinder implements CompositeDataContainer
	{
		@Override
		public boolean isChildExists(int childID) 
		{
			return CompositeGenericItemBase.this.isChildExists(childID);
		}

		@Override
		public void createNewChild(int childID, int id, String description) 
		{
			CompositeGenericItemBase.this.createNewChild(childID, id, description);
			
		}

		@Override
		public Element createDataXML(Document doc, Element itemNode) {
			return CompositeGenericItemBase.super.createDataXML(doc,itemNode);
		}

		@Override
		public void readDataXML(Node itemNode) {
			CompositeGenericItemBase.super.readDataXML(itemNode);
			
		}

		@Override
		public DataBindable getChildByID(int itemID) {
			return CompositeGenericItemBase.this.getChildByID(itemID);
		}

		@Override
		public Iterator<ItemBase> iterator() {
			return CompositeGenericItemBase.this.iterator();
		}
	}
	
	/**
	 * Uses the superclass layout methods for the same reason as the data adapter, since
	 * readLayoutXML and createLayoutXML here go straight back to layoutReader. Of the two
	 * adapters, only this one forwards setChildDescription.
	 */
	private class MyCompositeLayoutContainer implements CompositeLayoutContainer 
	{
		@Override
		public void readPositionXML(Node itemNode) {
			CompositeGenericItemBase.super.readPositionXML(itemNode);
			
		}

		@Override
		public Element createLayoutXML(Document doc, Element itemNode) {
			
			return CompositeGenericItemBase.super.createLayoutXML(doc, itemNode);
		}

		@Override
		public boolean isChildExists(int childID) 
		{
			return CompositeGenericItemBase.this.isChildExists(childID);
		}

		@Override
		public void createNewChild(int childID, int id, String description) 
		{
			CompositeGenericItemBase.this.createNewChild(childID, id, description);
			
		}

		@Override
		public LayoutBindable getChildByID(int itemID) {
			return CompositeGenericItemBase.this.getChildByID(itemID);
		}

		@Override
		public Iterator<ItemBase> iterator() {
			return CompositeGenericItemBase.this.iterator();
		}


		@Override
		public void setChildDescription(int childID, String description) 
		{
			CompositeGenericItemBase.this.setChildDescription(childID, description);
			
		}
	}
	
}
