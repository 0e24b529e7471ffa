/*
 * Holds an ordered list of filter items joined by one logic type (AND or OR), plus an id, and
 * moves them to and from XML. createXML writes the Id and LogicType attributes onto a
 * caller-supplied element and lets each item append its own FILTERITEM child. readXML reads the
 * logic type back and appends one item per FILTERITEM child to any items already present. copySelf
 * builds a detached copy with id -1, and toStringDetail renders the items as one readable
 * condition.
 */
package com.weltetor.datasource.filters;

import com.weltetor.datasource.DataSourceConstants;
import com.weltetor.datasource.action.LogicType;
import com.weltetor.datasource.property.IItemProperty;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DataSourceFilter 
{
  /**
   * Operator strings listed for filter items; none of the code here checks an item's operator
   * against this list.
   */
  public static String[] INPUTTYPES = {"=", "<>", "<", "<=", ">", ">=", "like", "beginWith", "endWith"};

	private LogicType logicType = LogicType.AND;
  private int id = -1;

	private Vector<DataSourceFilterItem> filterItems;
	
  public DataSourceFilter(int id) 
  {
    this.id = id;
    filterItems = new Vector<DataSourceFilterItem>();
  }
  
  public void setLogicType(LogicType logicType)
  {
    this.logicType = logicType;
  }

  public LogicType getLogicType()
  {
    return logicType;

  }
  
  /**
   * @return Returns the id.
   */
  public int getId()
  {
    return id;
  }

  /**
   * Item properties are deep-copied through copySelf when present. Each copied item takes its list
   * index as id, so a null entry at index 1 leaves ids 0 and 2.
   */
  public DataSourceFilter copySelf()
  {
  	DataSourceFilter filter = new DataSourceFilter(-1);
  	filter.logicType = logicType;
  	if (filterItems != null)
    {
    	for (int i = 0; i < filterItems.size(); i++)
    	{
        DataSourceFilterItem fi = (DataSourceFilterItem) filterItems.elementAt(i);
        if (fi != null)
        {
        	filter.addItem(
              new DataSourceFilterItem(
              	i, 
                fi.getColumnName(), 
                fi.getOperator(), 
                fi.getItemProperty() == null ? null : (IItemProperty)fi.getItemProperty().copySelf())
              );
        }
      }
    }
    
    return filter;
  }
  
	public DataSourceFilterItem addItem(String columnName, String operator, IItemProperty value)
  {
		DataSourceFilterItem item = new DataSourceFilterItem(0, columnName, operator, value);
		addItem(item);
		return item;
	}
	
	public void addItem(DataSourceFilterItem item)
	{
    if (filterItems == null)
    {
      filterItems = new Vector<DataSourceFilterItem>();
    }

    filterItems.add(item);
	}

  public void removeField(int _idx)
  {
    if (filterItems != null)
    {
      // Later items shift down one place, and an index outside 0..size-1 makes Vector throw
      // ArrayIndexOutOfBoundsException.
      filterItems.remove(_idx);
    }
  }

	public Vector<DataSourceFilterItem> getItems()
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
    elem.setAttribute("LogicType", logicType.toString());

    if (filterItems != null)
    {
      for (int i=0; i < filterItems.size(); i++)
      {
        DataSourceFilterItem item = (DataSourceFilterItem)filterItems.elementAt(i);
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
    Node n = node.getAttributes().getNamedItem("LogicType");
    if (n != null)
    {
      // Only an exact match with the AND constant selects AND, and any other value becomes OR. A
      // missing attribute keeps the current type, which starts as AND.
      if (n.getNodeValue().contentEquals(DataSourceConstants.logicTypeAND))
      {
        setLogicType(LogicType.AND);
      }
      else
      {
        setLogicType(LogicType.OR);
      }
    }
    
		NodeList children = node.getChildNodes();
		
		for (int i = 0; i < children.getLength(); i++)
		{
			Node xmlItem = children.item(i);
			if (xmlItem.getNodeName().compareTo("FILTERITEM") == 0)
			{
				// The item id is the child's index among all child nodes, text nodes included, so
				// with whitespace between elements two items get ids 1 and 3.
				DataSourceFilterItem item = new DataSourceFilterItem(i);
			  item.readXML(xmlItem);
			  addItem(item);
			}
		}
	}
  
	/**
	 * Joins item details with the given word, so items "a = 1" and "b > 2" with "AND" give "a = 1
	 * AND b > 2". The separator is added only once text has been collected, and an empty list
	 * gives "".
	 */
	public String toStringDetail(String type)
	{
    String ret = "";
	  
    if (filterItems != null && filterItems.size() > 0)
    {
      for (int i = 0; i < filterItems.size(); i++)
      {
        DataSourceFilterItem fi = (DataSourceFilterItem) filterItems.elementAt(i);
        if (fi != null)
        {
          if (ret.compareTo("") != 0)
          {
            ret += " " + type + " ";
          }
          ret += fi.toStringDetail();
        }
      }
    }
	  
	  return ret;
	}
}
