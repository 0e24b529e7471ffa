/*
 * Keeps an ordered list of join conditions, each pairing a table column with a column of a joined
 * table, plus an id. createXML writes the Id attribute onto the given element and appends one
 * JOINFILTERITEM child per item. readXML appends one item per such child to the existing list but
 * does not read the Id back, so the id stays the one given to the constructor.
 */
package com.weltetor.datasource.filters;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JoinFilter 
{
  private int id = -1;

	private Vector<JoinFilterItem> filterItems;
	
  public JoinFilter(int id) 
  {
    this.id = id;
    filterItems = new Vector<JoinFilterItem>();
 	}
  
  /**
   * @return Returns the id.
   */
  public int getId()
  {
    return id;
  }

	public JoinFilter copySelf()
  {
		// The copy gets id -1. Items are rebuilt from their four names and keep their type.
		JoinFilter filter = new JoinFilter(-1);
		if (filterItems != null)
    {
    	for (int i = 0; i < filterItems.size(); i++)
      {
        JoinFilterItem off = (JoinFilterItem) filterItems.elementAt(i);
        if (off != null)
        {
        	JoinFilterItem copy = filter.addItem(
              off.getTableName(),
              off.getColumnName(),
              off.getJoinTableName(),
              off.getJoinColumnName()
              );
          if (!off.isTable())
            copy.makeDataSource();
        }
      }
    }
    
    return filter;
  }
  
  /**
   * Builds the item with the default Table type; callers switch it by calling makeDataSource on
   * the returned item.
   */
  public JoinFilterItem addItem(String tn, String cn, String jt, String jc)
  {
		JoinFilterItem jfi = new JoinFilterItem(tn, cn, jt, jc);
    addItem(jfi);
    
    return jfi;
	}
	
	public void addItem(JoinFilterItem jfi)
	{
    if (filterItems == null)
    {
      filterItems = new Vector<JoinFilterItem>();
    }

    filterItems.add(jfi);
	}

  /**
   * Later items shift down one place, and an index outside 0..size-1 makes Vector throw
   * ArrayIndexOutOfBoundsException.
   */
  public void removeField(int _idx)
  {
    if (filterItems != null)
    {
      filterItems.remove(_idx);
    }
  }

	/**
	 * Follows the same index rule as removeField: a bad index throws rather than returning null.
	 */
	public JoinFilterItem getJoinFilterItem(int _idx)
	{
    if (filterItems != null)
    {
      return (JoinFilterItem)filterItems.elementAt(_idx);
    }
    
    return null;
  }

	public Vector<JoinFilterItem> getItems()
	{
    return filterItems;
	}
  
  public int getItemCount()
  {
    if (filterItems != null)
    {
      return filterItems.size();
    }
    
    return 0;
  }
  
	/*
	 * Methode um alle internen Werte in ein XMLElement umzuwandeln
	 */		
	public void createXML(Document xmlDoc, Element elem)
	{
    elem.setAttribute("Id", "" + getId());

    if (filterItems != null)
    {
      for (int i=0; i < filterItems.size(); i++)
      {
        JoinFilterItem item = (JoinFilterItem)filterItems.elementAt(i);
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
			if (xmlItem.getNodeName().compareTo("JOINFILTERITEM") == 0)
			{
        // Starts with four empty names and type Table, which the item keeps if the element lacks
        // the name attributes.
        JoinFilterItem item = new JoinFilterItem();
        item.readXML(xmlItem);
			  addItem(item);
			}
		}
	}
}
