/*
 * Shows one page at a time inside a container item, looking pages up by id through ScreenManagerV2
 * and keeping a stack of visited ids for back navigation. setActivePageId trims or grows the
 * stack, unloads the previous page and can load the new one. goBack pops back to the previous id,
 * and clear unloads every stacked page and empties the view. Loading runs on the UI thread and
 * fits the page to this frame's paint size before attaching its layout here. Lifecycle,
 * back-button and data calls are forwarded to the active page, and the active id is exposed as a
 * property and written to XML.
 */
package com.quaberix.flexcoder2.items;

import android.content.Context;

import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.items.consts.ItemConsts;
import com.quaberix.flexcoder2.items.consts.ItemPropertyConsts;
import com.quaberix.flexcoder2.managers.screen.ScreenManagerV2;
import com.quaberix.flexcoder2.tools.Logger;
import com.weltetor.datasource.AbstractTable;
import com.weltetor.datasource.matchers.IFrameLayout;
import com.weltetor.datasource.matchers.IPage;

import java.util.Stack;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FrameLayout extends ItemBase implements IFrameLayout
{
	private final String TAG = FrameLayout.class.getSimpleName();
	
	/**
	 * Id of the page currently shown; -1 means no page, and it starts at 0.
	 */
	public int activePageId = 0;
	/**
	 * Visited page ids with the active one on top; goBack needs at least two entries to step back.
	 */
	private Stack<Integer> pageIdStack;
	/**
	 * Self reference so the anonymous Runnable in loadActivePage can pass this frame to
	 * Page.getLayout, where plain this would be the Runnable.
	 */
	public FrameLayout instance;
	
	public FrameLayout(Context context, Page page, int id)
	{
		super(context, page, id);
		this.objectType = ItemConsts.FRAME_LAYOUT;
		this.instance = this;
		pageIdStack = new Stack<Integer>();
		super.setPosition(0, 0, 80, DynamicActivity.instance.getScreenHeight());
	}
	
	public FrameLayout(Context context, Page page, int id, int height)
	{
		super(context, page, id);
		this.objectType = ItemConsts.FRAME_LAYOUT;
		this.instance = this;
		pageIdStack = new Stack<Integer>();
		super.setPosition(0, 0, 80, height);
	}
	
	public void load()
	{
		loadActivePage();
		Logger.error(TAG + " method load");
	}
	
	public void unload()
	{
		try
		{
			Page p = activePage();
			if (p != null)
				p.unload();
		} catch (Exception ex) { ex.printStackTrace(); }
		Logger.error(TAG + " method unload activePageId => " + activePageId);
	}
	
	public int getPageIdStackSize()
	{
		try { 
			// Returns 0 instead of throwing if the stack cannot be read, so the stack-size
			// property always yields a number.
			return pageIdStack.size();
		} catch (Exception ex) {
			return 0;
		}
	}
	
	public void setActivePageId(int pageId, boolean loadEnable, boolean deleteStack)
	{
		Logger.error(TAG + " method setActivePageId pageId => " + pageId + ", loadEnable => " + loadEnable + ", deleteStack => " + deleteStack);
		int oldId = activePageId;
		// Clearing sets activePageId to -1, so the change check below passes for any real id. The
		// page shown before is still unloaded because oldId was captured first.
		if (deleteStack && pageIdStack != null)
		{
			while (! pageIdStack.isEmpty())
			{
				pageIdStack.pop();
			}
			activePageId = -1;
		}
		if (activePageId != pageId)
		{
			// Example with stack [1,2,3]: asking for 2 pops back to [1,2], and asking for 5 pushes
			// to give [1,2,3,5].
			if (! pageIdStack.isEmpty() && (int)pageIdStack.peek() != pageId)
			{
				if (pageIdStack.contains(pageId))
				{
					while (pageIdStack.peek() != pageId)
					{
						pageIdStack.pop();
					}
				}
				else
					pageIdStack.push(pageId);
			}
			else
			{
				// Reached when the stack is empty or its top already equals pageId; in the second
				// case the id is pushed again, so it appears twice in a row.
				pageIdStack.push(pageId);
			}
			try
			{
				((PageContainer)page).setChangeFrameLayout(this);
			} catch (Exception ex) { }
			if (pageId != oldId)
			{
				try
				{
					// Unloads the page that was shown before, looked up by oldId, since
					// activePageId still holds its old value or -1 at this point.
					Page old_p = ScreenManagerV2.sInstance.getPage(oldId);
					if (old_p != null)
						old_p.unload();
				} catch (Exception ex) { }
				
			}
			activePageId = pageId;
			// With loadEnable false, only the id and stack change; readPropertiesXML relies on
			// this to restore the id without drawing.
			if (loadEnable)
				loadActivePage();
		}
	}
	
	@Override
	public void performEvent(String event)
	{
		if (event != null)
		{
			// Only the back button is sent to the active page; every other event is handled by the
			// base item.
			if (event.compareTo(Event.ON_BACK_BUTTON_PRESSED)==0)
			{
				try
				{
					Page p = activePage();
					if (p!=null)
						p.performEvent(event);
				} catch (Exception ex) {
				}
			}
			else
				super.performEvent(event);
		}
	}
	
	private void loadActivePage()
	{
		DynamicActivity.instance.runOnUiThread(new Runnable() 
		{
			@Override
			public void run()
			{
				try
				{
					Page p = activePage();
					if (p != null)
					{
						// Order matters: the page loads first and is resized to this frame's paint
						// area. Its layout is attached into this frame last.
						p.load();
						p.reloadPositionsWithSize(getPaintWidth(), getPaintHeight());
						refreshBgImage();
						p.getLayout(instance, false);
					}
				} catch (Exception ex) { ex.printStackTrace(); }
			}
		});
	}
	
	public void reloadPosition()
	{
		super.reloadPosition();
		try
		{
			// After the base class moves or resizes the frame, the active page is reloaded so it
			// is laid out for the new bounds.
			loadActivePage();
		} catch (Exception ex) { }
	}
	
	public void loadWSTableUsedItems(AbstractTable aTable)
	{
		try
		{
			Page p = activePage();
			if (p != null)
				p.loadWSTableUsedItems(aTable);
		} catch (Exception ex) { ex.printStackTrace(); }
	}
	
	public void unloadButtonsWithGroupName(String groupName) 
	{
		try
		{
			Page p = activePage();
			if (p != null)
				p.unloadButtonsWithGroupName(groupName);
		} catch (Exception ex) { }
	}
	
	public int getActivePageId()
	{
		return activePageId;
	}

	public void goBack()
	{
		try
		{
			// Needs an active page and at least two stacked ids; with only one entry there is
			// nothing to return to.
			if (activePageId != -1 && pageIdStack.size() > 1)
			{
				EditBox.closeKeyboardFromActiveEditbox();
				pageIdStack.pop();
				final int newId = pageIdStack.peek();
				if (newId != -1)
				{
					try
					{
						// activePage() still resolves to the page being left, because activePageId
						// is only changed to newId afterwards.
						Page p = activePage();
						if (p != null)
							p.unload();
					} catch (Exception ex) { }
					activePageId = newId;
					loadActivePage();
				}
			}
		} catch (Exception ex) { }
	}
	
	public void clear()
	{
		if (pageIdStack != null)
		{
			// Unloads from the top of the stack down and skips the -1 placeholder id. The views
			// are removed on the UI thread once the stack is empty.
			while (! pageIdStack.isEmpty())
			{
				int id = pageIdStack.peek();
				if (id != -1)
				{
					try
					{
						Page p = ScreenManagerV2.sInstance.getPage(id);
						if (p != null)
							p.unload();
					} catch (Exception ex) { }
				}
				pageIdStack.pop();
			}
			activePageId = -1;
			DynamicActivity.instance.runOnUiThread(new Runnable() 
			{
				@Override
				public void run()
				{
					try
					{
						removeAllViews();
						FrameLayout.this.setBackgroundColor(android.graphics.Color.TRANSPARENT);
					} catch (Exception ex) { ex.printStackTrace(); }
				}
			});
		}
	}

	@Override
	public boolean setPropertyValue(String propertyID, String value)
	{
		// The base class gets the first chance at the property; the active page id is handled here
		// only when the base reports it unknown.
		boolean result = super.setPropertyValue(propertyID, value);
		if (! result)
		{
			if (propertyID.compareTo(ItemPropertyConsts.PROPERTY_ACTIVE_PAGE_ID) == 0)
			{
				// Integer.parseInt throws on a non-numeric value, and that exception is not caught
				// here.
				this.setActivePageId(Integer.parseInt(value), true, false);
				result = true;
			}
		}
		return result;
	}
	
	@Override
	public String getPropertyValue(String propertyID)
	{
		String result = super.getPropertyValue(propertyID);
		if (result == null)
		{
			if (propertyID.compareTo(ItemPropertyConsts.PROPERTY_ACTIVE_PAGE_ID) == 0)
				return "" + this.activePageId;
			if (propertyID.compareTo(ItemPropertyConsts.PROPERTY_STACK_SIZE) == 0)
				return "" + this.getPageIdStackSize();
		}
		return result;
	}
	
	@Override
	public void readPropertiesXML(Node oneProperty)
	{
		NodeList propertiesList = oneProperty.getChildNodes();
		for (int i = 0; i < propertiesList.getLength(); i++)
		{
			Node n = propertiesList.item(i);
			if (n.getNodeName().compareTo("PROPERTY") == 0)
			{
				// Each PROPERTY child needs both Name and Value attributes. The child is handed to
				// the base reader one at a time, and the active id is also applied here without
				// loading the page.
				String key = ((Node)n.getAttributes().getNamedItem("Name")).getNodeValue();
				String val = ((Node)n.getAttributes().getNamedItem("Value")).getNodeValue();
				super.readPropertiesXML(n);
				if (key.compareTo(ItemPropertyConsts.PROPERTY_ACTIVE_PAGE_ID) == 0)
					this.setActivePageId(Integer.parseInt(val), false, false);
			}
		}
	}
	
	@Override
	public org.w3c.dom.Element createPropertiesXML(Document doc, org.w3c.dom.Element parentElement)
	{
		org.w3c.dom.Element propertiesNode = super.createPropertiesXML(doc, parentElement);
		// Appends the active page id as one more PROPERTY element with Name and Value attributes,
		// mirroring what readPropertiesXML reads back.
		org.w3c.dom.Element property = doc.createElement("PROPERTY");
        property.setAttribute("Name", ItemPropertyConsts.PROPERTY_ACTIVE_PAGE_ID);
        property.setAttribute("Value", getActivePageId()+"");
        propertiesNode.appendChild(property);
        return propertiesNode;
	}
	
	@Override
	public void onCustomResume()
	{
		try
		{
			Page p = activePage();
			if (p != null)
				p.onCustomResume();
		} catch (Exception ex) { }
	}

	@Override
	public void onCustomPause()
	{
		try
		{
			Page p = activePage();
			if (p != null)
				p.onCustomPause();
		} catch (Exception ex) { }
	}
	
	private Page activePage()
	{
		return ScreenManagerV2.sInstance.getPage(activePageId);
	}

	@Override
	public IPage getActivePage()
	{
		return activePage();
	}
}
