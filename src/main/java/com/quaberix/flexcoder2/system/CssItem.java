/*
 * Holds one style entry: an id, a list of named property values, and fields derived from
 * particular names such as background and icon resources, icon size, margin and alignment. readXML
 * passes each PROPERTY child of a PROPERTIES node to addCssItemProperty, which replaces any entry
 * with the same name and updates the matching derived field. OwnerObjectType goes to its own field
 * instead of the list. Icon sizes stay strings and are converted through DynamicActivity.instance
 * only when read, so that instance must exist by then.
 */
package com.quaberix.flexcoder2.system;

import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.items.Resource;
import com.quaberix.flexcoder2.managers.CssManager;
import com.quaberix.flexcoder2.managers.IdGenerator;
import com.quaberix.flexcoder2.tools.Utilities;

import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CssItem
{
    public int id;

    private class CssItemProperty
    {
        public String text;
        public String value;
        
        CssItemProperty(String text, String value)
        {
            setParams(text, value);
        }
        
        void setParams(String text, String value)
        {
            this.text = text;
            this.value = value;
        }
    }
    
    /**
     * When filled through addCssItemProperty it holds at most one entry per name, in insertion
     * order; a replaced name moves to the end.
     */
    public Vector<CssItemProperty> properties = new Vector<CssItemProperty>();
    
    public Resource bgResource;
    public Resource iconResource;
    
    /**
     * Icon size and margin values stay unconverted strings until getIconWidth, getIconHeight or
     * getIconMargin converts them.
     */
    public String iconWidth = "0";
    public String iconHeight = "0";
    public String iconMargin = "0";
    public String iconAlignment = "Right";
    private final String LEFT = "Left";
    private final String RIGHT = "Right";
    public String ownerObjectType = "ALL";
    
    /**
     * An explicit id is reported to the CSS id generator through setMaxId before it is stored.
     */
    public CssItem(int id)
    {
        // -1 requests a newly generated id
        if (id == -1)   id = IdGenerator.getInstance().getNewId(IdGenerator.GENERATOR_CSS);
        else IdGenerator.getInstance().setMaxId(IdGenerator.GENERATOR_CSS,id);
        
        this.id = id;
    }
	
	
    public void setBgResource(String resName)
    {
        // A null name, as judged by Utilities.isNull, keeps the previous background resource.
        if (Utilities.isNull(resName)) return;
        bgResource = new Resource(resName);
    }

    public void setIconResource(String resName)
    {
        if (Utilities.isNull(resName)) return;
        iconResource = new Resource(resName);
    }

    public Resource getBgResource()
    {
        // The resource is reloaded on every call before it is returned.
        if (Utilities.isNotNull(bgResource)) bgResource.reload();
        return bgResource;
    }

    public Resource getIconResource()
    {
        if (Utilities.isNotNull(iconResource)) iconResource.reload();
        return iconResource;
    }

    public int getBgResourceId()
    {
        // Returns -1 when no resource is set, so isThereResource(-1) is true for an item lacking
        // either resource.
        if (bgResource != null) return bgResource.localResourceId;
        else return -1;
    }

    public int getIconResourceId()
    {
        if (Utilities.isNotNull(iconResource)) return iconResource.localResourceId;
        else return -1;
    }

    public boolean isIconAlignmentRight()
    {
        // The comparison ignores case; null or any other value, such as "Left", counts as not
        // right.
        return (Utilities.isNotNull(iconAlignment) && iconAlignment.equalsIgnoreCase(RIGHT));
    }

    public int getIconWidth()
    {
        return DynamicActivity.instance.getFlexValue(iconWidth);
    }
    
    public int getIconHeight()
    {
        return DynamicActivity.instance.getFlexValue(iconHeight);
    }
    
    public int getIconMargin()
    {
        return DynamicActivity.instance.getFlexValue(iconMargin);
    }

    public boolean isThereResource(int resourceId)
    {
        return (getBgResourceId() == resourceId || getIconResourceId() == resourceId);
    }
    
	
	/**
	 * Returns null for unknown names; OwnerObjectType is kept outside the list and is not found
	 * here.
	 */
	public String getParamValue(String text)
    {
	    CssItemProperty property = getCssItemProperty(text);
		if (property != null)   return property.value;
        return null;
	}
	
	public String getOwnerObjectType()
	{
		return ownerObjectType;
	}
	
	public void setOwnerObjectType(String ownerObjectType)
	{
		this.ownerObjectType=ownerObjectType;
	}
	
	
    public void addCssItemProperty(String text, String value)
    {
        if (properties == null)
        {
            properties = new Vector<CssItemProperty>();
        }
        else  // drop an existing property with the same name
        {
            try
            {
                // When no entry matches, the lookup returns null and removing it changes nothing;
                // an exception during the lookup is ignored.
                properties.remove(getCssItemProperty(text));   
            }
            catch (Exception e) { }
        }
        CssItemProperty property = new CssItemProperty(text,value);
        properties.add(property);
        
        // Names are matched case-sensitively; for example, adding CSS_ICON_WIDTH with "20" stores
        // the pair and also sets iconWidth to "20".
        if (text.compareTo(CssManager.CSS_BG_RESOURCE) == 0) setBgResource(value);
        else if (text.compareTo(CssManager.CSS_ICON_RESOURCE) == 0) setIconResource(value);
        else if (text.compareTo(CssManager.CSS_ICON_MARGIN) == 0) iconMargin = value;
        else if (text.compareTo(CssManager.CSS_ICON_ALIGNMENT) == 0) iconAlignment = value;
        else if (text.compareTo(CssManager.CSS_ICON_WIDTH) == 0) iconWidth = value;
        else if (text.compareTo(CssManager.CSS_ICON_HEIGHT) == 0) iconHeight = value;
    }
     
    public CssItemProperty getCssItemProperty(String text)
    {
        if (properties != null)
        {
            CssItemProperty property;
            for (int i = 0; i< properties.size(); i++)
            {
                property = (CssItemProperty)properties.elementAt(i);
    		    // The first exact, case-sensitive match wins.
    		    if (property.text.compareTo(text) == 0)	return property;
            }
        }
        return null;
    }
    
    
    public void readXML(Node node)
    {
        Node propertiesNode;
        NodeList nodeList = node.getChildNodes();
        for (int i=0; i<nodeList.getLength(); i++)
        {
            propertiesNode = nodeList.item(i);

            // Only direct children named PROPERTIES are read; other children are skipped.
            if (propertiesNode.getNodeName().compareTo("PROPERTIES") == 0) readPropertiesXML(propertiesNode);
        }
    }
    
    public void readPropertiesXML(Node node)
    {
        Node propertyNode;
        NodeList nodeList = node.getChildNodes();
        for (int i=0; i<nodeList.getLength(); i++)
        {
            propertyNode = nodeList.item(i);
            
            if (propertyNode.getNodeName().compareTo("PROPERTY") == 0)
            {
                // A PROPERTY node without a Name or Value attribute throws NullPointerException,
                // which reaches the caller.
                String name =  propertyNode.getAttributes().getNamedItem("Name").getNodeValue();
                String value =  propertyNode.getAttributes().getNamedItem("Value").getNodeValue();
                // OwnerObjectType sets its own field and is never added to the properties list.
                if(name.compareTo("OwnerObjectType")==0)
                {
                	setOwnerObjectType(value);
                }
                else
                	addCssItemProperty(name,value);
            }
        }
    }
}
