/*
 * Stores one virtual column as a two-slot vector, name at index 0 and value property at 1,
 * matching the two headers from getStaticColoumNames. createXML writes the name as an attribute
 * and the property into a DATA child. readXML rebuilds the property from DATA through the factory.
 */
package com.weltetor.datasource.filters;

import com.weltetor.datasource.property.IItemProperty;
import com.weltetor.datasource.property.ItemPropertyFactory;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class VirtualColumnItem extends Vector {
    /**
     * Set only by the factory constructor; the name-and-property constructor leaves it null.
     */
    ItemPropertyFactory factory;
    
	public VirtualColumnItem(ItemPropertyFactory factory) {
		this.factory = factory;
		// Starts with an empty name and a fresh property, so both slots exist before readXML runs.
		setProperties("", factory.newInstance());
	}
	
	public VirtualColumnItem(String _name, IItemProperty _ip) {
		setProperties(_name, _ip);
	}
	
	public void setProperties(String _name, IItemProperty _ip)
	{
		super.removeAllElements();
		super.add(_name);
		super.add(_ip);
	}
	
	public static Vector getStaticColoumNames()
	{
		Vector columNames = new Vector();
		columNames.add("Name");
		columNames.add("Value");
		return columNames;
	}

	public String getColumnName()
	{
		return (String)super.get(0);	
	}
	
	public IItemProperty getItemProperty()
	{
        Object ret = super.get(1);
        // A String in the value slot is turned into a property by the factory on each call and is
        // not stored back.
        if (ret instanceof String) {
            return factory.fromString((String) ret);
        }
	    
		return (IItemProperty)ret;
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
		Element xmlItem = xmlDoc.createElement("XML_VIRTUALCOLUMNITEM");
		xmlItem.setAttribute("Name", getColumnName());
		  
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
		String name = xmlItem.getAttributes().getNamedItem("Name").getNodeValue();
		NodeList children = xmlItem.getChildNodes();
		
		for (int i = 0; i < children.getLength(); i++)
		{
			Node xmlElem = children.item(i);
			if (xmlElem.getNodeName().compareTo("DATA") == 0)
			{
				// Each DATA child gets a fresh property and replaces both slots, so with several
				// DATA children the last one wins.
				IItemProperty iproperty = factory.newInstance();
			    iproperty.readXML(xmlElem);
				setProperties(name, iproperty);
			}
		}
	}

}
