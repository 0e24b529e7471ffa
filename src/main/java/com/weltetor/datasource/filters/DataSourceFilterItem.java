/*
 * Stores one filter condition as a three-slot vector: column name at index 0, operator at 1 and
 * value property at 2, matching the three headers from getStaticColoumNames. The getters read
 * those slots with defaults and conversions. createXML and readXML move the condition to and from
 * a FILTERITEM element with an optional DATA child.
 */
package com.weltetor.datasource.filters;

import com.weltetor.datasource.DataSourceContext;
import com.weltetor.datasource.property.IItemProperty;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DataSourceFilterItem extends Vector
{
	private int id;
	
	public DataSourceFilterItem(int id) 
  {
		this.id = id;
	}
  
	public DataSourceFilterItem(int id, String name, String type, IItemProperty value)  
  {
    this(id);
		setProperties(name, type, value);
	}
	
	/**
	 * Clears the vector first, so it always ends with exactly these three slots in this order.
	 */
	public void setProperties(String name, String type, IItemProperty value)
  {
		super.removeAllElements();
		super.add(name);
		super.add(type);
		super.add(value);
	}
	
	public static Vector getStaticColoumNames()
  {
		Vector columNames = new Vector();
		columNames.add("Columns");
		columNames.add("Operator");
		columNames.add("Value");
		return columNames;
	}

	public int getId()
  {
		return id;
	}

	public String getColumnName()
  {
		return (String)super.get(0);	
	}
	
	public String getOperator()
  {
		String ret = (String)super.get(1);	
    // A null or empty operator reads as "=", so createXML also writes it to XML as "=".
    if (ret == null || ret.compareTo("") == 0)
    {
      ret = "=";
    }
		return ret;	
	}
	
	public IItemProperty getItemProperty()
  {
    Object ret = super.get(2);
    // A String in the value slot is converted through the shared context's item factory on every
    // call, and the result is not stored back.
    if (ret instanceof String)
    {
      return DataSourceContext.instance().itemFactory().fromString((String) ret);
    }
	    
		return (IItemProperty)ret;
	}
  
  public void setItemProperty(IItemProperty ip)
  {
    try
    {
      // If the vector has fewer than three slots, remove(2) throws, the exception is swallowed and
      // the item is left unchanged.
      super.remove(2);
      super.add(2, ip);
    }
    catch (Exception e)
    {
    }
  }
	
	public String toString()
  {
		return getColumnName();
	}	

	public String toStringDetail()
  {
		// String.valueOf shows a missing property as "null", so column "age" with an empty
		// operator and no property gives "age = null".
		return getColumnName() + " " + getOperator() + " " + String.valueOf(getItemProperty());
	}	

	/*
	 * Methode um alle internen Werte in ein XMLElement umzuwandeln
	 */		
	public void createXML(Document xmlDoc, Element elem)
	{
		Element xmlItem = xmlDoc.createElement("FILTERITEM");
		xmlItem.setAttribute("Name", getColumnName());
		xmlItem.setAttribute("Type", getOperator());
		   	 
		IItemProperty iproperty = getItemProperty();
    if (iproperty != null)
    {
      Element data = xmlDoc.createElement("DATA");
      xmlItem.appendChild(data);			    
      iproperty.createXML(xmlDoc, data);
    }
	    
		elem.appendChild(xmlItem);
	}
		
	/*
	 * Methode um alle internen Werte von einem XMLElement zu lesen
	 */		
	public void readXML(Node xmlItem)
  {
		// Name and Type are required; if either is missing, a NullPointerException results.
		// The property is set only when a DATA child exists, and with several DATA children the
		// last one wins.
		String name = xmlItem.getAttributes().getNamedItem("Name").getNodeValue();
		String type = xmlItem.getAttributes().getNamedItem("Type").getNodeValue();

		// Fills all three slots up front, so the item is complete even without a DATA child.
		setProperties(name, type, null);

		NodeList children = xmlItem.getChildNodes();
		
		for (int i = 0; i < children.getLength(); i++)
		{
			Node xmlElem = children.item(i);
			if (xmlElem.getNodeName().compareTo("DATA") == 0)
			{
				// Each DATA child gets a fresh property instance from the context's factory.
				IItemProperty iproperty = DataSourceContext.instance().itemFactory().newInstance();
			  iproperty.readXML(xmlElem);
				setProperties(name, type, iproperty);
			}
		}
	}
  
}
