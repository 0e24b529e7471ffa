/*
 * Keeps one shared list of CssItem style entries, which are looked up by integer id or by owner
 * object type. Entries arrive through addCss or through readXML, which creates, updates or removes
 * them from the element children of an XML node. Adding an entry whose id is already present
 * replaces the old entry and moves it to the end of the list. Lookups by owner type return the
 * first match in that order.
 */
package com.quaberix.flexcoder2.managers;

import com.quaberix.flexcoder2.system.CssItem;
import com.quaberix.flexcoder2.tools.Utilities;

import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CssManager
{
	private static CssManager										sInstance = null;
	/**
	 * Creates the single instance on first use. The method is synchronized, so concurrent first
	 * calls still create only one.
	 */
	public static synchronized CssManager getInstance()
	{
		if (Utilities.isNull(sInstance))
		{
			sInstance = new CssManager();
		}
		return sInstance;
	}
	/**
	 * The next getInstance call after this builds a new, empty manager.
	 */
	public static synchronized void destroyInstance()
	{
		Utilities._null(sInstance);
		sInstance = null;
	}

	/**
	 * Entries are kept in insertion order. The Vector does not keep ids unique; addCss does.
	 */
	protected Vector<CssItem> mData = new Vector<CssItem>();

	public static String CSS_ICON_HEIGHT = "Icon Height";
	public static String CSS_ICON_WIDTH = "Icon Width";
	public static String CSS_BG_RESOURCE = "Bg Resource";
	public static String CSS_ICON_ALIGNMENT = "Icon Alignment";
	public static String CSS_ICON_RESOURCE = "Icon Resource";
	public static String CSS_ICON_MARGIN = "Icon Margin";
	public static String CSS_FONT = "Text Font";
	public static String CSS_TEXT_COLOR = "Text Color";

	private CssManager()
	{
	}

	/**
	 * Removes any entry with the same id before appending, so the new item ends up last. For an
	 * unknown id, getCss returns null and Vector.remove(null) just returns false.
	 */
	public void addCss(CssItem _css)
	{
		if (mData == null)
		{
			mData = new Vector<CssItem>();
		}
		else
		{
			try
			{
				mData.remove(getCss(_css.id));
			}
			catch (Exception e)
			{
			}
		}
		mData.add(_css);
	}

	public CssItem getCss(int _id)
	{
		if (mData != null)
		{
			for (int i = 0; i < mData.size(); i++)
			{
				CssItem css = (CssItem) mData.elementAt(i);
				if (css.id == _id)
				{
					return css;
				}
			}
		}
		return null;
	}

	public CssItem getCssWithOwnerObjectType(String _ownerObjectType)
	{
		if (mData != null)
		{
			for (int i = 0; i < mData.size(); i++)
			{
				CssItem css = (CssItem) mData.elementAt(i);
				// The first match in list order wins. An entry with a null owner type throws here.
				if (css.ownerObjectType.compareTo(_ownerObjectType) == 0)
				{
					return css;
				}
			}
		}
		return null;
	}

	public void deleteCss(CssItem _css)
	{
		if (_css != null)
		{
			mData.remove(_css);
		}
	}

	/**
	 * Returns the live list itself, so any change the caller makes affects the manager.
	 */
	public Vector getData()
	{
		return mData;
	}

	/**
	 * Non-element children are skipped; every element child needs an integer Id attribute. Id is
	 * parsed outside the try, so a bad child aborts the rest of the loop.
	 */
	public void readXML(Node dataNode)
	{

		NodeList childnodes = dataNode.getChildNodes();
		for (int i = 0; i < childnodes.getLength(); i++)
		{
			Node childnode = childnodes.item(i);
			if (childnode.getNodeType() != Node.ELEMENT_NODE)
			{
				continue;
			}
			int id = Integer.parseInt(childnode.getAttributes().getNamedItem("Id").getNodeValue());
			String name = "";
			if (childnode.getAttributes().getNamedItem("Name") != null)
			{
				name = childnode.getAttributes().getNamedItem("Name").getNodeValue();
			}
			String isDeleted = "0";
			if (childnode.getAttributes().getNamedItem("IsDeleted") != null)
			{
				isDeleted = childnode.getAttributes().getNamedItem("IsDeleted").getNodeValue();
			}
			try
			{

				// An existing entry is updated in place, keeping whatever readXML does not
				// overwrite. addCss then moves it to the end.
				CssItem css = getCss(id);

				// A missing IsDeleted attribute counts as "0". Any other value, such as "1",
				// removes the entry with that id; an unknown id removes nothing.
				if (isDeleted.compareTo("0") == 0)
				{
					if (css == null)
					{
						css = new CssItem(id);
					}
					css.readXML(childnode);
					addCss(css);
				}
				else
				{
					sInstance.deleteCss(css);
				}
			}
			catch (Exception e)
			{
			}
		}
	}
}
