/*
 * Holds a set of ResourceItem images under one resource id, and converts that set to and from a
 * RESOURCE XML element. The constructors either reserve a new id from the shared IdGenerator or
 * register a given one. readXML rebuilds the items from ITEM children and createXML writes them
 * back in list order. The image, drawable and Base64 accessors all delegate to the first item in
 * the list.
 */
package com.quaberix.flexcoder2.system;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.quaberix.flexcoder2.managers.IdGenerator;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ResourceGroup  {
	public int id; //Groupe
	public boolean isDelete =false;
	/**
	 * Raw Vector of ResourceItem entries; order matters because the first element stands for the
	 * whole group.
	 */
	public Vector items = new Vector(); //ResourceItem
	
	public static int NORMAL		= 1;
	public static int NINE_PATCH 	= 2;
	
	
	
	public ResourceGroup(int _id)
	{
		setParams( _id, "" );
	}
	
	public ResourceGroup(int _id, String _imageData)
	{
		setParams( _id, _imageData );
	}
	
	public ResourceGroup( String _imageData )
	{
		setParams( -1, _imageData );
	}
	
	/**
	 * An id of -1 draws a fresh id from the resource generator; any other id is kept as given and
	 * passed to setMaxId.
	 */
	public void setParams( int _id, String _imageData)
	{
		if(_id==-1)
		{			
			_id = IdGenerator.getInstance().getNewId(IdGenerator.GENERATOR_RESOURCE );
		}
		else
		{
			IdGenerator.getInstance().setMaxId( IdGenerator.GENERATOR_RESOURCE, _id );
		}
		
		id = _id;
	}
	
	
	/**
	 * Keeps at most one item per id: an existing item with the same id is removed and the new one
	 * is appended at the end. For example, items [5,7] plus a new item 5 become [7,5], so the
	 * replaced item stops being the group's first item.
	 */
	public void addResourceItem(ResourceItem _resourceItem)
	{		
		if(items==null) items = new Vector();
		
		ResourceItem resourceItem = getResourceItem(_resourceItem.id);		
		if(resourceItem!=null)
		{
			items.remove(resourceItem);			
		}
		items.add(_resourceItem);
	}

	public void setId(int _id) { id=_id; }
	public int getId() { return id; }
	
	public Bitmap getImage() {
		ResourceItem item = getResourceItem();
		if(item!=null)
		{
			return item.getImage();
		}
		
		return null;
	}
	
	public Drawable getDrawable() {
		ResourceItem item = getResourceItem();
		if(item!=null)
		{
			return item.getDrawable();
		}
		
		return null;
	}
	
	public ResourceItem getResourceItem( int _id )
	{
		if(items!=null && items.size()>0)
		{
			ResourceItem resourceItem;
			for(int i=0; i<items.size(); i++)
			{
				resourceItem = (ResourceItem)items.elementAt(i);
				if(resourceItem.id==_id)
				{
					return resourceItem;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Returns the first item, or null when the list is null or empty; getImage, getDrawable and
	 * getImageDataWithBase64 all rely on this.
	 */
	public ResourceItem getResourceItem( )
	{
		if(items!=null && items.size()>0)
		{
			ResourceItem resourceItem;
			resourceItem = (ResourceItem)items.elementAt(0);
			return resourceItem;
		}
		
		return null;
	}
	
	public String getImageDataWithBase64()
	{
		ResourceItem item = getResourceItem();
		if(item!=null)
		{
			return item.getImageDataWithBase64();
		}
		
		return null;
	}
	//---------------------------------------------------------------------
	// XML
	//---------------------------------------------------------------------
	public void createXML( Document _document, Element _parent)
	{
		// IsDelete is written as "1" or "0" through getBoolValue, and each item then appends its
		// own ITEM element beneath this one.
		Element resourceElement = _document.createElement( "RESOURCE" );
		resourceElement.setAttribute( "Id", "" + id);
		resourceElement.setAttribute( "IsDelete", getBoolValue(isDelete));

		_parent.appendChild(resourceElement);
		
		if(items!=null)
		{		
			for(int i=0; i<items.size(); i++)
			{
				ResourceItem resourceItem = (ResourceItem)items.elementAt(i);
				resourceItem.createXML(_document, resourceElement);
			}
		}
	}
	
	public void readXML(Node _node )
	{		
		NodeList layerNodeList = _node.getChildNodes();
		Node layerNode;
		int _id;
		ResourceItem resourceItem;
		// Existing items are discarded, so reading replaces the list rather than merging into it.
		items = new Vector();
		
		for(int i=0; i<layerNodeList.getLength(); i++)
		{
			layerNode = layerNodeList.item(i);
			
			// Only ITEM children are used, and text nodes and other elements are skipped; a
			// missing or non-numeric Id attribute throws here.
			if(layerNode.getNodeName().compareTo("ITEM")==0)
			{				
				_id = Integer.parseInt(layerNode.getAttributes().getNamedItem("Id").getNodeValue());		
				// Each item is given this group as its owner and fills itself from the element;
				// addResourceItem then drops any earlier ITEM with the same id.
				resourceItem = new ResourceItem( _id, this );
				resourceItem.readXML(layerNode);				
				addResourceItem(resourceItem );
			}			
		}
	}
	
	public String getBoolValue( boolean _value )
	{	
		if(_value) return "1"; else return "0";
	}
}
