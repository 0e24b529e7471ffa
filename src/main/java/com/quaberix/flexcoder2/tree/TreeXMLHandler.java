/*
 * Reads PROPERTY child nodes from an XML properties node and copies each recognised name/value
 * pair into one TreeProperties instance that the handler keeps, then returns a clone of it. Names
 * listed in BASE_PROPERTIES are also passed, as whole DOM nodes, to whichever owner the handler
 * was built for: a Tree or a CustomRecylerView. The same stored instance backs
 * getPropertyValueAsString, pagingSize and maxItemSize, so those report whatever earlier reads
 * left in it.
 */
package com.quaberix.flexcoder2.tree;

import com.quaberix.flexcoder2.items.consts.ItemPropertyConsts;
import com.quaberix.flexcoder2.items.list.CustomRecylerView;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class TreeXMLHandler {
	
	/**
	 * Collects values across every bindXmlProperties call. It is created once per handler and
	 * never reset, so a property missing from a later XML keeps its earlier value.
	 */
	private TreeProperties mXmlProperties;
	
	/**
	 * Exact, case-sensitive names whose PROPERTY nodes are also forwarded to the owner's
	 * readGenericPropertiesFromXml.
	 */
	private String [] BASE_PROPERTIES = {

			//Thumb Base Properties
			"Bg Resource Id",
			"Value",
			"CSS Id",
			"Visible",
			"Enable",
			"DataSourceId",
			"TextColor"
	
	};
	
	/**
	 * Each constructor sets only one of the two owner fields and leaves the other null, so base
	 * properties are forwarded to exactly one owner.
	 */
	private Tree mAttachedTree;
	
	private CustomRecylerView recylerView;
	
	public TreeXMLHandler(CustomRecylerView recylerView) {
		this.recylerView = recylerView;
		mXmlProperties = new TreeProperties();
	}
	
	public TreeXMLHandler(Tree attachedTree) {
		mAttachedTree = attachedTree;
		mXmlProperties = new TreeProperties();
	}	

    
    public TreeProperties properties() { 
    	return mXmlProperties; 
    }
	
	/**
	 * Walks only the direct children and skips text nodes and any element not named PROPERTY. If a
	 * PROPERTY node lacks its Name or Value attribute, getNamedItem returns null and the call
	 * throws NullPointerException. Every pair goes through bindXmlProperties, including base
	 * properties.
	 */
	public TreeProperties readPropertiesXml(Node propertiesNode) {
		
		TreeProperties properties = new TreeProperties();

		NodeList childNodes = propertiesNode.getChildNodes();
        
        for(int j = 0; j < childNodes.getLength(); j++) {
    		
    		Node n = childNodes.item(j);
    		
     		if(n.getNodeName().equals("PROPERTY")) {
     			
                String name = n.getAttributes().getNamedItem("Name").getNodeValue();
                String value = n.getAttributes().getNamedItem("Value").getNodeValue();
                
                bindXmlProperties(name, value);
     		            
                 if(isParentProperty(name)) {
                	 
                	 if(mAttachedTree != null) {
                		 mAttachedTree.readGenericPropertiesFromXml(n);	
                	 }

                	 if(recylerView != null) {
                		 recylerView.readGenericPropertiesFromXml(n);	
                	 }
                 }
     		}
        }  
        
		// If cloning throws CloneNotSupportedException, the stack trace is printed and the empty
		// TreeProperties created above is returned instead of the collected values.
		try { properties = (TreeProperties)mXmlProperties.clone(); } catch (CloneNotSupportedException e) { e.printStackTrace(); }
		
		return properties;
	}
	
	/**
	 * Compares name against the ItemPropertyConsts keys by exact equality and stores the value in
	 * the matching field; unrecognised names are ignored. String fields keep the text as given,
	 * while numeric and boolean fields are parsed.
	 */
	public void bindXmlProperties(String name, String value) {
	
		if (name.equals(ItemPropertyConsts.PROPERTY_THUMB_DIRECTION)) {
            
			mXmlProperties.thumbDirection = mXmlProperties.directionFromString(value);
            
        } else if (name.equals(ItemPropertyConsts.PROPERTY_MARGIN_TOP)) {
            
        	mXmlProperties.bgMarginTop = value;
            
        } else if (name.equals(ItemPropertyConsts.PROPERTY_MARGIN_BOTTOM)) {
            
        	mXmlProperties.bgMarginBottom = value;
            
        } else if (name.equals(ItemPropertyConsts.PROPERTY_MARGIN_LEFT)) {
            
        	mXmlProperties.bgMarginLeft = value;
            
        } else if (name.equals(ItemPropertyConsts.PROPERTY_MARGIN_RIGHT)) {
            
        	mXmlProperties.bgMarginRight = value;
            
        } else if (name.equals(ItemPropertyConsts.PROPERTY_CELL_SPACE_WIDTH)) {
            
        	mXmlProperties.cellSpaceWidth = value;
            
        } else if (name.equals(ItemPropertyConsts.PROPERTY_CELL_SPACE_HEIGHT)) {
            
        	mXmlProperties.cellSpaceHeight = value;
            
        }  else if (name.equals(ItemPropertyConsts.PROPERTY_CELL_COUNT)) {
            
        	// Integer.parseInt throws NumberFormatException for text such as "12px", and the
        	// exception also propagates out of readPropertiesXml.
        	mXmlProperties.cellCount = Integer.parseInt(value);
            
        } else if (name.equals(ItemPropertyConsts.PROPERTY_VERTICAL_ALIGNMENT)) {
            
        	mXmlProperties.verticalAlignment = value;

        } else if (name.equals(ItemPropertyConsts.PROPERTY_HORIZONTAL_ALIGNMENT)) {
            
        	mXmlProperties.horizontalAlignment = value;

        }  else if (name.equals(ItemPropertyConsts.PROPERTY_CONTENT_VERTICAL_ALIGNMENT)) {
            
        	mXmlProperties.contentVerticalAlignment = value;

        } else if (name.equals(ItemPropertyConsts.PROPERTY_CONTENT_HORIZONTAL_ALIGNMENT)) {
            
        	mXmlProperties.contentHorizontalAlignment = value;

        } else if (name.equals(ItemPropertyConsts.PROPERTY_INDICATOR_ENABLE)) {
            
        	// Boolean.parseBoolean gives true only for "true" in any letter case, so "1" or "yes"
        	// become false.
        	mXmlProperties.indicatorEnable = Boolean.parseBoolean(value);

        } else if (name.equals(ItemPropertyConsts.PROPERTY_SCROLLBAR_VISIBLE)) {
            
        	mXmlProperties.scrollBarVisible = Boolean.parseBoolean(value);

        } else if (name.equals(ItemPropertyConsts.PROPERTY_PAGING)) {
            
        	mXmlProperties.pagingEnable = Boolean.parseBoolean(value);

        } else if (name.equals(ItemPropertyConsts.PROPERTY_KEEP_SELECTION)) {

            mXmlProperties.keepSelection = Boolean.parseBoolean(value);
            
        } else if (name.equals(ItemPropertyConsts.PROPERTY_PAGING_SIZE)) {
            
        	mXmlProperties.pagingSize = Integer.parseInt(value);
            
        }  else if (name.equals(ItemPropertyConsts.PROPERTY_MAX_ITEM_SIZE)) {
            
        	mXmlProperties.maxItemSize = Integer.parseInt(value);
            
        }
        
	}
	
	/**
	 * Reads values back from the stored properties as text. It returns null for any name without a
	 * branch, including the margin names that bindXmlProperties accepts. Numbers and booleans go
	 * through String.valueOf, so a cellCount of 5 gives "5".
	 */
	public String getPropertyValueAsString(String name) {
		
		if (name.equals(ItemPropertyConsts.PROPERTY_THUMB_DIRECTION)) {

            return mXmlProperties.directionAsString();
        
		} else if (name.equals(ItemPropertyConsts.PROPERTY_CELL_SPACE_WIDTH)) {
        	
        	return mXmlProperties.cellSpaceWidth;

        } else if (name.equals(ItemPropertyConsts.PROPERTY_CELL_SPACE_HEIGHT)) {

            return mXmlProperties.cellSpaceHeight;
            
        }  else if (name.equals(ItemPropertyConsts.PROPERTY_CELL_COUNT)) {
            
        	return String.valueOf(mXmlProperties.cellCount);
            
        } else if (name.equals(ItemPropertyConsts.PROPERTY_VERTICAL_ALIGNMENT)) {
            
        	return mXmlProperties.verticalAlignment;

        } else if (name.equals(ItemPropertyConsts.PROPERTY_HORIZONTAL_ALIGNMENT)) {
            
        	return mXmlProperties.horizontalAlignment;

        }  else if (name.equals(ItemPropertyConsts.PROPERTY_CONTENT_VERTICAL_ALIGNMENT)) {
            
        	return mXmlProperties.contentVerticalAlignment;

        } else if (name.equals(ItemPropertyConsts.PROPERTY_CONTENT_HORIZONTAL_ALIGNMENT)) {
            
        	return mXmlProperties.contentHorizontalAlignment;

        } else if (name.equals(ItemPropertyConsts.PROPERTY_INDICATOR_ENABLE)) {
            
        	return String.valueOf(mXmlProperties.indicatorEnable);

        } else if (name.equals(ItemPropertyConsts.PROPERTY_SCROLLBAR_VISIBLE)) {
            
        	return String.valueOf(mXmlProperties.scrollBarVisible);

        } else if (name.equals(ItemPropertyConsts.PROPERTY_PAGING)) {
            
        	return String.valueOf(mXmlProperties.pagingEnable);

        } else if (name.equals(ItemPropertyConsts.PROPERTY_KEEP_SELECTION)) {

            return String.valueOf(mXmlProperties.keepSelection);

        } else if (name.startsWith(ItemPropertyConsts.PROPERTY_PAGING_SIZE)) {
            
        	return String.valueOf(mXmlProperties.pagingSize);

        }  else if (name.startsWith(ItemPropertyConsts.PROPERTY_MAX_ITEM_SIZE)) {
            
        	return String.valueOf(mXmlProperties.maxItemSize);

        }												
                                                
        return null;
	}
	
	/**
	 * Checks every entry without stopping early, and the OR makes a single match decide the
	 * result: "Visible" gives true, "visible" gives false.
	 */
	private boolean isParentProperty(String name) {
    	
		boolean isParentProperty = false;

    	for(String p : BASE_PROPERTIES)
    		isParentProperty |= p.equals(name);

    	return isParentProperty;
    }
    
    /**
     * Returns the stored value, which stays at the TreeProperties default until some XML sets it.
     */
    public int pagingSize() { return mXmlProperties.pagingSize; }
    
    public int maxItemSize() { return mXmlProperties.maxItemSize; }
}
