/*
 * Keeps an ordered list of named virtual columns, each with a value property, together with the
 * property factory used to build items when reading XML. createXML lets each item append an
 * XML_VIRTUALCOLUMNITEM child to the given element. readXML appends one item per such child to the
 * current list.
 */
package com.weltetor.datasource.filters;

import com.weltetor.datasource.property.IItemProperty;
import com.weltetor.datasource.property.ItemPropertyFactory;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class VirtualColumn 
{
  private final ItemPropertyFactory factory;  
	private Vector<VirtualColumnItem> items;
  
	public VirtualColumn(ItemPropertyFactory factory)
  {
		this.factory = factory;
    items = new Vector<VirtualColumnItem>();
	}
  
	/**
	 * The copy shares the factory but gets fresh items, with each property copied via copySelf.
	 * Every item must hold a non-null property, or this throws NullPointerException.
	 */
	public VirtualColumn copySelf()
  {
		VirtualColumn vc = new VirtualColumn(factory);
		if (items != null)
    {
    	for (int i = 0; i < items.size(); i++)
      {
        VirtualColumnItem vi = (VirtualColumnItem) items.elementAt(i);
        if (vi != null)
        {
          vc.addItem(new VirtualColumnItem(vi.getColumnName(), vi.getItemProperty().copySelf()));
        }
      }
    }
    
    return vc;
	}
	
	public VirtualColumnItem addItem(String _name, IItemProperty _ip)
  {
		VirtualColumnItem vci = new VirtualColumnItem(_name, _ip);
    addItem(vci);
    
    return vci;
	}
	
	public void addItem(VirtualColumnItem vci)
	{
    if (items == null)
    {
      items = new Vector<VirtualColumnItem>();
    }

    items.add(vci);
	}
 
  /**
   * Later items shift down one place, and a bad index makes Vector throw.
   */
  public void removeField(int _idx)
  {
    if (items != null)
    {
      items.remove(_idx);
    }
  }
  
  public Vector<VirtualColumnItem> getItems()
  {
    return items;
  }
  
  public int getItemCount()
  {
    if (items != null)
    {
      return items.size();
    }
    
    return 0;
  }
  
	/**
	 * An index outside 0..size-1 makes Vector throw ArrayIndexOutOfBoundsException.
	 */
	public VirtualColumnItem getVirtualColumnItem(int _idx)
	{
    if (items != null)
    {
      return (VirtualColumnItem)items.elementAt(_idx);
    }
    
    return null;
  }
  
  /*
   * Methode um alle internen Werte in ein XMLElement umzuwandeln
   */		
  public void createXML(Document xmlDoc, Element elem)
  {
    if (items != null)
    {
      for (int i=0; i < items.size(); i++)
      {
        VirtualColumnItem item = (VirtualColumnItem)items.elementAt(i);
        if (item != null)
        {
          item.createXML(xmlDoc, elem);
        }
      }
    }
  }
   
 /*
  * Methode um alle internen Werte von einem XMLElement zu lesen
  */		
 public void readXML(Node node)
 {
   NodeList children = node.getChildNodes();
   
   for (int i = 0; i < children.getLength(); i++)
   {
     Node xmlItem = children.item(i);
     if (xmlItem.getNodeName().compareTo("XML_VIRTUALCOLUMNITEM") == 0)
     {
       // Each item is built with this column's factory so that it can create its property while
       // reading.
       VirtualColumnItem item = new VirtualColumnItem(factory);
       item.readXML(xmlItem);
       addItem(item);
     }
   }
 }
}
