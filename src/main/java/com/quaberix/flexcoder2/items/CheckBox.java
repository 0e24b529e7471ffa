/*
 * A page item that shows a check box as an image with a header text beside it. Clicking flips the
 * state between "1" and "0", swaps the normal and selected bitmaps and fires ON_CHANGE. Its state
 * is set from XML PROPERTY elements, from named property setters, or from a table row whose values
 * replace placeholders in the image URL, check value and header. loadResourceImage scales the icon
 * to the item's paint box and rebuilds both children's layout rules on the UI thread. horizantal
 * decides whether the icon sits on the left or the right.
 */
package com.quaberix.flexcoder2.items;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.items.consts.ItemConsts;
import com.quaberix.flexcoder2.items.consts.ItemPropertyConsts;
import com.quaberix.flexcoder2.managers.FontManager;
import com.quaberix.flexcoder2.managers.UtilityManager;
import com.weltetor.datasource.AbstractTableRow;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CheckBox extends ItemBase
{
	
	
	
	/**
	 * Shown while isCheck is not "1". loadResourceImage sets it from normalResource.
	 */
	public 	 Bitmap			normalImage;					
	/**
	 * Shown while isCheck is "1". loadSelectedResourceImage sets it, and only for resource type 1.
	 */
	public 	 Bitmap			selectedImage;					
	
	private  TextView   	headerTextView;
	
    private  ImageView      imageView;
    /**
     * Icon scale as a percentage of the bitmap size. It starts at 100, and loadResourceImage
     * resets it to 0, then sets it to fit the paint box.
     */
    public   int 			resizeRatio;
    public   int 			currentImgW;
    public   int 			currentImgH;				
	
	public   int 			resourceId;							
	/**
	 * Raw IsCheck value read from XML. loadWithTableRow resolves it against each row, and
	 * createPropertiesXML writes it back unchanged.
	 */
	public   String 		dataSourceIsCheck;					
	
	/**
	 * Alignment code from DynamicActivity.getAlignment. The value 5 places the icon on the right
	 * and the text to its left.
	 */
	public	 int			horizantal;
	
	/**
	 * After any setCheck call with a non-null value this holds only "1" or "0". It starts checked.
	 */
	public  String			isCheck;						
	public	String			header;							
	/**
	 * Header as read from XML, before table-row replacement. loadWithTableRow uses it as the
	 * template so that each row starts from the unreplaced text.
	 */
	public	String			headerOrg;						
	
	/**
	 * Both resources start with id -1, which the id setters treat as "no resource".
	 */
	public  Resource   		normalResource;					
	public  Resource   		selectedResource;					
	
	
	@SuppressLint("ResourceType") 
	public CheckBox(Context context, Page parent, int uniqueId) 
	{
		super(context, parent,uniqueId);
		
		resizeRatio = 100;
		header = "";
		headerOrg = "";
		isCheck = "1";
		objectType = ItemConsts.CHECKBOX;
		normalResource = new Resource(-1);
		selectedResource = new Resource(-1);
		
		// Default frame is the full screen width and 150 high, until properties or CSS change it.
		setPosition(0, 0, DynamicActivity.instance.getScreenWidth(), 150);
		
		imageView = new ImageView(context);
		// The fixed ids let the text view's RIGHT_OF and LEFT_OF rules point at the image view,
		// here and again in loadResourceImage.
		imageView.setId(1);
		RelativeLayout.LayoutParams rParamsIcon = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);		
		rParamsIcon.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rParamsIcon.addRule(RelativeLayout.CENTER_VERTICAL);
		rParamsIcon.setMargins(5, 0, 0,0);
		addView(imageView,rParamsIcon);			
		
		headerTextView = new TextView(context);
		headerTextView.setId(2);
		RelativeLayout.LayoutParams rParamsText = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rParamsText.addRule(RelativeLayout.RIGHT_OF,imageView.getId());
		rParamsText.addRule(RelativeLayout.CENTER_VERTICAL);
		rParamsText.setMargins(10, 0, 0,0);
		addView(headerTextView,rParamsText);
		
		
		
		setClickListener();
		
		
		
	}

	
	
	
	public void setHeader(String header)
	{
		this.header = header;
		if(headerTextView != null)
		{
			try
			{
				headerTextView.setText(header);
			}
			catch(Exception ex)
			{
				
			}
		}
		
	}
	public String getHeader()
	{
		return header;
	}
	
	public void setCheck(boolean isCheck)
	{
		if(isCheck)
			setCheck("1");
		else
			setCheck("0");
	}
	
	/**
	 * Maps "1" or "true" to "1" and any other non-null value to "0", so "yes" becomes "0". A null
	 * argument keeps the previous state but still refreshes the bitmap.
	 */
	public void setCheck(String isCheck)
	{
		if(isCheck != null)
		{
			if(isCheck.compareTo("1") == 0 || isCheck.compareTo("true") == 0)
				this.isCheck = "1";
			else
				this.isCheck = "0";
		}
		
		
		// The bitmap swap goes through DynamicActivity.instance.runOnUiThread, so callers need not
		// be on the UI thread themselves.
		DynamicActivity.instance.runOnUiThread(new Runnable() {
            public void run() 
            {
            	if(CheckBox.this.isCheck.compareTo("1") == 0)
            		imageView.setImageBitmap(selectedImage);
            	else
            		imageView.setImageBitmap(normalImage);
            }
      });
		
		
		
	}
	
	/**
	 * Normalises the same way setCheck does, and falls back to "0" when isCheck is null.
	 */
	public String getCheck()
	{
		if(isCheck != null)
		{
			if(isCheck.compareTo("1") == 0 || isCheck.compareTo("true") == 0)
				return "1";
			else
				return "0";
		}
		else
		{
			return "0";
		}
	}
	
	
	
    public void setClickListener()
	{
	    	setOnClickListener(new View.OnClickListener()
		{
	    		@Override
    		public void onClick(View v) 
    		{
    			onSelected();
    		}
		});			
	}
	
    @Override
    public void onSelected()
	{
		
    	// The state is toggled before ON_CHANGE fires, so handlers already see the new value.
    	if(isCheck.compareTo("1") == 0)
    		setCheck(false);
    	else
    		setCheck(true);
    	
		performEvent(Event.ON_CHANGE);
		
	}	
	
	
	
	
	@Override
	public void setCssId(int cssId)
	{
		super.setCssId(cssId);	
		
		
		
		// Runs after super.setCssId so that fontName and the text colour read here reflect the new
		// CSS. The font size is converted for the chosen typeface.
		Typeface tp=FontManager.instance.getFont(fontName);
		headerTextView.setTypeface(tp);
		headerTextView.setTextColor(getTextColor());
		headerTextView.setTextSize(UtilityManager.getFlexFontSize(getFontSize(fontName), tp));	
				
		
	}
	
		
	
	public void setNormalResourceId(int resId)
	{
		// A resource id of -1 is ignored, so the existing resource and image stay in place.
		if(resId == -1)
			return;
		this.normalResource.setLocalResourceId(resId);
		loadResourceImage();
	}

	
	public int getNormalResourceId()
	{
		return this.normalResource.localResourceId;
	}
	
	
	
	public void setSelectedResourceId(int resId)
	{
		if(resId == -1)
			return;
		
		this.selectedResource.setLocalResourceId(resId);
		loadSelectedResourceImage();
	}
	
	public void loadSelectedResourceImage()
	{
		// Bitmaps load only for resource type 1. For any other type selectedImage keeps its
		// previous value.
		int resourceType =  selectedResource.getResourceType();
		if(resourceType == 1)
		{
			this.selectedImage = selectedResource.getImage();
		}
	}
	
	public int getSelectedResourceId()
	{
		return this.selectedResource.localResourceId;
	}
	
	
	 @Override
	 public void load()
	 {
		 super.load();
		 setContentDescription(accessibilityLabel);
		 
	 }
	 
		
	@Override
	public void loadWithTableRow(AbstractTableRow excelRow)
	{
			super.loadWithTableRow(excelRow);
			setContentDescription(accessibilityLabel);
				
			String tmpImgUrl = normalResource.getOrgUrl();
			tmpImgUrl = this.getReplaceStringWithTableRow(excelRow, tmpImgUrl);
			
			// A non-empty value that does not start with "http" or "www" is passed as resource
			// parameters. Web values are stored as a URL with resource type 2. An empty string is
			// stored as a URL with the type left unchanged.
			if(tmpImgUrl.compareTo("") != 0 && !tmpImgUrl.startsWith("http") && !tmpImgUrl.startsWith("www"))
			{
				this.normalResource.setParams(tmpImgUrl);
			}
			else
			{
				this.normalResource.setUrl(tmpImgUrl);
				if(tmpImgUrl.startsWith("http") || tmpImgUrl.startsWith("www"))
				{
					normalResource.setResourceType(2);						
				}	
			}		
			
			this.loadResourceImage();
			
			// The check state and header come from the stored templates, not from current values,
			// so repeated rows do not build on earlier replacements.
			String tmpIsChecked = getReplaceStringWithTableRow(excelRow, dataSourceIsCheck);	
			setCheck(tmpIsChecked);
			
			String tmpHeader = this.headerOrg;
			tmpHeader = getReplaceStringWithTableRow(excelRow, tmpHeader);
			setHeader(tmpHeader);
	}	
		
	public void setResourceId(int resId)
	{
		if(resId == -1)
			return;
		
		this.normalResource.setLocalResourceId(resId);
		loadResourceImage();
	}
	
	public void loadResourceImage()
	{
		// If the resource yields no bitmap, the ratio stays 0 and the layout rules are left as
		// they were.
		this.resizeRatio = 0;
		
		this.normalImage = this.normalResource.getImage();
		
		if(normalImage != null)
		{
			final int imgW = normalImage.getWidth();
			final int imgH = normalImage.getHeight();
			
			
			
			// Fits the icon inside the paint box while keeping its aspect ratio, in integer
			// percent. Example: a 300x150 box and a 60x50 image give rh=500 and rw=300. The ratio
			// is 300, so the icon becomes 180x150.
			int rh = (getPaintWidth() * 100) / imgW;
			int rw = (getPaintHeight() * 100) / imgH;
			
			resizeRatio = rh < rw ? rh : rw;		
			
			
			
			// The position is reloaded before the layout change is posted to the UI thread.
			reloadPosition();
			
			
			DynamicActivity.instance.runOnUiThread(new Runnable() {
	            public void run() 
	            {
	    	        RelativeLayout.LayoutParams rParamsIcon = new RelativeLayout.LayoutParams(CheckBox.this.resizeRatio * imgW / 100,CheckBox.this.resizeRatio * imgH / 100);
	    	        RelativeLayout.LayoutParams rParamsText = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    	        rParamsIcon.addRule(RelativeLayout.CENTER_VERTICAL);
	    	        rParamsText.addRule(RelativeLayout.CENTER_VERTICAL);
	    	        
	    	        // With alignment 5 the icon is anchored right and the text sits left of it
	    	        // with a 10px right margin. Otherwise the constructor's arrangement is
	    	        // rebuilt: icon left, text to its right with a 10px left margin.
	    	        if(horizantal == 5)
	    	        {
	    	        	rParamsIcon.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	    	        	rParamsText.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	    	        	rParamsText.addRule(RelativeLayout.LEFT_OF,imageView.getId());
	    	        	rParamsText.setMargins(0, 0, 10,0);
	    	        	
	    	        }
	    	        else
	    	        {
	    	        	rParamsIcon.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	    	        	rParamsText.addRule(RelativeLayout.RIGHT_OF,imageView.getId());
	    	        	rParamsText.setMargins(10, 0, 0,0);
	    	        }
	    	        
	    	        
	    	        imageView.setLayoutParams(rParamsIcon);			
	    	        headerTextView.setLayoutParams(rParamsText);
	            }
			});
			
		}
		
	}
	
	
	
	
	@Override
	public int getWrapContentWidth()
	{
		// Wrap-content size is the unscaled normal bitmap, or 20 when no image has loaded.
		if(normalImage != null)
			return normalImage.getWidth();
		else
			return 20;
	}
	
	@Override
	public int getWrapContentHeight()
	{
		if(normalImage != null)
			return normalImage.getHeight();
		else
			return 20;
	}
	
	@Override
	public Element createPropertiesXML(Document doc,Element parentElement)
	{
	    Element elmPROPERTIES = super.createPropertiesXML(doc, parentElement);
	    
		Element resourceElement = doc.createElement("PROPERTY");	    
	    resourceElement.setAttribute("Name", "NormalResourceId");
	    resourceElement.setAttribute("Value",""+getNormalResourceId());
	    // Each resource PROPERTY carries the id as Value plus the child elements written by the
	    // resource's own createXML, which readPropertiesXML reads back with readXML.
	    normalResource.createXML(doc, resourceElement);
	    elmPROPERTIES.appendChild(resourceElement);
	    
	    resourceElement = doc.createElement("PROPERTY");	    
	    resourceElement.setAttribute("Name", "SelectedResourceId");
	    resourceElement.setAttribute("Value",""+getSelectedResourceId());
	    selectedResource.createXML(doc, resourceElement);
	    elmPROPERTIES.appendChild(resourceElement);
	    
	    Element propertyElement = doc.createElement("PROPERTY");	    
	    propertyElement.setAttribute("Name", "IsCheck");
	    // The template is written rather than the current state, so a data-bound value survives a
	    // save and load.
	    propertyElement.setAttribute("Value", dataSourceIsCheck);
	    elmPROPERTIES.appendChild(propertyElement);
	    

	    propertyElement = doc.createElement("PROPERTY");	    
	    propertyElement.setAttribute("Name", "Header");
	    propertyElement.setAttribute("Value", getHeader());
	    elmPROPERTIES.appendChild(propertyElement);	    


	    propertyElement = doc.createElement("PROPERTY");	    
	    propertyElement.setAttribute("Name", "HorizontalAlignment");
	    propertyElement.setAttribute("Value", horizantal +"");
	    elmPROPERTIES.appendChild(propertyElement);	    
	    
	    return elmPROPERTIES;
	}
	
	@Override
	public void readPropertiesXML(Node node)
	{
		 NodeList nodeList = node.getChildNodes();
		 // Only PROPERTY children are handled. Each one needs both Name and Value attributes.
		 // Names not matched here are passed to the base class one node at a time.
		 for (int i = 0; i < nodeList.getLength(); i++) 
		 {
			 Node childNode = nodeList.item(i);
			 
			 if(childNode.getNodeName().compareTo("PROPERTY") == 0)
			 {
				 String propertyName = childNode.getAttributes().getNamedItem("Name").getNodeValue();
				 String propertyValue = childNode.getAttributes().getNamedItem("Value").getNodeValue();
				 
				 if(propertyName.compareTo("NormalResourceId") == 0)
				 {
					 // The id is applied first, which may load an image, and readXML then restores
					 // the resource's remaining settings.
					 setNormalResourceId(Integer.parseInt(propertyValue)); 
					 normalResource.readXML(childNode);
				 }
				 else if(propertyName.compareTo("SelectedResourceId") == 0)
				 {
					 setSelectedResourceId(Integer.parseInt(propertyValue)); 
					 selectedResource.readXML(childNode);
				 }
				 else if(propertyName.compareTo("IsCheck") == 0)
				 {
					 try
					 {
						 setCheck(propertyValue);
					 }
					 catch(Exception ex)
					 {
						 
					 }
					 // The raw value is kept as the template even if setCheck threw.
					 dataSourceIsCheck = propertyValue;
				 }
				 else if(propertyName.compareTo("Header") == 0)
				 {
					 setHeader(propertyValue);
					 headerOrg = propertyValue;
				 }
				 else if(propertyName.compareTo("HorizontalAlignment") == 0)
				 {
					 // Changing the alignment re-runs loadResourceImage so that the layout rules
					 // are rebuilt for the new side.
					 horizantal = DynamicActivity.instance.getAlignment(propertyValue,false);
					 loadResourceImage();
				 }
				 else
				 {
					 super.readPropertiesXML(childNode);
				 }
			 }
		 }
	}
	
	
	
	
	@Override
	public boolean setPropertyValue(String property,String value)
	{
		// The base class gets the first chance. Only properties it does not claim are handled
		// here.
		if(!super.setPropertyValue(property,value))
		{
			if(property.compareTo(ItemPropertyConsts.PROPERTY_NORMAL_RESOURCE) == 0)
			{
				// Only the parameters change here. The position is reloaded, but normalImage is
				// not reloaded.
				this.normalResource.setParams(value);
				reloadPosition();
				return true;
			}
			else if(property.compareTo(ItemPropertyConsts.PROPERTY_SELECTED_RESOURCE) == 0)
			{
				this.selectedResource.setParams(value);
				reloadPosition();
				return true;
			}
			else if(property.compareTo(ItemPropertyConsts.PROPERTY_IS_CHECK) == 0)
			{
				try
				{
					setCheck(value);
				}
				catch(Exception ex)
				{
					
				}
	    		// Reports the property as handled even when setCheck threw.
	    		return true;
			}
			else if(property.compareTo(ItemPropertyConsts.PROPERTY_HEADER) == 0)
			{
	    		setHeader(value);
	    		return true;
			}
			else
			{				
				return false;
			}
		}
		else
		{
			return true;
		}
	}
	
	@Override
	public String getPropertyValue(String property)
	{
		String result = super.getPropertyValue(property);
		// A null from the base class means it did not handle the property. If a matching resource
		// is null, the method still returns that null.
		if(result == null)
		{
			if(property.compareTo(ItemPropertyConsts.PROPERTY_NORMAL_RESOURCE) == 0)
			{
				if(normalResource != null)
					return normalResource.getParams();
			}
			else if(property.compareTo(ItemPropertyConsts.PROPERTY_SELECTED_RESOURCE) == 0)
			{
				if(this.selectedResource != null)
					return this.selectedResource.getParams();
			}
			else if(property.compareTo(ItemPropertyConsts.PROPERTY_IS_CHECK) == 0)
			{
	    		return getCheck();
			}
			else if(property.compareTo(ItemPropertyConsts.PROPERTY_HEADER) == 0)
			{
	    		return getHeader();
			}
		}
		
		return result;
	}
	
	
	
	
	
	
	
}
