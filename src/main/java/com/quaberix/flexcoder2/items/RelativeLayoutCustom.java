/*
 * Container item that holds other page items, either directly or inside a ScrollView wrapping an
 * inner RelativeLayout. addView sends children to the inner layout when scrolling is on and builds
 * that structure lazily on first use. Children are found by scanning the page's item list for
 * items that point back to this container.
 */
package com.quaberix.flexcoder2.items;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.quaberix.flexcoder2.items.consts.ItemConsts;
import com.quaberix.flexcoder2.items.consts.ItemPropertyConsts;
import com.quaberix.flexcoder2.managers.screen.ScreenManagerV2;
import com.weltetor.datasource.AbstractTable;

import java.util.Vector;

public class RelativeLayoutCustom extends ItemBase {

	public boolean isScrollEnabled = false;
	public RelativeLayout contentLayout;
	public ScrollView scrollView;
	/**
	 * Guards one-time setup. It is set even when scrolling is off, so a non-scrolling container
	 * also counts as attached.
	 */
	private boolean isChildrenAttached = false;

	public RelativeLayoutCustom(Context context, Page page, int id) {
		super(context, page, id);
		objectType = ItemConsts.RELATIVELAYOUT;

	}
	
	/**
	 * Rebuilds from scratch: empties both views, builds a new ScrollView and inner layout, and
	 * re-adds each page item whose rlc is this container with its custom params. scrollView and
	 * contentLayout must already exist, because they are dereferenced first.
	 */
	public void recalculateWrapContent(){
		scrollView.removeAllViews();
		contentLayout.removeAllViews();
		initWithScroll();
		if (this.page.itemList!=null){
			for (int i = 0; i< this.page.itemList.size();i++){
				ItemBase item = this.page.itemList.elementAt(i);
				if (item.rlc == this){
					this.addView(item, item.getCustomLayoutParam());
				}
			}
			
		}
	}

	public void initWithScroll() {
		addChildren();
	}

	private void addChildren() {
		isChildrenAttached = true;
		if(isScrollEnabled) {
			scrollView = new ScrollView(getContext());
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			
			// super.addView puts the ScrollView into this container itself instead of routing it
			// into contentLayout.
			super.addView(scrollView, layoutParams);
			contentLayout = new RelativeLayout(getContext());
			scrollView.addView(contentLayout, new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT));
		}
	}
	
	@Override
	public void addView(View v, ViewGroup.LayoutParams params) {
		if (!isChildrenAttached)
			addChildren();
		// isScrollEnabled must be set, through readPropertiesXML, before the first addView,
		// because that call fixes the structure.
		if (isScrollEnabled)
			contentLayout.addView(v, params);
		else
			super.addView(v, params);
	}
	
	@Override
	public void readPropertiesXML(org.w3c.dom.Node property) {
		org.w3c.dom.NodeList propertyies = property.getChildNodes();
		for (int i = 0; i < propertyies.getLength(); i++) {
			org.w3c.dom.Node thisProperty = propertyies.item(i);
			if (thisProperty.getNodeName().compareTo(
					"PROPERTY") == 0) {
				String name = thisProperty.getAttributes()
						.getNamedItem("Name")
						.getNodeValue();
				String value = thisProperty.getAttributes()
						.getNamedItem("Value")
						.getNodeValue();
				if (name
						.compareTo(ItemPropertyConsts.PROPERTY_SCROLL_ENABLED) == 0) {
					isScrollEnabled = BooleanWrapper.getBoolean(value);
				} else {
					super.readPropertiesXML(thisProperty);
				}
			}
		}
	}
	@Override
	public boolean setVisible(boolean isVisible)
	{
		// After the base change, each child whose relative layout has this id reapplies its own
		// stored visibility. The base result is returned.
		boolean versionCode=super.setVisible(isVisible);
		if (page!=null)
		{
			Vector<ItemBase> itemList=page.itemList;
			if(itemList!=null)
			{
				for(int i=0;i<itemList.size();i++)
				{
					ItemBase tmpitemBase=itemList.elementAt(i);
					if(tmpitemBase==null)
						continue;
					if(tmpitemBase.getRelativeLayout()!=null)
					{
						if(tmpitemBase.getRelativeLayout().getId()==getId())
						{
							tmpitemBase.setVisible(tmpitemBase.getVisible());
						}
					}
				}
			}
		}
		return versionCode;
	}
	
	public void loadWSTableUsedItems(AbstractTable aat){
		try{
			// Delegates to whichever page is current in ScreenManagerV2, not necessarily this
			// item's page. Failures are printed and not rethrown.
			Page tmpCurrentPage= ScreenManagerV2.sInstance.getCurrentPage();
			if (tmpCurrentPage!=null){
				tmpCurrentPage.loadWSTableUsedItems(aat);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
