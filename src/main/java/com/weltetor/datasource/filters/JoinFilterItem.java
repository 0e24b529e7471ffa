/*
 * Represents one join condition as a four-slot vector holding table name, column name, join table
 * name and join column name. The source type (Table or Datasource) is kept in a separate field.
 * createXML writes all four names and the type as attributes, and readXML reads them back.
 */
package com.weltetor.datasource.filters;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class JoinFilterItem extends Vector
{
  public static final String TYPE_DATASOURCE = "Datasource";

  public static final String TYPE_TABLE = "Table";
  
  /**
   * Held outside the vector slots, so it is not one of the four columns named by
   * getStaticColoumNames.
   */
  private String type = TYPE_TABLE;
  
  public String getType()
	{
    return type;
  }
  
  
	public JoinFilterItem()
	{
		setProperties("", "", "", "");
	}
  
	public JoinFilterItem(String _tn, String _cn, String _jt, String _jc) 
  {
		setProperties(_tn, _cn, _jt, _jc);
	}
	
	public void setProperties(String _tn, String _cn, String _jt, String _jc)
  {
		super.removeAllElements();
		super.add(_tn);
		super.add(_cn);
		super.add(_jt);
		super.add(_jc);
	}
	
	public static Vector getStaticColoumNames()
  {
		Vector columNames = new Vector();
		columNames.add("Table Name");
		columNames.add("Column Name");
		columNames.add("Join Table Name");
		columNames.add("Join Column Name");
		return columNames;
	}

	public String getTableName()
  {
		return (String)super.get(0);	
	}
	
	public String getColumnName()
  {
		return (String)super.get(1);	
	}
	
	public String getJoinTableName()
  {
		return (String)super.get(2);	
	}
	
	public String getJoinColumnName()
  {
		return (String)super.get(3);	
	}
	
	public String toString()
  {
		return getColumnName();
	}	

	/*
	 * Methode um alle internen Werte in ein XMLElement umzuwandeln
	 */		
	public void createXML(Document xmlDoc, Element elem)
	{
		Element xmlItem = xmlDoc.createElement("JOINFILTERITEM");
    xmlItem.setAttribute("TableName", getTableName());
		xmlItem.setAttribute("ColumnName", getColumnName());
		xmlItem.setAttribute("JoinTableName", getJoinTableName());
		xmlItem.setAttribute("JoinColumnName", getJoinColumnName());
    xmlItem.setAttribute("Type", type);
    
		elem.appendChild(xmlItem);
	}
		
	/*
	 * Methode um alle internen Werte von einem XMLElement zu lesen
	 */		
	public void readXML(Node xmlItem)
  {
    try
    {
      // If any of the four name attributes is missing, the resulting NullPointerException is
      // swallowed before the type or names change, leaving the item as it was.
      String tn = xmlItem.getAttributes().getNamedItem("TableName").getNodeValue();
      String cn = xmlItem.getAttributes().getNamedItem("ColumnName").getNodeValue();
      String jt = xmlItem.getAttributes().getNamedItem("JoinTableName").getNodeValue();
      String jc = xmlItem.getAttributes().getNamedItem("JoinColumnName").getNodeValue();
      
      // The Type attribute is optional; without it the current type, Table by default, stays.
      Node _type = xmlItem.getAttributes().getNamedItem("Type");
  		if (_type != null)
  		{
        type = _type.getNodeValue();
      }
      setProperties(tn, cn, jt, jc);
    }
    catch (Exception e)
    {
    }
  }
  
  public boolean isTable()
  {
    // Only the exact "Datasource" string counts as a data source; any other value, including one
    // read from XML, is treated as a table.
    return TYPE_DATASOURCE.equals(getType()) ? false : true;
  }
  
  public void makeDataSource()
  {
    type = TYPE_DATASOURCE;
  }
  
  public void makeTable()
  {
    type = TYPE_TABLE;
  }

}
