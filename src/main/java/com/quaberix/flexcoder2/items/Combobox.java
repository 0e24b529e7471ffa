/*
 * Shows a dialog-mode spinner with an icon overlaid on it, and fills the spinner from a data table
 * by turning each row into display text and a value through the itemText and itemValue templates.
 * The selected position is kept in selectedItemPosition, which the selection listener and
 * setSelectedItem update. getPropertyValue and setPropertyValue read and change the selection by
 * text, value, index or table-row column. readPropertiesXML must set the templates before
 * loadWithTable or refresh uses them. Spinner changes are queued on the main looper, so they run
 * in posting order after the calling code returns.
 */
package com.quaberix.flexcoder2.items;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.quaberix.CustomSpinner;
import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.items.consts.ItemConsts;
import com.quaberix.flexcoder2.items.consts.ItemPropertyConsts;
import com.quaberix.flexcoder2.managers.FontManager;
import com.quaberix.flexcoder2.managers.MediaManager;
import com.quaberix.flexcoder2.managers.UtilityManager;
import com.weltetor.datasource.AbstractTable;
import com.weltetor.datasource.AbstractTableRow;

import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Combobox extends ItemBase {

	private CustomSpinner 			spinner;
	/**
	 * Bound to the main looper, so calls made off the UI thread can still change the spinner;
	 * posts run in the order they were queued.
	 */
	private Handler                 mainHandler;

	
	/**
	 * Null until the first addItem or loadWithTable; positions match the adapter because the
	 * adapter is built from this vector in order.
	 */
	public Vector<ListItem> 	items;
	/**
	 * Filled in for each table row by getReplaceStringWithTableRow; with the empty default every
	 * item gets the template's empty expansion.
	 */
	public String 				itemText 			= "";	
	public String 				itemValue 			= "";
	/**
	 * Not reset when items are reloaded, so a stale position can point past a shorter list;
	 * getSelectedTableRow then returns null.
	 */
	private int 				selectedItemPosition = 0;
	/**
	 * Only read in the adapter's getView, so a change appears once the spinner's views are
	 * redrawn.
	 */
	private int 				textAlignment 		= View.TEXT_ALIGNMENT_VIEW_START;
	
	public Combobox(Context context,Page page,int positionInPage) {
		
		super(context, page,positionInPage);
		objectType 			= ItemConsts.COMBOBOX;
		
		mainHandler = new Handler(Looper.getMainLooper());
		
		// Built on DynamicActivity.instance rather than the constructor's context.
		spinner = new CustomSpinner(DynamicActivity.instance, Spinner.MODE_DIALOG);

		spinner.setBackground(null);
		spinner.setBackgroundColor(Color.TRANSPARENT);
		
		spinner.setSpinnerEventsListener(new CustomSpinner.OnSpinnerEventsListener() {

		    @Override
		    public void onSpinnerOpened(Spinner spin) {
		    	performEvent(Event.ON_OPEN);
		    }

		    @Override
		    public void onSpinnerClosed(Spinner spin) {
		    	performEvent(Event.ON_CLOSE);
		    }
		});

		
		LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(spinner,lp);
		
		// Pinned to the right edge; refreshBgImage later replaces these layout params with the CSS
		// icon size and alignment.
		iconType = new ImageView(context);
		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_TOP, spinner.getId());
		lp.addRule(RelativeLayout.ALIGN_BOTTOM, spinner.getId());
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		iconType.setScaleType(ImageView.ScaleType.FIT_END);
		addView(iconType,lp);
		
	}
	
	/**
	 * Only stores the value and does not call super, so the View's own alignment is left as it is.
	 */
	@Override
	public void setTextAlignment(int value)
	{
		textAlignment = value;

	}
	/**
	 * Matches exactly "Right", "Left" or "Center"; any other text gives -1, and null throws
	 * NullPointerException.
	 */
	public int getAlignment(String vavlue)
	{
		 if(vavlue.compareTo("Right")==0) return View.TEXT_ALIGNMENT_VIEW_END;
		 if(vavlue.compareTo("Left")==0) return View.TEXT_ALIGNMENT_VIEW_START;
		 if(vavlue.compareTo("Center")==0) return View.TEXT_ALIGNMENT_CENTER;
		 return -1;
		
	}
	
	public void setEnable(boolean value)
	{
		super.setEnable(value);
		// Disabling the spinner as well stops the user from opening the list.
		spinner.setEnabled(value);
	}
	public void load()
	{
		super.load();
		try
		{
			// Queued after any adapter change that loadWithTable has already posted, so the
			// restored position is applied to the new list.
			mainHandler.post(new Runnable() {
		
			@Override
			public void run() {
				spinner.setSelection(selectedItemPosition);		
			}
		});
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		spinner.setContentDescription(accessibilityLabel);
	}
	
	@Override
	public void refresh()
	{
		// Without a data source this does nothing and the current items stay.
		if(getDataSource()!=null)
		{
		 loadWithTable(getDataSource().getFilteredTable());
		}
	}
	
	/**
	 * Rebuilds items from every non-null row, keeps each row on its ListItem, then swaps the
	 * adapter on the main thread. After the loop, tableRow holds the last row fetched, or null for
	 * an empty table, and that row is passed to the base class.
	 */
	public void loadWithTable(AbstractTable dataTable)
	{
		// A null table leaves items and the adapter unchanged.
		if(dataTable==null) return;
		
		int rCount 					= dataTable.getRowCount();
		AbstractTableRow tableRow 	= null;
		
		try
		{
			tableRow = items.elementAt(0).tableRow;
		} catch(Exception ex)
		{}

		// A new vector is created here so that addItem appends to it instead of the old list.
		items 		= new Vector<ListItem>();
		tableRow 	= null;
		
		for(int index=0;index<rCount;index++	)
		{
			tableRow = dataTable.getTableRow(index);
			if(tableRow!=null)
			{
				String text  	= getReplaceStringWithTableRow(tableRow,itemText);
				String value 	= getReplaceStringWithTableRow(tableRow,itemValue);
				
				ListItem obj = addItem(text, value);
				obj.tableRow = tableRow;
			}
		}
		
		// With zero rows, items is emptied and the spinner's adapter is cleared.
		if(items.size()>0)
		{
			// Display strings parallel to items, so spinner position i stands for items[i].
			String[] temp 				= new String[items.size()];
			for(int index=0;index<items.size();index++)
			{			
				temp[index]		= items.get(index).text;
			}

			// Removed on the calling thread right away, before the posted adapter swap, so no
			// ON_SELECTED fires in between.
			spinner.setOnItemSelectedListener(null);
			
			final ArrayAdapter spinnerArrayAdapter = new ArrayAdapter<String>
			(DynamicActivity.instance, android.R.layout.simple_spinner_dropdown_item,temp) {
		        // Styles the closed spinner's view with the item's font, colour, size and
		        // alignment, read at each call. The dropdown rows come from getDropDownView, which
		        // is not overridden, so they keep the default layout styling.
		        @Override
		        public View getView(int position, View convertView, ViewGroup parent) {
		        	
		            TextView v = (TextView) super.getView(position, convertView, parent);
		            v.setPadding(0, 0, 0, 0);
		            
		            Typeface font =	FontManager.instance.getFont(fontName);
		    		v.setTypeface(font);
		    		v.setTextColor(getTextColor());        	    		
		    		v.setTextSize(UtilityManager.getFlexFontSize(getFontSize(fontName),font));
		    		v.setTextAlignment(textAlignment);
		            return v;

		        }
	    	};

			// the selection listener is attached only after the adapter is set, so setting it fires no event
			mainHandler.post(new Runnable() {
			@Override
			public void run() {
				spinner.setAdapter(spinnerArrayAdapter);
				spinner.post(new Runnable() {
		        	 public void run() {
		        		 spinner.setOnItemSelectedListener(spinnerSelectListener);
		        	}
				});
			}
			});
		}
		else
		{
			spinner.setOnItemSelectedListener(null);
			mainHandler.post(new Runnable() {
			@Override
			public void run() {
				spinner.setAdapter(null);
			}
			});
		}
		
		// The base class receives the last row read, not the selected one.
		super.loadWithTableRow(tableRow);
		spinner.setContentDescription(accessibilityLabel);
		
	}
	/**
	 * Returns the new item so the caller can attach its table row.
	 */
	public ListItem addItem(String text,String value)
	{
		ListItem item = new ListItem(text,value);
		addItem(item);
		return item;				
	}
	@Override
	public AbstractTableRow getTableRow()
	{
		// Returns the selected item's row, or null if the lookup throws.
		try
		{
			return getSelectedTableRow();
		}catch(Exception ex)
		{
			return null;
		}
	}
	
	public void addItem(ListItem item)
	{
		if(items ==null) items = new Vector<ListItem>();
		items.addElement(item);
	}
	

	/**
	 * The position is stored before the event fires, so handlers that read the selected properties
	 * see the new choice.
	 */
	AdapterView.OnItemSelectedListener spinnerSelectListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
				selectedItemPosition = position;
				performEvent(Event.ON_SELECTED);
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			
		}

	};
	
	
	
	/**
	 * Clamps the position into range: with 3 items, 7 becomes 2 and -4 becomes 0. With an empty
	 * list the clamp gives -1, so the else branch selects 0 and selectedItemPosition is left
	 * unchanged. A not-found index of -1 therefore selects the first item.
	 */
	public void setSelectedItem(int position)
	{
		if(items!=null)
		{
			if(position<0)
				position = 0;
			else
			if(position>=items.size())
				position = items.size()-1;
			
		}
		
		if(items!=null && position>=0 && position<items.size())
		{
			selectedItemPosition = position;
			
			// selectedItemPosition is read when the runnable runs, so if two calls come quickly
			// the later value wins. The inner post queues it behind any adapter swap already
			// pending.
			DynamicActivity.instance.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {

					ListItem item = null;
					item = items.elementAt(selectedItemPosition);
					
					if(item!=null && spinner!=null)
					{
						mainHandler.post(new Runnable() {
						@Override
						public void run() {
							spinner.setSelection(selectedItemPosition);
							spinner.requestLayout();
						}
						});
					}
				}
			});
			
		}else
		if(spinner!=null)
		{
			mainHandler.post(new Runnable() {
				
				@Override
				public void run() {
					spinner.setSelection(0);
										
				}
			});
		}
	}
	/**
	 * If no item has the text, -1 is clamped to 0 and the first item is selected.
	 */
	public void setSelectedItemWithText(String text)
	{
		setSelectedItem(getIndexWithText(text));
	}
	public void setSelectedItemWithValue(String text)
	{
		setSelectedItem(getIndexWithValue(text));
	}
	/**
	 * Returns the first match, or -1 when nothing matches or items is null; a null text throws
	 * from compareTo.
	 */
	public int getIndexWithText(String text)
	{
		for(int key=0;items!=null && key<items.size();key++)
		{
			if(items!=null)
			{
				ListItem listItem = items.elementAt(key);
				if(listItem!=null && listItem.text.compareTo(text)==0)
					return key;
			}
		}
		return -1;
	}
	public int getIndexWithValue(String value)
	{
		for(int key=0;items!=null && key<items.size();key++)
		{
			if(items!=null)
			{
				ListItem listItem = items.elementAt(key);
				if(listItem!=null && listItem.value.compareTo(value)==0)
					return key;
			}
		}
		return -1;
	}
	public int getSelectedItemPosition()
	{
		return selectedItemPosition;		
	}
	
	@Override
	public boolean setPropertyValue(String propertyId,String value)
	{
		// The base class gets the property first; only ids it rejects are tried here.
		boolean result = super.setPropertyValue(propertyId, value);		
		if(!result)
		{
					
			if(propertyId.compareTo(ItemPropertyConsts.PROPERTY_SELECTED_TEXT)==0)
			{
				setSelectedItemWithText(value);
				return true;	
			}
			
			if(propertyId.compareTo(ItemPropertyConsts.PROPERTY_SELECTED_VALUE)==0)
			{
				setSelectedItemWithValue(value);
				return true;	
			}
			if(propertyId.compareTo(ItemPropertyConsts.PROPERTY_SELECTED_INDEX)==0)
			{
				// Non-numeric text throws NumberFormatException from parseInt.
				setSelectedItem(Integer.parseInt(value));
				return true;	
			}
			
			
			// The id has the form prefix|column. For example, an id ending in "|City" with the
			// value "Paris" selects the first item whose row has "Paris" in the City cell. Any
			// other number of parts falls through to return false.
			if(propertyId.startsWith(ItemPropertyConsts.PROPERTY_SELECTED_TABLEROW))
			{
				String array[]=UtilityManager.split(propertyId,'|');
				if(array.length==2)
				{
					for(int key=0;items!=null && key<items.size();key++)
					{
						if(items!=null)
						{
							ListItem listItem = items.elementAt(key);
							
							if(listItem!=null)
							{
								if(listItem.tableRow!=null)
								{
									String colValue = listItem.tableRow.getCellWithColumName(array[1]);
									if(colValue!=null && colValue.compareTo(value)==0)
									{
										setSelectedItem(key);
										return true;
									}
								}
							}
						}
					}
					return false;

				}
			}
			else
			if(propertyId.compareTo(ItemPropertyConsts.PROPERTY_TEXT_ALIGNMENT) == 0)
			{
				setTextAlignment(getAlignment(value));
				return true;
			}
			return false;
			
		}else
		return true;
	}
	
	@Override
	public String getPropertyValue(String propertyId)
	{
		// Moves the data source to the selected row first, so properties the base class resolves
		// read that row.
		setDataSourceSeek(getSelectedItemPosition());
		String result = super.getPropertyValue(propertyId);		
		if(result!=null) return result;
			
			ListItem item = null;
			
			try
			{
				// An empty list or an out-of-range position leaves item null, so the text and
				// value lookups return null.
				item= items.elementAt(getSelectedItemPosition());
			}catch(Exception ex){}
			
			if(propertyId.compareTo(ItemPropertyConsts.PROPERTY_SELECTED_TEXT)==0)
			{
				if(item!=null) return item.text;
			}
			else
			if(propertyId.compareTo(ItemPropertyConsts.PROPERTY_SELECTED_VALUE)==0)
			{
				if(item!=null) return item.value;
			}
			else
			if(propertyId.compareTo(ItemPropertyConsts.PROPERTY_SELECTED_INDEX)==0)
			{
				// Returned even when there are no items.
				return "" + getSelectedItemPosition();
			}else
			if(propertyId.startsWith(ItemPropertyConsts.PROPERTY_SELECTED_TABLEROW))
			{
				AbstractTableRow tableRow = getSelectedTableRow();
				if(tableRow!=null)
				{
					String array[]=UtilityManager.split(propertyId,'|');
					if(array.length==2)
						return tableRow.getCellWithColumName(array[1]);
				}
			}
			else
			if(propertyId.compareTo(ItemPropertyConsts.PROPERTY_TEXT_ALIGNMENT) == 0)
			{
				// Returns the numeric View constant, not the "Right", "Left" or "Center" text.
				return ""+ textAlignment;
			}
			
		return result;
	}
	
	public AbstractTableRow getSelectedTableRow()
	{
		if(items!=null && items.size()>getSelectedItemPosition())
		{
			return items.elementAt(getSelectedItemPosition()).tableRow;
		}
		return null;
	}
	
	public ImageView iconType;
	
	/**
	 * Each PROPERTY node needs Name and Value attributes, or getNamedItem returns null and this
	 * throws. Unrecognised names go to the base class one node at a time.
	 */
	@Override
	public void readPropertiesXML(Node node)
	{	
		NodeList nodeList = node.getChildNodes();
		
		for(int index=0;index<nodeList.getLength();index++)
		{
			Node nNode = nodeList.item(index);

			if(nNode.getNodeName().compareTo("PROPERTY")==0)
			{
				String name 	= nNode.getAttributes().getNamedItem("Name").getNodeValue();
				String value 	= nNode.getAttributes().getNamedItem("Value").getNodeValue();
				
				if(name.compareTo("Item Text")==0) 
					itemText = value;
				else
				if(name.compareTo("Item Value")==0) 
					itemValue = value;
				else
				if(name.compareTo(ItemPropertyConsts.PROPERTY_TEXT_ALIGNMENT) == 0)
				{
						setTextAlignment(getAlignment(value));
				}
				else
					super.readPropertiesXML(nNode);

			}
		}
		// Runs after the loop, so the margins come from the bg margin values as they stand after
		// all properties are read.
		setMarginValues();

	
	}
	
	/**
	 * Turns the background margins into flex values and applies them to the spinner only; the
	 * icon's placement is unaffected. Exceptions are printed and the old margins are kept.
	 */
	public void setMarginValues()
	{
		DynamicActivity.instance.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				try
				{	
					
						int marginLeft 		= DynamicActivity.instance.getFlexValue(bgMarginLeft);
						int marginRight 	= DynamicActivity.instance.getFlexValue(bgMarginRight);
						int marginTop 		= DynamicActivity.instance.getFlexValue(bgMarginTop);
						int marginBottom 	= DynamicActivity.instance.getFlexValue(bgMarginBottom);
						
						RelativeLayout.LayoutParams im_layoutParams = (RelativeLayout.LayoutParams) spinner.getLayoutParams();
	
				    	im_layoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
					    	
				    	spinner.setLayoutParams(im_layoutParams);
					    
				}catch(Exception ex)
				{
					ex.printStackTrace();
				}					
			}
		});
	}
	
	@Override
	public void refreshBgImage()
	{
		// After the base background is refreshed, the icon is sized and placed from cssItem. The
		// drawable is loaded on the calling thread, and the layout is changed on the UI thread.
		super.refreshBgImage();	
		try
		{
			Resource res = null;
			if(cssItem!=null)
				res = cssItem.getIconResource();
			
		if(res!=null)
		{
			final Drawable iconImage = MediaManager.instance.getDrawable(res.localResourceId);
		    DynamicActivity.instance.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
				
					try
					{
						boolean 	alignRight 	= cssItem.isIconAlignmentRight();
						int			margin		= cssItem.getIconMargin();
						
						int iconWidth 		= cssItem.getIconWidth();
						int iconHeight 		= cssItem.getIconHeight();
	
							// New params discard the constructor's rules and centre the icon
							// vertically at the chosen edge.
							LayoutParams params = new RelativeLayout.LayoutParams(iconWidth,iconHeight);
							params.addRule(RelativeLayout.CENTER_VERTICAL);

							if(alignRight)
							{
					    		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					    		// The same margin is applied on both sides whichever edge the icon
					    		// is on.
					    		params.setMargins(margin, 0, margin, 0);
							}
							else
							{
								params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
								params.setMargins(margin, 0, margin, 0);
							}
														
							iconType.setLayoutParams(params);
							
							    // A missing drawable keeps the previous image but still applies
							    // the new size and position.
							    if(iconImage!=null)
							    	iconType.setImageDrawable(iconImage);
					}catch(Exception ex)
					{}					
				}
		    });
		}
			
		}catch(Exception ex)
		{}
		
	}

}
