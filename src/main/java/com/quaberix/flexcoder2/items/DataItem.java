package com.quaberix.flexcoder2.items;

import android.content.Context;

/**
 * Item that holds data and takes no place in the page layout.
 */
public class DataItem extends ItemBase {

	public DataItem(Context context,Page page,int positionInPage) {
		
		super(context, page,positionInPage);		
		
	}
	
	// a data item is not laid out, so its position is ignored
	public void setPosition(int actualLeft,int actualTop,int width,int height)
	{
	}
	

}
