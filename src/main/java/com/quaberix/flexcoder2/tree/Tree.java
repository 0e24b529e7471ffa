/*
 * Shows the rows of a data-source table as a scrollable grid of cells, one cell per row, by
 * binding a small recycled pool of TreeGroup views to only the cells near the visible area.
 * Loading the filtered table runs calculateTotalSize, createActiveGroups, refreshList and
 * loadTreeGroupsOnScreen in that order, because each step uses the sizes or views set up by the
 * one before it. The cell geometry fields, the pool and focusedGroupIndex are shared by every
 * method, and the same index-to-position formulas appear in loading, positioning, hit testing and
 * scrolling. The focused row is drawn by designGroup, the template whose normal and selected pages
 * every pooled cell copies. Touches are mapped to row indexes here, and the two inner scroll views
 * drive lazy loading, snap-to-item, paging and the endless-list footer.
 */
package com.quaberix.flexcoder2.tree;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.quaberix.flexcoder2.actions.LoadDataAction;
import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.interfaces.ClickListener;
import com.quaberix.flexcoder2.interfaces.ImageScaleAndDragInterface;
import com.quaberix.flexcoder2.items.Event;
import com.quaberix.flexcoder2.items.ItemBase;
import com.quaberix.flexcoder2.items.ItemProperty;
import com.quaberix.flexcoder2.items.Page;
import com.quaberix.flexcoder2.items.consts.ItemConsts;
import com.quaberix.flexcoder2.items.consts.ItemLayoutConsts;
import com.quaberix.flexcoder2.items.consts.ItemPropertyConsts;
import com.quaberix.flexcoder2.managers.IdGenerator;
import com.quaberix.flexcoder2.managers.UtilityManager;
import com.quaberix.flexcoder2.managers.screen.ScreenManagerV2;
import com.quaberix.flexcoder2.system.AndroidDataSourceExtensions;
import com.quaberix.flexcoder2.tools.ExceptionUtils;
import com.quaberix.flexcoder2.tools.Logger;
import com.quaberix.flexcoder2.tree.TreeProperties.THUMB_DIRECTION;
import com.quaberix.flexcoder2.tree.utils.EndlessListHttpListener;
import com.weltetor.datasource.AbstractTable;
import com.weltetor.datasource.AbstractTableRow;
import com.weltetor.datasource.DataSourceConstants;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Tree extends ItemBase implements ClickListener, View.OnLongClickListener, View.OnClickListener
{
	/**
	 * Shared by both scroll views: cancelled and cleared at the start of each of their touch
	 * events, then created again on ACTION_UP when the indicator is on and paging is off.
	 */
	private ScrollEndTrigger						trg					= null;

	public static String							HORIZONTAL			= "Horizontal";
	public static String							VERTICAL			= "Vertical";
	/**
	 * Rows of the current filtered table. Every row index used here, whether in group.id,
	 * focusedGroupIndex or the selection properties, is an index into this vector.
	 */
	protected Vector<AbstractTableRow>				TableRows			= new Vector<AbstractTableRow>();
	/**
	 * Index into TableRows of the focused row. Some setters store it without a range check, so
	 * getTableRow returns null for a stale value.
	 */
	protected int									focusedGroupIndex	= 0;

	/**
	 * cellW and cellH are the size of each cell in pixels and are set by calculateCellSize.
	 * totalWidth and totalHeight are the full content size and are set by calculateTotalSize.
	 */
	public int										cellCount			= 0;
	public int										totalHeight			= 0;
	public int										totalWidth			= 0;
	public int										cellW				= 0;
	public int										cellH				= 0;
	private int										prevCellH			= 0;
	/**
	 * columnSize and rowSize describe the whole grid. The OnScreen pair gives how many columns and
	 * rows the pool must cover, and createActiveGroups multiplies them to get the pool size.
	 */
	public int										columnSize			= 1;
	public int										rowSize				= 1;
	public int										columnSizeOnScreen	= 1;
	public int										rowSizeOnScreen		= 1;
	/**
	 * Padding around the grid content, taken from the background margins through getFlexValue.
	 */
	public int										cellMarginLeft;
	public int										cellMarginRight;
	public int										cellMarginTop;
	public int										cellMarginBottom;
	int												cellSpaceW			= 0;
	int												cellSpaceH			= 0;
	/**
	 * True while calculateTotalSize is asking the page to reload positions, so that a nested call
	 * does not start another reload.
	 */
	private boolean									reloadOnProcess		= false;

	/**
	 * Pool of recycled TreeGroup views. A group whose id is -100 is free, and a group whose id is
	 * 0 or more shows that row index.
	 */
	public Vector									activeGroupList;

	private ImageScaleAndDragInterface				mImageScaleAndDragInterface;
	/**
	 * Template cell. Every pooled group gets a copy of its normal page. It also acts as the
	 * focused-row overlay, laid out at the focused cell with its selected page loaded.
	 */
	public TreeGroup								designGroup;

	/**
	 * Row index under the latest event seen by mainRelativedispatchTouchEvent.
	 * selectedStartItemIndex is the row under the ACTION_DOWN, and onClick(View) fires only when
	 * the two match.
	 */
	private int										selectedItemIndex	= -1;
	private int										selectedStartItemIndex = -1;
	private TreeMainRelative						mainRelativeLayout;

	private TreeXMLHandler							mXmlHandler;
	private HttpWatcher								mHttpWatcher;
	private ProgressBar								progressBarFooter;
	private MyHorizontalScrollView					horizontalScrollView;
	private MyVerticalScrollView					verticalScrollView;
	/**
	 * Set from the touched group's onInterceptTouchEvent. When the group took the event,
	 * onClick(View) does nothing.
	 */
	boolean isHandled = false;

	/**
	 * Both scroll views are added here, and refreshList later shows only the one that matches the
	 * thumb direction. The image interface is built before designGroup, and
	 * setActiveGroupImageInterfaces hands it to the groups once the pool exists.
	 */
	public Tree(Context context, Page owner, int screenIndex)
	{
		super(context, owner, screenIndex);
		objectType = ItemConsts.TREE;
		setPosition(0, 0, 80, owner.getBodyLayoutHeight());
		this.TableRows = new Vector<AbstractTableRow>();

        mXmlHandler = new TreeXMLHandler(this);
		mHttpWatcher = new HttpWatcher();
		horizontalScrollView = new MyHorizontalScrollView(context);
		verticalScrollView = new MyVerticalScrollView(context);
		progressBarFooter = new ProgressBar(context);
		progressBarFooter.setVisibility(View.GONE);
		horizontalScrollView.setFadingEdgeLength(0);
		verticalScrollView.setFadingEdgeLength(0);


		addView(horizontalScrollView);
		addView(verticalScrollView);
		initInterface();
		designGroup = new TreeGroup(context);
	}

	/**
	 * Loads the data first, so the grid exists before ON_LOAD handlers run. It then hides any
	 * paging footer and applies the scroll bar setting from the XML properties.
	 */
	@Override
	public void load()
	{
		refresh();
		refreshBgImage();
		performEvent(Event.ON_LOAD);
		closeFooterView();
		setScrollBarVisible(mXmlHandler.properties().scrollBarVisible);
	}

	/**
	 * Each pooled group is unloaded before the base item is, so cells release their content
	 * together with the tree.
	 */
	@Override
	public void unload()
	{
		if (activeGroupList != null)
		{
			for (int i = 0; i < activeGroupList.size(); i++)
			{
				((TreeGroup) activeGroupList.elementAt(i)).unload();
			}
		}
		super.unload();
	}

	/**
	 * Starts an endless-list load only when paging is on and the data source reports more rows
	 * than are loaded. A footer that is already visible means a load is in flight, so a second
	 * request is skipped until HttpWatcher hides it again.
	 */
	public void openFooterView()
	{
		if (isTreePagingEnable())
		{
			if (mXmlHandler.maxItemSize() > TableRows.size())
			{
				if (progressBarFooter != null && progressBarFooter.getVisibility() == View.GONE)
				{
					progressBarFooter.setVisibility(View.VISIBLE);

					LoadDataAction action = new LoadDataAction(context);
					action.setHttpListener(mHttpWatcher);

					// The action targets this item and is marked forced through the ISFORCED
					// property.
					action.addActionProperty(new ItemProperty(this.page, this, ""));
					final ItemProperty isForced = new ItemProperty("True");
					isForced.setName(DataSourceConstants.Events.ISFORCED);
					action.addActionProperty(isForced);
					action.perform();
				}
			}
		}
	}

	/**
	 * Posted to the UI thread because it is also reached from the HTTP finish callback.
	 */
	public void closeFooterView()
	{
		DynamicActivity.instance.runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				if (isTreePagingEnable())
				{
					if (progressBarFooter != null)
						progressBarFooter.setVisibility(View.GONE);
				}
			}
		});
	}
	/**
	 * Does nothing for a null table or when the owner is not visible. The UI work is posted to the
	 * UI thread, where the sizes must be computed before the pool is built, because the pool size
	 * depends on the on-screen row and column counts.
	 */
	public void loadWithTable(final AbstractTable table)
	{

		if (table == null)
			return;
		if (!getOwnerVisible())
			return;
		try
		{
			this.designGroup.objectNodeNormal = null;
			this.designGroup.objectNodeSelected = null;
			if (TableRows != null && table != null)
			{
				// Scroll goes back to the start only when the row count changes, so reloading a
				// table of the same size keeps the scroll position.
				if (TableRows.size() != table.getRowCount())
				{
					horizontalScrollView.smoothScrollTo(0, 0);
					verticalScrollView.smoothScrollTo(0, 0);
				}
			}
			TableRows = table.getRows();
			if (TableRows == null)
				TableRows = new Vector<AbstractTableRow>();
			DynamicActivity.instance.runOnUiThread(new Runnable()
			{

				@Override
				public void run()
				{
					calculateTotalSize();

                    createActiveGroups();
					// The offsets are read before refreshList rebuilds the container, and they are
					// used to bind the groups that are visible at that position.
					int scrollX = horizontalScrollView.getScrollX();
					int scrollY = verticalScrollView.getScrollY();
					refreshList(); // silme, dataya gore pozisyonlar değişiyor
					// With keepSelection, the focused row is drawn again at its index without
					// firing ON_CHANGE. Otherwise designGroup drops its focus.
					if (mXmlHandler.properties().keepSelection)
						setFocusedGroupByIndex(focusedGroupIndex, false);
					else
						lostFocusedGroupByIdWithoutEvent(focusedGroupIndex);
					loadTreeGroupsOnScreen(scrollX, scrollY);
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Returns the focused row, or null when focusedGroupIndex is out of range, because the
	 * exception from elementAt is caught here.
	 */
	@Override
	public AbstractTableRow getTableRow()
	{
		try
		{
			return TableRows.elementAt(focusedGroupIndex);
		}
		catch (Exception e)
		{
			return null;
		}
	}
	/**
	 * Read-only view over the live vector. It reflects a later table load only if the caller asks
	 * again, because loadWithTable replaces the vector.
	 */
	public List<AbstractTableRow> getRows()
	{

		return Collections.unmodifiableList(this.TableRows);
	}

	/**
	 * The pool size is the smaller of the row count and the on-screen capacity. For example, with
	 * 3 columns, 5 on-screen rows and 50 data rows, the pool holds 15 groups. An existing pool is
	 * freed and grown when needed, but it is never shrunk.
	 */
	public void createActiveGroups()
	{

		int listSize = (TableRows != null) ? TableRows.size() : 0;
		if (columnSizeOnScreen * rowSizeOnScreen < listSize)
		{
			listSize = columnSizeOnScreen * rowSizeOnScreen;
		}
		if (activeGroupList == null)
		{
			activeGroupList = new Vector();
			for (int i = 0; i < listSize; i++)
				addActiveGroup();
		}
		else
		{
			clearAllActiveGroups();
			if (listSize > activeGroupList.size())
			{
				for (int i = activeGroupList.size(); i < listSize; i++)
				{
					addActiveGroup();
				}
			}
		}
		Logger.debug(Tree.class.getName(), "createActiveGroups", "size = " + listSize, 0);
		setActiveGroupImageInterfaces();
	}

	/**
	 * Lets pictures inside the cells turn the container scrolling off and on while they are zoomed
	 * or dragged.
	 */
	private void setActiveGroupImageInterfaces()
	{
		if (this.activeGroupList != null) {
			for (int i = 0; i < activeGroupList.size(); i++)
				((TreeGroup) activeGroupList.get(i)).setPictureInterface(this.mImageScaleAndDragInterface);
		}

		if (designGroup != null) {
			designGroup.setPictureInterface(this.mImageScaleAndDragInterface);
		}
		Logger.debug(Tree.class.getName(), "setActiveGroupImageInterfaces", "", 0);
	}

	/**
	 * New groups start free, with id -100. When cellCount is set, the template and the copy are
	 * both forced to the computed cell size. If anything throws, the failure is logged and the
	 * group is not added, so the pool can end up smaller than requested.
	 */
	public void addActiveGroup()
	{
		try
		{
			TreeGroup group = new TreeGroup(context, -100, page);
				if (mXmlHandler.properties().cellCount > 0)
				{
					designGroup.normalPage.relativeLayout.setRightRelation(ItemLayoutConsts.CUSTOM, null, cellW + "", 0, "");
					designGroup.normalPage.relativeLayout.setBottomRelation(ItemLayoutConsts.CUSTOM, null, cellH + "", 0, "");
				}

			group.normalPage = designGroup.getPageCopy(designGroup.normalPage, this);
			if (mXmlHandler.properties().cellCount > 0)
			{
				group.normalPage.relativeLayout.setRightRelation(ItemLayoutConsts.CUSTOM, null, cellW + "", 0, "");
				group.normalPage.relativeLayout.setBottomRelation(ItemLayoutConsts.CUSTOM, null, cellH + "", 0, "");
			}
			group.setLayoutParams(new RelativeLayout.LayoutParams(cellW, cellH));
			group.getActiveLayout();
			if (group != null)
				activeGroupList.add(group);
		}
		catch (Exception e)
		{
			Logger.debug(Tree.class.getName(), "addActiveGroup", ExceptionUtils.convertToString(e), 0);
		}
	}

	/**
	 * Frees every group without unloading it, so its views are reused. In cellCount mode it also
	 * resizes each group, because cellW and cellH may have changed since the group was made.
	 */
	public void clearAllActiveGroups()
	{
		if (activeGroupList != null)
		{
			for (int i = 0; i < activeGroupList.size(); i++)
			{
				TreeGroup group = (TreeGroup) activeGroupList.elementAt(i);
				// id is the row index a pooled group shows. -100 marks it free for
				// getfirstEmptyActiveGroup.
				group.id = -100;
				try
				{
					if (mXmlHandler.properties().cellCount > 0)
					{
						group.normalPage.relativeLayout.setRightRelation(ItemLayoutConsts.CUSTOM, null, cellW + "", 0, "");
						group.normalPage.relativeLayout.setBottomRelation(ItemLayoutConsts.CUSTOM, null, cellH + "", 0, "");
					}
				}
				catch (Exception e)
				{
					Logger.debug(Tree.class.getName(), "clearAllActiveGroups", ExceptionUtils.convertToString(e), 0);
				}
			}

		}
	}

	/**
	 * mainRelativeLayout is created in refreshList, so this relies on refreshList having run
	 * first.
	 */
	public void invalidateCanvas()
	{
		mainRelativeLayout.invalidate();
	}

	/**
	 * Frees the groups that left the view, then walks every grid cell and binds a free group to
	 * each visible cell that has no group yet. Visibility is tested only along the scroll axis.
	 * For example, with cellH 100, cellSpaceH 10, cellMarginTop 5, height 400 and scrollY 250,
	 * rows 2 to 5 are visible: row 2 starts at 225 and row 6 at 665.
	 */
	public void loadTreeGroupsOnScreen(int scrollX, int scrollY)
	{
		Logger.debug(Tree.class.getName(), "loadTreeGroupsOnScreen", "scrollX = " + scrollX + ", scrollY = " + scrollY, 0);
		refreshActiveGroups(scrollX, scrollY);
		for (int i = 0; i < rowSize; i++)
		{
			for (int j = 0; j < columnSize; j++)
			{
				try
				{
					int marginLeft = j * (cellW + cellSpaceW) + cellMarginLeft;
					int marginTop = i * (cellH + cellSpaceH) + cellMarginTop;
					// Vertical layouts number the cells row by row. Horizontal layouts number them
					// column by column, so index = j * rowSize + i.
					int index = i * columnSize + j;
					boolean visible = true;
					if (mXmlHandler.properties().thumbDirection == THUMB_DIRECTION.HORIZONTAL)
					{
						index = j * rowSize + i;
						visible = (scrollX < marginLeft + cellW && scrollX + width > marginLeft);
					}
					else
					{
						visible = (scrollY < marginTop + cellH && scrollY + height > marginTop);
					}
					if (visible)
					{
						if (!checkGroupLoad(index))
						{
							// In a partly filled last line the index can pass the end of
							// TableRows. createTreeGroup then fails on elementAt, and its catch
							// leaves the cell empty.
							createTreeGroup(index);
						}
					}
				}
				catch (Exception e)
				{
					Logger.debug(Tree.class.getName(), "loadTreeGroupsOnScreen", ExceptionUtils.convertToString(e), 0);
				}
			}
		}
		invalidateCanvas();
	}

	/**
	 * Sets id back to -100 for each bound group whose cell no longer overlaps the view, so the
	 * following binding pass can reuse it. It uses the same position formulas as
	 * setActiveGroupPosition and always returns false.
	 */
	public boolean refreshActiveGroups(int scrollX, int scrollY)
	{
		Logger.debug(Tree.class.getName(), "refreshActiveGroups", "scrollX = " + scrollX + ", scrollY = " + scrollY, 0);

		for (int i = 0; i < activeGroupList.size(); i++)
		{
			TreeGroup group = (TreeGroup) activeGroupList.elementAt(i);
			if (group != null)
			{
				if (group.id >= 0)
				{
					int index = group.id;
					int marginLeft = (index % columnSize) * (cellW + cellSpaceW) + cellMarginLeft;
					int marginTop = (index / columnSize) * (cellH + cellSpaceH) + cellMarginTop;
					boolean visible = true;
					if (mXmlHandler.properties().thumbDirection == THUMB_DIRECTION.HORIZONTAL)
					{
						marginLeft = (index / rowSize) * (cellW + cellSpaceW) + cellMarginLeft;
						marginTop = (index % rowSize) * (cellH + cellSpaceH) + cellMarginTop;
						visible = (scrollX < marginLeft + cellW && scrollX + width > marginLeft);
					}
					else
					{
						visible = (scrollY < marginTop + cellH && scrollY + height > marginTop);
					}
					if (!visible)
						group.id = -100;

				}
			}
		}
		return false;
	}

	/**
	 * Binds the first free group to row id, loads its normal page and lays it out at its cell.
	 * When no group is free, or the row does not exist, the exception is swallowed and nothing
	 * changes.
	 */
	public void createTreeGroup(int id)
	{
		Logger.debug(Tree.class.getName(), "createTreeGroup", "index = " + id, 0);

		try
		{
			TreeGroup group = getfirstEmptyActiveGroup();
			group.tableRow = TableRows.elementAt(id);
			group.id = id;
			group.loadNormalPage();
			setActiveGroupPosition(group, id);
		}
		catch (Exception e)
		{

		}
	}

	/**
	 * Measures and lays out the group directly at its exact cell rectangle. For example, in a
	 * horizontal layout with rowSize 3, index 7 sits in column 2, row 1, so marginLeft = 2 *
	 * (cellW + cellSpaceW) + cellMarginLeft.
	 */
	public void setActiveGroupPosition(TreeGroup group, int index)
	{
		Logger.debug(Tree.class.getName(), "setActiveGroupPosition", "index = " + index, 0);

		int marginLeft = (index % columnSize) * (cellW + cellSpaceW) + cellMarginLeft;
		int marginTop = (index / columnSize) * (cellH + cellSpaceH) + cellMarginTop;
		if (mXmlHandler.properties().thumbDirection == THUMB_DIRECTION.HORIZONTAL)
		{
			marginLeft = (index / rowSize) * (cellW + cellSpaceW) + cellMarginLeft;
			marginTop = (index % rowSize) * (cellH + cellSpaceH) + cellMarginTop;
		}
		if (group != null)
		{
			group.measure(View.MeasureSpec.makeMeasureSpec(cellW, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(cellH, View.MeasureSpec.EXACTLY));
			group.layout(marginLeft, marginTop,
					marginLeft + cellW, marginTop + cellH);
		}
		Log.e("setActiveGroupPosition", "x:"+marginLeft+" y:" + marginTop+ " cellH:"+cellH+" cellSpaceH:"+cellSpaceH+" cellMarginTop:"+cellMarginTop+" cellMarginBottom:"+cellMarginBottom);
	}

	/**
	 * Uses the same formulas as setActiveGroupPosition but only returns the top-left corner and
	 * lays nothing out.
	 */
	public Point getActiveGroupPoint(int index)
	{
		Logger.debug(Tree.class.getName(), "getActiveGroupPoint", "index = " + index, 0);

		int marginLeft = (index % columnSize) * (cellW + cellSpaceW) + cellMarginLeft;
		int marginTop = (index / columnSize) * (cellH + cellSpaceH) + cellMarginTop;
		if (mXmlHandler.properties().thumbDirection == THUMB_DIRECTION.HORIZONTAL)
		{
			marginLeft = (index / rowSize) * (cellW + cellSpaceW) + cellMarginLeft;
			marginTop = (index % rowSize) * (cellH + cellSpaceH) + cellMarginTop;
		}
		Point topLeftPoint = new Point();
		topLeftPoint.x = marginLeft;
		topLeftPoint.y = marginTop;
		return topLeftPoint;
	}

	/**
	 * Returns the id of the first pooled group whose cell rectangle contains the event point, or
	 * -1 when no group is hit.
	 */
	public int getClickedItemIndex(MotionEvent e)
	{
		Logger.debug(Tree.class.getName(), "getClickedItemIndex", "", 0);
		for (int i = 0; i < activeGroupList.size(); i++)
		{
			TreeGroup group = (TreeGroup) activeGroupList.elementAt(i);
			if (group != null)
			{
				if (isSelectedItem(group, e))
				{
					return group.id;
				}
			}
		}
		return -1;
	}

	/**
	 * Moves the view's content position into viewport terms by subtracting the offsets recorded in
	 * onScrollChanged. The bounds are strict, so a touch exactly on a cell edge does not count.
	 */
	private boolean isSelectedItem(View v, MotionEvent e)
	{
		String classTag = Tree.class.getName(), methodTag = "seciliMiyim";
		Logger.debug(classTag, methodTag, "", 0);
		int y1 = v.getTop() - verticalScrollView.scrollY;
		int x1 = v.getLeft() - horizontalScrollView.scrollX;
		float touchX = e.getX();
		float touchY = e.getY();
		boolean perform = false;

		perform = (touchY > y1 && touchY < y1+cellH);

		if (perform)
		{
			perform = (touchX > x1 && touchX < x1+cellW);
		}
		return perform;

	}

	/**
	 * True when some pooled group is already showing that row index.
	 */
	public boolean checkGroupLoad(int index)
	{
		return (getActiveTreeGroup(index) != null);
	}
	public TreeGroup getActiveTreeGroup(int index)
	{
		for (int i = 0; i < activeGroupList.size(); i++)
		{
			TreeGroup group = (TreeGroup) activeGroupList.elementAt(i);
			if (group != null)
			{
				if (group.id == index)
					return group;
			}
		}
		return null;
	}
	/**
	 * Returns null when every group is bound, which means the pool has no spare cell.
	 */
	public TreeGroup getfirstEmptyActiveGroup()
	{
		for (int i = 0; i < activeGroupList.size(); i++)
		{
			TreeGroup group = (TreeGroup) activeGroupList.elementAt(i);
			if (group != null)
			{
				if (group.id < 0)
					return group;
			}
		}
		return null;
	}

	/**
	 * Finds the first index of the line at the alignment anchor. For example, in a vertical Top
	 * layout with scrollY 260, cellMarginTop 5, cellH 100, cellSpaceH 10 and columnSize 2, (260 -
	 * 5 + 50) / 110 = 2, which gives index 4. An unknown alignment gives -1, which
	 * setFocusedGroupByIndex ignores.
	 */
	public int getNearestItemIndex()
	{
		int index = 0;

		int scrollY = verticalScrollView.scrollY;
		int scrollX = horizontalScrollView.scrollX;
		if (mXmlHandler.properties().thumbDirection == THUMB_DIRECTION.VERTICAL)
		{
			if (mXmlHandler.properties().verticalAlignment.equals("Top"))
			{
				index = ((scrollY - cellMarginTop + cellH / 2) / (cellH + cellSpaceH)) * columnSize;
				return index;
			}
			else if (mXmlHandler.properties().verticalAlignment.equals("Bottom"))
			{
				index = ((scrollY - cellMarginTop + this.height - cellH / 2) / (cellH + cellSpaceH)) * columnSize;
				return index;
			}
			else if (mXmlHandler.properties().verticalAlignment.equals("Center"))
			{
				index = ((scrollY - cellMarginTop + this.height / 2) / (cellH + cellSpaceH)) * columnSize;
				return index;
			}
			else
				return -1;
		}
		else
		{
			if (mXmlHandler.properties().horizontalAlignment.equals("Left"))
			{
				index = ((scrollX - cellMarginLeft + cellW / 2) / (cellW + cellSpaceW)) * rowSize;
				return index;
			}
			else if (mXmlHandler.properties().horizontalAlignment.equals("Right"))
			{
				index = ((scrollX - cellMarginLeft + this.width - cellW / 2) / (cellW + cellSpaceW)) * rowSize;
				return index;
			}
			else if (mXmlHandler.properties().horizontalAlignment.equals("Center"))
			{
				index = ((scrollX - cellMarginLeft + this.width / 2) / (cellW + cellSpaceW)) * rowSize;
				return index;
			}
			else
				return -1;
		}
	}

	/**
	 * Used as a fallback row when the focused index has no row. It returns null for an empty
	 * table.
	 */
	public AbstractTableRow getFirstGroupTableRow()
	{
		if (TableRows != null)
		{
			if (TableRows.size() > 0)
				return TableRows.elementAt(0);
		}
		return null;
	}
	/**
	 * Also written back to the properties, so load() applies the same value again.
	 */
	public void setScrollBarVisible(boolean visible)
	{
		mXmlHandler.properties().scrollBarVisible = visible;
		if (horizontalScrollView != null)
			horizontalScrollView.setHorizontalScrollBarEnabled(visible);
		if (verticalScrollView != null)
			verticalScrollView.setVerticalScrollBarEnabled(visible);
	}

	/**
	 * Reloads the data after the base visibility change. loadWithTable returns early while the
	 * owner is hidden.
	 */
	@Override
	public boolean setVisible(boolean visible)
	{
		String classTag = Tree.class.getName(), methodTag = "setVisible", msg = " visibility = " + (visible ? "true" : "false");
		Logger.debug(classTag, methodTag, msg, 0);
		boolean tempVisible = super.setVisible(visible);
		if (getDataSource() != null)
			loadWithTable(getDataSource().getFilteredTable());

		return tempVisible;
	}
	/**
	 * Indexes outside TableRows are ignored, including -1 from getNearestItemIndex. A valid index
	 * redraws the focus overlay, scrolls or reloads the cells, and fires ON_CHANGE only when event
	 * is true.
	 */
	public void setFocusedGroupByIndex(final int index, boolean event)
	{
		Logger.debug(Tree.class.getName(), "setFocusedGroupByIndex", "index = " + index, 0);
		if (TableRows != null)
		{
			if (index >= 0 && index < TableRows.size())
			{
				this.focusedGroupIndex = index;
				if (TableRows != null)
				{
					if (TableRows.size() > 0)
					{
						loadFocusGroupData();
						animateSelectedItem();
						if (event)
							performEvent(Event.ON_CHANGE);
					}
				}
				invalidateCanvas();
			}
		}
	}

	/**
	 * Unlike the index setter, this one has no range check, and it always fires ON_ITEM_SELECTED
	 * after scrolling to the row.
	 */
	public void setFocusedGroupById(final int selectedItemIndex)
	{
		Logger.debug(Tree.class.getName(), "setFocusedGroupById", "id = " + selectedItemIndex, 0);
		setFocusedGroupByIdWithoutEvent(selectedItemIndex);
		animateSelectedItem();
		performEvent(Event.ON_ITEM_SELECTED);
	}

	/**
	 * Stores the index without checking it and draws the focus overlay. For a bad index,
	 * getTableRow gives the overlay a null row.
	 */
	public void setFocusedGroupByIdWithoutEvent(final int selectedItemIndex)
	{
		Logger.debug(Tree.class.getName(), "setFocusedGroupByIdWithoutEvent", "id = " + selectedItemIndex, 0);
		this.focusedGroupIndex = selectedItemIndex;
		loadFocusGroupData();
		invalidateCanvas();
	}

	/**
	 * Stores the index and then only clears designGroup's focus. Any exception from the overlay is
	 * printed and ignored.
	 */
	public void lostFocusedGroupByIdWithoutEvent(final int selectedItemIndex)
	{
		Logger.debug(Tree.class.getName(), "lostFocusedGroupByIdWithoutEvent", "id = " + selectedItemIndex, 0);
		this.focusedGroupIndex = selectedItemIndex;
		try
		{
			designGroup.lostFocus();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * The overlay's row and id are set before loadSelectedPage, so the selected page is built for
	 * the focused row. It is then sized to one cell and laid out over that row's position.
	 */
	public void loadFocusGroupData()
	{
		Logger.debug(Tree.class.getName(), "loadFocusGroupData", "", 0);
		if (designGroup != null)
		{
			designGroup.tableRow = getTableRow();
			designGroup.id = focusedGroupIndex;
			designGroup.setFocus();
			designGroup.getActiveLayout();
			designGroup.loadSelectedPage();
			designGroup.setLayoutParams(new RelativeLayout.LayoutParams(cellW, cellH));
			setActiveGroupPosition(designGroup, focusedGroupIndex);
		}
	}

	/**
	 * With the indicator or paging on, the view scrolls so the focused row is at its alignment
	 * anchor. Otherwise only the cells at the current scroll offset are bound again, on the UI
	 * thread.
	 */
	public void animateSelectedItem()
	{
		if (mXmlHandler.properties().indicatorEnable || mXmlHandler.properties().pagingEnable)
			animateSelectedItemForced();
		else
			DynamicActivity.instance.runOnUiThread(new Runnable()
			{
				public void run()
				{
					int scrollX = horizontalScrollView.getScrollX();
					int scrollY = verticalScrollView.getScrollY();
					loadTreeGroupsOnScreen(scrollX, scrollY);
				}
			});
	}
	/**
	 * Computes the scroll offset that puts the focused row's line at the alignment anchor, then
	 * clamps it to the scroll range. For example, in a vertical Top layout with focused row 7,
	 * columnSize 2, cellH 100, cellSpaceH 10 and cellMarginTop 5, the target is 3 * 110 + 5 = 335,
	 * minus getStartY. Any exception stops the scroll silently.
	 */
	public void animateSelectedItemForced()
	{


		try
		{
			if (mXmlHandler.properties().thumbDirection == THUMB_DIRECTION.VERTICAL)
			{
				int newTopMargin = 0;
				// diff 1 px ayarlandi
				if (mXmlHandler.properties().verticalAlignment.equals("Top"))
				{
					newTopMargin = (((focusedGroupIndex / columnSize) * (cellH + cellSpaceH)) + cellMarginTop) - getStartY();
				}
				else if (mXmlHandler.properties().verticalAlignment.equals("Bottom"))
				{
					newTopMargin = ((((focusedGroupIndex / columnSize) + 1) * (cellH + cellSpaceH)) - height + cellMarginTop) - getStartY();
				}
				else if (mXmlHandler.properties().verticalAlignment.equals("Center"))
				{
					int centerPadding = (height - cellH) / 2;
					newTopMargin = ((((focusedGroupIndex / columnSize) * (cellH + cellSpaceH)) - centerPadding) + cellMarginTop) - getStartY();
				}
				// The offset is clamped to the range 0 to totalHeight - height. Content shorter
				// than the view gives a negative maximum, so the result falls back to 0.
				if (newTopMargin < 0)
					newTopMargin = 0;
				else if (newTopMargin > (totalHeight - height))
				{
					newTopMargin = totalHeight - height;
					if (newTopMargin < 0)
					{
						newTopMargin = 0;
					}
				}
				verticalScrollView.smoothScrollTo(0, newTopMargin-1);
			}
			else
			{
				int newLeftMargin = 0;
				if (mXmlHandler.properties().horizontalAlignment.equals("Left"))
				{
					newLeftMargin = (((focusedGroupIndex / rowSize) * (cellW + cellSpaceW)) + cellMarginLeft) - getStartX();
				}
				else if (mXmlHandler.properties().horizontalAlignment.equals("Right"))
				{
					newLeftMargin = ((((focusedGroupIndex / rowSize) + 1) * (cellW + cellSpaceW)) - getPaintWidth() + cellMarginLeft) - getStartX();
				}
				else if (mXmlHandler.properties().horizontalAlignment.equals("Center"))
				{
					int centerPadding = (getPaintWidth() - cellW) / 2;
					newLeftMargin = ((((focusedGroupIndex / rowSize) * (cellW + cellSpaceW)) - centerPadding) + cellMarginLeft) - getStartX();
				}
				if (newLeftMargin < 0)
					newLeftMargin = 0;
				else if (newLeftMargin > (totalWidth - getPaintWidth()))
				{
					newLeftMargin = totalWidth - getPaintWidth();
					if (newLeftMargin < 0)
					{
						newLeftMargin = 0;
					}
				}
				horizontalScrollView.smoothScrollTo(newLeftMargin-1, 0);
			}
		}
		catch (Exception ex)
		{
		}
	}

	/**
	 * In a vertical layout the columns that fit the width are fixed, and the row count is rows /
	 * columns rounded up. For example, 25 rows in 3 columns gives rowSize 9. The on-screen rows
	 * get 2 extra lines: with height 400, cellH 100 and cellSpaceH 10, 3 full rows fit, but up to
	 * 5 can be partly visible while scrolling.
	 */
	public void calculateTotalSize()
	{
		calculateCellSize();

		columnSize = 1;
		rowSize = 1;
		int listSize = (TableRows != null) ? TableRows.size() : 0;

		if (mXmlHandler.properties().thumbDirection == THUMB_DIRECTION.VERTICAL)
		{
			try
			{
				columnSize = calculateColumnSize();
				columnSizeOnScreen = columnSize;
				rowSize = (listSize / columnSize);
				if (listSize % columnSize > 0)
					rowSize++;
				rowSizeOnScreen = calculateRowSize()+2;
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		else
		{
			try
			{
				rowSize = calculateRowSize();
				rowSizeOnScreen = rowSize;
				columnSize = (listSize / rowSize);
				if (listSize % rowSize > 0)
					columnSize++;
				columnSizeOnScreen = calculateColumnSize()+2;
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}

		// The content size counts every cell, the margins on both sides and one spacing between
		// each pair of neighbouring cells.
		totalWidth = (columnSize * cellW + cellMarginLeft + cellMarginRight + (columnSize - 1) * cellSpaceW);
		totalHeight = (rowSize * cellH + cellMarginTop + cellMarginBottom + (rowSize - 1) * cellSpaceH);
		// A wrap-content size depends on totalWidth or totalHeight, so the current page reloads
		// its positions. The flag is cleared again even when the reload throws.
		if ((getRelativeHeightItem().isWrapContent || getRelativeWidthItem().isWrapContent)
				&& !reloadOnProcess)
		{

			try
			{
				reloadOnProcess = true;

				ScreenManagerV2.sInstance.getCurrentPage().reloadPositions();
				reloadOnProcess = false;
			}
			catch (Exception exx)
			{
				reloadOnProcess = false;
			}
		}
		Logger.debug(Tree.class.getName(), "calculateTotalSize", "totalWidth = " + totalWidth + ", totalHeight = " + totalHeight, 0);

	}

	/**
	 * With cellCount 0, each cell takes the size of the template's normal page. Otherwise the
	 * cells are stretched to fill the axis across the scroll direction. For example, paint width
	 * 1000, margins 10 and 10, cellCount 3 and cellSpaceW 20 give (1000 - 20 - 40) / 3 = 313.
	 */
	public void calculateCellSize()
	{

		cellMarginLeft = DynamicActivity.instance.getFlexValue(bgMarginLeft);
		cellMarginRight = DynamicActivity.instance.getFlexValue(bgMarginRight);
		cellMarginTop = DynamicActivity.instance.getFlexValue(bgMarginTop);
		cellMarginBottom = DynamicActivity.instance.getFlexValue(bgMarginBottom);
		cellSpaceW = DynamicActivity.instance.getFlexValue(mXmlHandler.properties().cellSpaceWidth);	
		cellSpaceH = DynamicActivity.instance.getFlexValue(mXmlHandler.properties().cellSpaceHeight);
		if (mXmlHandler.properties().cellCount == 0)
		{
			cellW = designGroup.normalPage.getPaintWidth();
			cellH = designGroup.normalPage.getPaintHeight();
		}
		else
		{
			if (mXmlHandler.properties().thumbDirection == THUMB_DIRECTION.VERTICAL)
			{
				cellW = (getPaintWidth() - (cellMarginLeft + cellMarginRight) - ((mXmlHandler.properties().cellCount - 1) * cellSpaceW))
						/ mXmlHandler.properties().cellCount;
				cellH = designGroup.normalPage.getPaintHeight();
			}
			else
			{
				cellW = designGroup.normalPage.getPaintWidth();
				cellH = (getPaintHeight() - (cellMarginTop + cellMarginBottom) - ((mXmlHandler.properties().cellCount - 1) * cellSpaceH))
						/ mXmlHandler.properties().cellCount;
			}
			// The selected page is widened to the computed cell width so the focus overlay matches
			// the cell.
			designGroup.selectedPage.relativeLayout.setRightRelation(ItemLayoutConsts.CUSTOM, null, cellW + "", 0, "");

		}
	}

	/**
	 * Counts how many rows fit the height once the spacing is included. For example, 400 / 100 =
	 * 4, but 4 * 100 + 3 * 10 = 430 is more than 400, so the result is 3. It never returns less
	 * than 1.
	 */
	public int calculateRowSize()
	{
		int itemListHeight = this.getPaintHeight();
		int rowCount = itemListHeight / cellH;
		if (cellH * rowCount + ((rowCount - 1) * cellSpaceH) > itemListHeight)
			rowCount--;

		return (rowCount >= 1) ? rowCount : 1;
	}

	/**
	 * Applies the same fit test to the paint width, even though the local variable is called
	 * itemListHeight.
	 */
	public int calculateColumnSize()
	{
		int itemListHeight = this.getPaintWidth();
		int columnCount = itemListHeight / cellW;
		if (cellW * columnCount + ((columnCount - 1) * cellSpaceW) > itemListHeight)
			columnCount--;
		return (columnCount >= 1) ? columnCount : 1;
	}

	/**
	 * Rebuilds or empties the content layout and puts it in the scroll view for the thumb
	 * direction. The final layout params give it exactly totalWidth by totalHeight, offset by the
	 * content alignment.
	 */
	public void refreshList()
	{
		int startX = getStartX();
		int startY = getStartY();
		if (mainRelativeLayout == null)
			mainRelativeLayout = new TreeMainRelative(context, this);
		else
			mainRelativeLayout.removeAllViews();

		mainRelativeLayout.setPadding(cellMarginLeft, cellMarginTop, cellMarginRight, cellMarginBottom);
		if (mXmlHandler.properties().thumbDirection == THUMB_DIRECTION.VERTICAL)
		{
			mainRelativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
			verticalScrollView.removeAllViews();

			verticalScrollView.addView(mainRelativeLayout);

			horizontalScrollView.setVisibility(View.GONE);
			verticalScrollView.setVisibility(View.VISIBLE);

		}
		else
		{
			mainRelativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height));
			horizontalScrollView.removeView(mainRelativeLayout);
			horizontalScrollView.addView(mainRelativeLayout);
			horizontalScrollView.setVisibility(View.VISIBLE);
			verticalScrollView.setVisibility(View.GONE);
		}

		// These FrameLayout params replace the ones set in the branch above, so the content has a
		// fixed size inside the scroll view.
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(totalWidth, totalHeight);
		fl.setMargins(startX, startY, 0, 0);
		mainRelativeLayout.setLayoutParams(fl);
		// The footer spinner is one cell in size and sits just below the content, at top margin
		// totalHeight.
		if (isTreePagingEnable())
		{
			RelativeLayout.LayoutParams relativelayoutParam = new RelativeLayout.LayoutParams(cellW, cellH);
			relativelayoutParam.setMargins(0, totalHeight, 0, 0);
			mainRelativeLayout.addView(progressBarFooter, relativelayoutParam);

		}
	}
	/**
	 * Discards the whole pool, so that createActiveGroups builds new groups at the cell size for
	 * the new configuration before the data is reloaded.
	 */
	@Override
	protected void onConfigurationChanged(final Configuration newConfig)
	{
		removeAllActiveGroups();
		refresh();
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Unlike clearAllActiveGroups, this unloads each group and empties the list, so the next pool
	 * is built from scratch.
	 */
	private void removeAllActiveGroups()
	{
		if (activeGroupList != null)
		{
			for (int i = 0; i < activeGroupList.size(); i++)
			{

				TreeGroup group = (TreeGroup) activeGroupList.elementAt(i);
				group.unload();
			}
			activeGroupList.clear();
		}
	}

	/**
	 * Gives the horizontal offset used when the content is narrower than the view. For example,
	 * with width 500, totalWidth 300 and Center alignment it is 100. It is 0 for Left, for an
	 * unknown alignment, or when the content fills the width.
	 */
	public int getStartX()
	{
		int extra = 0;
		if (width > totalWidth)
		{
			if (mXmlHandler.properties().contentHorizontalAlignment.equals("Center"))
			{
				extra += ((width - totalWidth) / 2);
			}
			else if (mXmlHandler.properties().contentHorizontalAlignment.equals("Right"))
			{
				extra += (width - totalWidth);
			}
		}
		return extra;
	}

	/**
	 * Gives the vertical offset used when the content is shorter than the view. Bottom alignment
	 * uses the whole gap, Center uses half of it, and any other value gives 0.
	 */
	public int getStartY()
	{
		int extra = 0;
		if (height > totalHeight)
		{
			if (mXmlHandler.properties().contentVerticalAlignment.equals("Center"))
			{
				extra += ((height - totalHeight) / 2);
			}
			else if (mXmlHandler.properties().contentVerticalAlignment.equals("Bottom"))
			{
				extra += (height - totalHeight);
			}
		}
		return extra;
	}

	/**
	 * A wrap-content width takes the rest of the page to the right of this item, while a
	 * wrap-content height is the full content height.
	 */
	@Override
	public int getWrapContentWidth()
	{
		return page.getWidth() - positionX;
	}
	@Override
	public int getWrapContentHeight()
	{
		return totalHeight;
	}

	@Override
	public Element createDataXML(Document goStDom, Element parent)
	{
		Element controlNode = super.createDataXML(goStDom, parent);

		createSubObjectsDataXML(goStDom, controlNode, "SUBOBJECTS");
		return controlNode;
	}

	/**
	 * The template's sub-objects are written under a child element with the given name, which the
	 * callers pass as SUBOBJECTS.
	 */
	public void createSubObjectsDataXML(Document goStDom, Element controlNode, String name)
	{
		Element elem = goStDom.createElement(name);
		designGroup.createSubObjectsDataXML(goStDom, elem);
		controlNode.appendChild(elem);
	}
	@Override
	public Element createLayoutXML(Document goStDom, Element parent)
	{
		Element controlNode = super.createLayoutXML(goStDom, parent);

		createSubObjectsLayoutXML(goStDom, controlNode, "SUBOBJECTS");
		return controlNode;
	}

	public void createSubObjectsLayoutXML(Document goStDom, Element controlNode, String name)
	{
		Element elem = goStDom.createElement(name);
		designGroup.createSubObjectsLayoutXML(goStDom, elem);
		controlNode.appendChild(elem);
	}

	/**
	 * Text and other non-element children are skipped. Each matched owner reads its data and gets
	 * this tree's data source id, and that step is skipped silently when there is no data source.
	 * The relation ids are refreshed only after every child has been read.
	 */
	@Override
	public void readSubObjectsDataXML(Node goNode)
	{
		NodeList objectNodeList = goNode.getChildNodes();
		for (int k = 0; k < objectNodeList.getLength(); k++)
		{
			Node nodeItem = objectNodeList.item(k);
			if (nodeItem.getNodeType() != Node.ELEMENT_NODE) continue;

			int objectId = Integer.parseInt(nodeItem.getAttributes().getNamedItem("Id").getNodeValue());
			// The stored id is remapped through IdGenerator first, as in readSubObjectsLayoutXML.
			// The owner is looked up in the normal page, then in the selected page, and then the
			// ids of the two pages themselves are checked.
			objectId = IdGenerator.getInstance().getNewIdIfChange(IdGenerator.GENERATOR_OBJECT, objectId);
			ItemBase owner = designGroup.normalPage.getItem(objectId);

			if (owner == null)
				owner = designGroup.selectedPage.getItem(objectId);
			if (owner == null)
			{
				if (designGroup.normalPage.getId() == objectId)
					owner = designGroup.normalPage;
				else if (designGroup.selectedPage.getId() == objectId)
					owner = designGroup.selectedPage;
			}
			if (owner != null)
			{
				owner.readDataXML(nodeItem);

				try
				{
					owner.setDataSourceId(getDataSource().id);
				}
				catch (Exception ex)
				{

				}
			}
		}
		designGroup.normalPage.refreshRelationItemIds();
		designGroup.selectedPage.refreshRelationItemIds();
	}

	/**
	 * SubObjectMode picks the target. Normal and Selected create an item in the matching template
	 * page. NormalPage and SelectedPage give that page its id and layout and recalculate it. Any
	 * other mode is ignored.
	 */
	@Override
	public void readSubObjectsLayoutXML(Node goNode)
	{
		NodeList subObjectList = goNode.getChildNodes();
		for (int k = 0; k < subObjectList.getLength(); k++)
		{
			Node nodeItem = subObjectList.item(k);
			if (nodeItem.getNodeType() != Node.ELEMENT_NODE) continue;

			int id = Integer.parseInt(nodeItem.getAttributes().getNamedItem("Id").getNodeValue());
			id = IdGenerator.getInstance().getNewIdIfChange(IdGenerator.GENERATOR_OBJECT, id);

			String name = nodeItem.getAttributes().getNamedItem("Name").getNodeValue();

			int relativeLayoutId = Integer.parseInt(nodeItem.getAttributes().getNamedItem("RelativeLayoutId").getNodeValue());
			// The relative layout id is remapped in the same way as the object id, so relations
			// keep pointing at the renumbered objects.
			relativeLayoutId = IdGenerator.getInstance().getNewIdIfChange(IdGenerator.GENERATOR_OBJECT, relativeLayoutId);
			String objectType = nodeItem.getAttributes().getNamedItem("Type").getNodeValue();
			String subObjectMode = nodeItem.getAttributes().getNamedItem("SubObjectMode").getNodeValue();
			ItemBase item = null;
			if (subObjectMode.compareTo("Normal") == 0)
				item	= this.designGroup.normalPage.initAndAddObject(id, objectType, nodeItem);
			else if (subObjectMode.compareTo("Selected") == 0)
				item		= this.designGroup.selectedPage.initAndAddObject(id, objectType, nodeItem);
			else if (subObjectMode.compareTo("NormalPage") == 0)
			{
				designGroup.normalPage.id = id;
				designGroup.normalPage.readLayoutXML(nodeItem);
				designGroup.reCalculatetActivePage(designGroup.normalPage);
			} else if (subObjectMode.compareTo("SelectedPage") == 0)
			{
				designGroup.selectedPage.id = id;
				designGroup.selectedPage.readLayoutXML(nodeItem);
				designGroup.reCalculatetActivePage(designGroup.selectedPage);
			}
			if (item != null)
			{
				// The layout id is set before readLayoutXML, which reads the rest of the item's
				// layout.
				item.setRelativeLayoutId(relativeLayoutId);
				item.readLayoutXML(nodeItem);
			}


		}
	}
	@Override
	public void refresh()
	{
		if (getDataSource() != null)
			loadWithTable(getDataSource().getFilteredTable());
	}
	/**
	 * Goes directly to the base reader, because the override below sends property XML to
	 * mXmlHandler instead.
	 */
	public void readGenericPropertiesFromXml(Node n)
	{
		super.readPropertiesXML(n);
	}
	/**
	 * Tree-specific properties are parsed into mXmlHandler, and the grid code reads them through
	 * properties().
	 */
	@Override
	public void readPropertiesXML(Node n)
	{
        mXmlHandler.readPropertiesXml(n);
	}

	/**
	 * The base class gets the first try. A change of data source resets focus to the inherited
	 * seek value and scrolls to it. Names the base class does not handle either select a row or go
	 * to mXmlHandler.
	 */
	@Override
	public boolean setPropertyValue(final String propertyName, final String text)
	{
		Logger.debug(Tree.class.getName(), "setPropertyValue", "propertyName = " + propertyName + ", value = " + text, 0);
		int oldDataSourceId = this.dataSourceId;
		boolean setted = super.setPropertyValue(propertyName, text);
		if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_DATASOURCE_ID) == 0)
		{
			if (oldDataSourceId != this.dataSourceId)
			{
				focusedGroupIndex = seek;
				animateSelectedItemForced();
			}

		}
		if (!setted)
		{
			if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_SELECTED_INDEX) == 0)
			{
				// Without the indicator or paging, setFocusedGroupByIndex does not scroll, so the
				// scroll is forced here.
				setFocusedGroupByIndex(getSelectedGroupIndexFromPropertyValue(text), true);
				if (!(mXmlHandler.properties().indicatorEnable || mXmlHandler.properties().pagingEnable))
					animateSelectedItemForced();
				return true;
			}
			else if (propertyName.startsWith(ItemPropertyConsts.PROPERTY_SELECTED_TABLEROW))
			{
				// The property name has the form prefix|Column. The first row whose cell in that
				// column equals text is focused. When no row matches, the method falls through and
				// returns false.
				String[] values = UtilityManager.split(propertyName, '|');

				if (values.length == 2)
				{
					for (int i = 0; i < TableRows.size(); i++)
					{
						AbstractTableRow row = TableRows.elementAt(i);
						if (row != null)
						{
							String value = row.getCellWithColumName(values[1]);
							if (value != null)
							{
								if (value.compareTo(text) == 0)
								{
									setFocusedGroupByIndex(i, true);
									if (!(mXmlHandler.properties().indicatorEnable || mXmlHandler.properties().pagingEnable))
										animateSelectedItemForced();
									return true;
								}
							}

						}
					}
				}
			}
			else
                mXmlHandler.bindXmlProperties(propertyName, text);
		}
		return setted;
	}

	/**
	 * Parsed as a double so that a value such as "3.0" is accepted. Fractions are truncated, so
	 * "2.7" becomes 2, and text that is not a number throws NumberFormatException.
	 */
	private int getSelectedGroupIndexFromPropertyValue(String text)
	{
		return Double.valueOf(Double.parseDouble(text)).intValue();
	}

	/**
	 * A real change of data source moves both the seek and the focus back to the first row.
	 */
	@Override
	public boolean changeDataSourceId(int dataSourceId)
	{

		boolean changed = super.changeDataSourceId(dataSourceId);
		if (changed)
		{
			seek = 0;
			focusedGroupIndex = seek;
		}
		Logger.debug(Tree.class.getName(), "changeDataSourceId", "newDataSourceId = " + dataSourceId, 0);

		return changed;
	}

	@Override
	public String getPropertyValue(String propertyName)
	{
		// The data source seek is synced with the focused row before the base lookup runs.
		setDataSourceSeek(focusedGroupIndex);
		String value = super.getPropertyValue(propertyName);
		if (value == null)
		{
			if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_SELECTED_INDEX) == 0)
			{
				return "" + focusedGroupIndex;
			}
			else if (propertyName.startsWith(ItemPropertyConsts.PROPERTY_SELECTED_TABLEROW))
			{
				AbstractTableRow row = null;
				if (TableRows != null)
				{
					if (focusedGroupIndex >= 0 && focusedGroupIndex < TableRows.size())
						row = TableRows.elementAt(focusedGroupIndex);
				}
				if (row == null)
					row = getFirstGroupTableRow();

				if (row != null)
				{
					String[] values = UtilityManager.split(propertyName, '|');
					if (values.length == 2)
					{
						return row.getCellWithColumName(values[1]);
					}
				}
			}
			else if (propertyName.startsWith(ItemPropertyConsts.PROPERTY_PAGING_INDEX))
			{
				try
				{
					// Gives the number of pages, rounded up. For example, 45 rows with a paging
					// size of 20 give 3. Any exception, such as a missing data source, gives "0".
					int size = getDataSource().getrowCount();
					if (size % mXmlHandler.pagingSize() == 0)
						return "" + (size / mXmlHandler.pagingSize());
					else
						return "" + ((size / mXmlHandler.pagingSize()) + 1);
				}
				catch (Exception e)
				{
					return "0";
				}
			}
			else
				value = mXmlHandler.getPropertyValueAsString(propertyName);
		}

        Logger.debug(Tree.class.getSimpleName(), "getPropertyValue", "value = " + value, 0);

        return value;
	}

	/**
	 * Any exception, including one caused by a missing data source, is treated as paging being
	 * off.
	 */
	public boolean isTreePagingEnable()
	{
		try
		{
			return AndroidDataSourceExtensions.isPagingEnable(getDataSource());
		}
		catch (Exception ex)
		{
			return false;
		}
	}
	/**
	 * The cell widths depend on the item's width, so the data is reloaded only when the width has
	 * changed.
	 */
	@Override
	public void reloadPosition()
	{
		int tempWidth = getWidth();
		super.reloadPosition();
		if (tempWidth != getPaintWidth())
		{
			if (getDataSource() != null)
				 loadWithTable(getDataSource().getFilteredTable());

		}
	}

	/**
	 * Ignored while the item is disabled. Otherwise it focuses the row, fires ON_ITEM_SELECTED and
	 * asks the content to lay out again.
	 */
	@Override
	public void onClick(int selectedItemIndex)
	{
	
			if (!this.enable)
				return;
			setFocusedGroupById(selectedItemIndex);
			mainRelativeLayout.requestLayout();

		
	}

	/**
	 * Hides the footer when a paged load finishes, which lets openFooterView request the next
	 * page.
	 */
	public class HttpWatcher extends EndlessListHttpListener
	{
		public HttpWatcher()
		{}

		@Override
		public void onHttpActionFinish()
		{
			closeFooterView();

		}
	}
	/**
	 * Polls the scroll offset every 100 ms on a background thread until two reads in a row match,
	 * then snaps focus to the nearest item on the UI thread. The starting values of -100000 keep
	 * the first read from ever matching. An AsyncTask can run only once, so each touch makes a new
	 * one.
	 */
	class ScrollEndTrigger extends AsyncTask<String, Double, Integer>
	{

		int	prevX	= -100000;
		int	prevY	= -100000;

		@Override
		protected Integer doInBackground(String... params)
		{
			while (true)
			{
				int x = 0;
				int y = 0;

				if (mXmlHandler.properties().thumbDirection == THUMB_DIRECTION.VERTICAL)
				{
					y = verticalScrollView.getScrollY();

				}
				else
				{
					x = horizontalScrollView.getScrollX();

				}

				if (x == prevX && y == prevY)
				{
					return prevX;
				}

				prevX = x;
				prevY = y;

				try
				{
					Thread.sleep(100);
				}
				catch (InterruptedException e)
				{
					
				}
			}
		}

		@Override
		protected void onPostExecute(Integer end)
		{
			DynamicActivity.instance.runOnUiThread(new Runnable()
			{
				public void run()
				{
					// The snap happens only when the indicator is on and the item is enabled.
					if (mXmlHandler.properties().indicatorEnable)
					{
						if (enable)
							setFocusedGroupByIndex(getNearestItemIndex(), true);
					}
				}
			});
		}
	}

	/**
	 * Zooming a picture inside a cell locks the container scroll along the thumb direction and
	 * marks the horizontal view as scaling. Finishing the zoom only clears that scaling mark.
	 * Scrolling unlocks when an edge callback for the matching axis reports that the picture hit
	 * its edge.
	 */
	private void initInterface()
	{
		this.mImageScaleAndDragInterface = new ImageScaleAndDragInterface()
		{
			@Override
			public void onImageTopEdgeReached(View v)
			{
				Log.d("matrix " + getClass().getName(), "ON IMAGE TOP");
				if (Tree.this.mXmlHandler.properties().thumbDirection == THUMB_DIRECTION.VERTICAL) {
					Tree.this.verticalScrollView.enableScroll();
				}
			}
			@Override
			public void onImageScaleStart(View view)
			{
				if (Tree.this.mXmlHandler.properties().thumbDirection == THUMB_DIRECTION.HORIZONTAL) {
					Tree.this.horizontalScrollView.disableScroll();
					Tree.this.horizontalScrollView.setIsScalingImage(true);
				} else if (Tree.this.mXmlHandler.properties().thumbDirection == THUMB_DIRECTION.VERTICAL) {
					Tree.this.horizontalScrollView.setIsScalingImage(true);
					Tree.this.verticalScrollView.disableScroll();
				}
				Log.e("matrix " + getClass().getName(), "SCALE START");
			}
			@Override
			public void onImageScaleFinish(View view)
			{
				if (Tree.this.mXmlHandler.properties().thumbDirection == THUMB_DIRECTION.HORIZONTAL) {
					Tree.this.horizontalScrollView.setIsScalingImage(false);
				} else if (Tree.this.mXmlHandler.properties().thumbDirection == THUMB_DIRECTION.VERTICAL) {
					Tree.this.horizontalScrollView.setIsScalingImage(false);
				}

				Log.e("matrix " + getClass().getName(), "SCALE FINISH");
			}
			@Override
			public void onImageRightEdgeReached(View view)
			{
				Log.d("matrix " + getClass().getName(), "ON IMAGE RIGHT");
				if (Tree.this.mXmlHandler.properties().thumbDirection == THUMB_DIRECTION.HORIZONTAL)
				{
					Tree.this.horizontalScrollView.enableScroll();
				}
			}
			@Override
			public void onImageLeftEdgeReached(View view)
			{
				Log.d("matrix " + getClass().getName(), "ON IMAGE LEFT");
				if (Tree.this.mXmlHandler.properties().thumbDirection == THUMB_DIRECTION.HORIZONTAL)
				{
					Tree.this.horizontalScrollView.enableScroll();
				}
			}
			@Override
			public void onImageBottomEdgeReached(View v)
			{
				Log.d("matrix " + getClass().getName(), "ON IMAGE BOTTOM");
				if (Tree.this.mXmlHandler.properties().thumbDirection == THUMB_DIRECTION.VERTICAL)
				{
					Tree.this.verticalScrollView.enableScroll();
				}
			}
		};
	}

	/**
	 * A disabled item still consumes the touch. Without keepSelection, the touched row shows the
	 * pressed focus overlay until onTouchUp clears it.
	 */
	@Override
	public boolean onTouchDown(int id)
	{
		if (!this.enable)
			return true;
		if (!mXmlHandler.properties().keepSelection)
		{
			setFocusedGroupByIdWithoutEvent(id);
		}
		return true;
	}

	@Override
	public boolean onTouchUp(int id)
	{
		if (!mXmlHandler.properties().keepSelection)
			lostFocusedGroupByIdWithoutEvent(id);
		return true;
	}



	/**
	 * Finds the touched row and tracks the row at ACTION_DOWN. On UP or DOWN over a row, it
	 * focuses that row and lets the row's group decide whether to take the event. The event's
	 * coordinates are put back before every return.
	 */
	public boolean mainRelativedispatchTouchEvent(MotionEvent event) {

		final float x = event.getX();
		final float y = event.getY();

		// Shift the event into the scrolled content's coordinates for hit testing
		event.setLocation(event.getX()-horizontalScrollView.getScrollX(), event.getY()-verticalScrollView.getScrollY());

		selectedItemIndex = getClickedItemIndex(event);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				selectedStartItemIndex = selectedItemIndex;
				break;
			// Dragging off the starting cell clears the pressed highlight.
			case MotionEvent.ACTION_MOVE:
				if(selectedItemIndex!=selectedStartItemIndex){
					onTouchUp(selectedItemIndex);

				}
		}
		isHandled = false;
		if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_DOWN) && activeGroupList != null && selectedItemIndex != -1) {

			TreeGroup group = null;
			for (int i=0 ; i<activeGroupList.size() ; i++) {

				group = (TreeGroup) activeGroupList.get(i);
				if (group.id == selectedItemIndex) {

					break;
				}
			}

			if (group != null) {

				Log.e("dispatchTouchEvent", "dispatchTouchEvent : " + selectedItemIndex);

				// The original coordinates are put back before the group sees the event, because
				// the group tests them in its own terms.
				setFocusedGroupByIdWithoutEvent(selectedItemIndex);

				event.setLocation(x, y);
				isHandled = group.onInterceptTouchEvent(event);
				return isHandled;
			}
		}

		event.setLocation(x, y);
		return false;
	}
	/**
	 * Shows the pressed highlight on the touched row. It returns false, so the long click is not
	 * consumed.
	 */
	@Override
	public boolean onLongClick(View v) {

		if (selectedItemIndex != -1) {

			onTouchDown(selectedItemIndex);
		}
		return false;
	}

	/**
	 * Fires only when the group did not take the event and the touch ended on the same row it
	 * started on. The highlight is shown at once, and the row click fires 100 ms later, only if
	 * designGroup is still focused by then.
	 */
	@Override
	public void onClick(View v) {

		if (!isHandled) {

			if (selectedItemIndex != -1 && selectedItemIndex==selectedStartItemIndex) {

				onTouchDown(selectedItemIndex);
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {

						if (designGroup.focused) {

							Logger.debug("@@@@@@@@@@@@@@@@@@q: Index = " + selectedItemIndex);
							Tree.this.onClick(selectedItemIndex);
						}
					}
				}, 100);
			}
		}
	}

	/**
	 * scrollX mirrors the latest offset, which isSelectedItem uses. difX holds the last scroll
	 * step larger than 2 px, and its sign gives the paging direction. A drag must move more than
	 * TOUCH_THRESH px before it changes the page.
	 */
	class MyHorizontalScrollView extends HorizontalScrollView
	{
		public int scrollX			= 0;
		int difX;
		private boolean mIsDisableScroll = false;
		private boolean isScaling = false;
		private static final float TOUCH_THRESH = 5;
		PointF downEventCoor = new PointF();

		public boolean isScrollDisabled() {
			return mIsDisableScroll;
		}

		public MyHorizontalScrollView(Context context)
		{
			super(context);
			difX = 0;
		}

		public void setIsScalingImage(boolean isScaling) {
			this.isScaling = isScaling;
		}

		public void setIsDisableScroll(boolean bool)
		{
			mIsDisableScroll = bool;
		}

		public void disableScroll()
		{
			setIsDisableScroll(true);
		}

		public void enableScroll()
		{
			setIsDisableScroll(false);
		}

		/**
		 * Binds the cells for the new offset. It is skipped once the old offset is beyond the
		 * content width.
		 */
		@Override
		protected void onScrollChanged(int l, int t, int oldl, int oldt)
		{
			scrollX = l;

			if (Math.abs(oldl - l) > 2)
			{
				difX = l - oldl;
			}
			if (oldl <= totalWidth)
				loadTreeGroupsOnScreen(this.scrollX, 0);
			super.onScrollChanged(l, t, oldl, oldt);
		}

		/**
		 * After a size change the view scrolls back to the focused row, or the cells are bound
		 * again.
		 */
		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b)
		{
			super.onLayout(changed, l, t, r, b);
			if (changed)
				animateSelectedItem();
		}

		/**
		 * While scrolling is locked, a picture is being zoomed, or more than one finger is down,
		 * the touch is left to the children, so a pinch reaches the picture.
		 */
		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev) {

			boolean isValidEvent = isValidEvent(ev);
			Log.e("ontouch control", "" + isValidEvent);

			if (!isValidEvent) return false;
			try
			{
				return super.onInterceptTouchEvent(ev);
			}
			catch (Exception ex)
			{
				return false;
			}
		}



		/**
		 * A disabled item consumes touches without scrolling. On ACTION_UP with paging on, it
		 * moves focus one page in the direction of difX and returns true, which skips the scroll
		 * view's own fling, so setFocusedGroupByIndex does the scrolling instead.
		 */
		@Override
		public boolean onTouchEvent(MotionEvent ev)
		{

			if (!isValidEvent(ev)) return false;

			if (!enable) return true;
			 Log.i("ontouch", "TREE ON TOUCH");
			int action = ev.getAction();
			if (trg != null)
			{
				trg.cancel(true);
				trg = null;
			}
			switch (action)
			{
				case MotionEvent.ACTION_DOWN:
					downEventCoor.set(ev.getX(), ev.getY());
					difX = 0;
					break;
				case MotionEvent.ACTION_UP:
					if (mXmlHandler.properties().indicatorEnable)
						if (!mXmlHandler.properties().pagingEnable)
						{
							if (trg == null)
							{
								trg = new ScrollEndTrigger();
							}
							trg.execute();
						}
					if (mXmlHandler.properties().pagingEnable)
					{
						try
						{
							// Counts the cells per page. For example, paint width 1000, cellW 300
							// and cellSpaceW 20 give 1020 / 320 = 3. With focus on row 4 (page 1)
							// and difX greater than 0, the next focus is 6, or 7 for Center or 8
							// for Right, clamped to the last row.
							int visibleCount = (getPaintWidth() + cellSpaceW) / (cellSpaceW + cellW);
							int pageIndex = focusedGroupIndex / visibleCount;
							int nexFocusIndex = 0;
							if (difX > 0)
							{
								nexFocusIndex = (pageIndex * visibleCount) + visibleCount;
								if (mXmlHandler.properties().horizontalAlignment.equals("Right"))
									nexFocusIndex += visibleCount - 1;
								else if (mXmlHandler.properties().horizontalAlignment.equals("Center"))
									nexFocusIndex += (visibleCount / 2);
							}
							else if (difX < 0)
							{
								nexFocusIndex = (pageIndex * visibleCount) - visibleCount;
								if (mXmlHandler.properties().horizontalAlignment.equals("Right"))
									nexFocusIndex += visibleCount - 1;
								else if (mXmlHandler.properties().horizontalAlignment.equals("Center"))
									nexFocusIndex += (visibleCount / 2);
							}
							if (nexFocusIndex < 0)
								nexFocusIndex = 0;
							else if (nexFocusIndex >= TableRows.size())
							{
								nexFocusIndex = TableRows.size() - 1;
							}

							if ((difX != 0) && (Math.abs(ev.getX() - downEventCoor.x) > TOUCH_THRESH)) {

								setFocusedGroupByIndex(nexFocusIndex, true);
							}
							difX = 0;

							return true;
						}
						catch (Exception e)
						{
							Logger.debug(Tree.class.getName() + "$MyHorizontalScrollView", "onTouchEvent", ExceptionUtils.convertToString(e), 0);
						}
					}
					break;
				default:
					// The start point is still at its initial 0,0 when no ACTION_DOWN was
					// recorded, so the first move supplies it.
					if (downEventCoor.x == 0 && downEventCoor.y == 0) {
						downEventCoor.set(ev.getX(), ev.getY());
					}
					break;
			}

			try
			{
				return super.onTouchEvent(ev);
			}
			catch (Exception e)
			{
				Logger.debug(Tree.class.getName() + "$MyHorizontalScrollView", "onTouchEvent", ExceptionUtils.convertToString(e), 0);
				return false;
			}

		}

		/**
		 * Rejects events while scrolling is locked, while a picture is scaling, or when more than
		 * one finger is down.
		 */
		private boolean isValidEvent(MotionEvent ev) {

			Log.i("ontouch", "mIsDisable : " + mIsDisableScroll + " isScaling : " + isScaling );
			if (mIsDisableScroll || isScaling == true) return false;
			if (ev.getPointerCount() > 1) return false;
			return true;
		}
	}

	/**
	 * scrollY mirrors the latest offset, which isSelectedItem and getNearestItemIndex use. difY
	 * holds the last scroll step larger than 2 px for the paging direction.
	 */
	class MyVerticalScrollView extends ScrollView
	{
		public int		scrollY			= 0;
		int difY;
		private boolean mIsDisableScroll = false;

		public MyVerticalScrollView(Context context) {
			super(context);
			this.difY = 0;
		}

		public boolean isScrollDisabled() {
			return mIsDisableScroll;
		}

		public void setIsDisableScroll(boolean bool)
		{
			mIsDisableScroll = bool;
		}

		public void disableScroll()
		{
			setIsDisableScroll(true);
		}

		public void enableScroll()
		{
			setIsDisableScroll(false);
		}

		@Override
		protected void onScrollChanged(int l, int t, int oldl, int oldt)
		{
			scrollY = t;

			if (Math.abs(oldt - t) > 2)
			{
				difY = t - oldt;
			}
			// Without keepSelection, scrolling clears the pressed highlight, so a drag does not
			// leave a row looking touched.
			if (!mXmlHandler.properties().keepSelection)
				lostFocusedGroupByIdWithoutEvent(focusedGroupIndex);
			if (oldt <= totalHeight)
			{
				DynamicActivity.instance.runOnUiThread(new Runnable()
				{
					public void run()
					{
						loadTreeGroupsOnScreen(0, scrollY);
					}
				});
			}
			// Reaching the bottom asks for the next page. For example, with totalHeight 2000 and a
			// view 600 high, that happens at an offset of 1400 or more.
			if (isTreePagingEnable() && (t >= totalHeight - this.getHeight()))
			{
				DynamicActivity.instance.runOnUiThread(new Runnable()
				{
					public void run()
					{
						openFooterView();
					}
				});
			}
			super.onScrollChanged(l, t, oldl, oldt);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b)
		{
			super.onLayout(changed, l, t, r, b);
			if (changed)
				animateSelectedItem();
		}
        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev)
        {
            // Only the scroll lock is checked here, not scaling or the pointer count, so locking
            // is how a zoomed picture keeps the gesture.
            if(mIsDisableScroll)
                return false;
            try
            {
				return super.onInterceptTouchEvent(ev);
			}
			catch (Exception e)
			{
				return false;
			}
        }



		/**
		 * A disabled item consumes touches, and a locked view refuses them. On ACTION_UP with
		 * paging on, it moves focus by the number of cells that fit the height and returns true.
		 * For example, paint height 800, cellH 150 and cellSpaceH 10 give 810 / 160 = 5, so focus
		 * moves from 3 to 8, and a target out of range is ignored.
		 */
		@Override
		public boolean onTouchEvent(MotionEvent ev)
		{
            if(!enable)
                return true;
            if(mIsDisableScroll)
                return false;
			int action = ev.getAction();
			if (trg != null)
			{
				trg.cancel(true);
				trg = null;
			}
			switch (action)
			{
				case MotionEvent.ACTION_DOWN:

					difY = 0;
					break;
				case MotionEvent.ACTION_UP:

					if (mXmlHandler.properties().indicatorEnable)
						if (!mXmlHandler.properties().pagingEnable)
						{
							if (trg == null)
							{
								trg = new ScrollEndTrigger();
							}
							trg.execute();
						}
					if (mXmlHandler.properties().pagingEnable)
					{

						if (difY > 0)
						{
							setFocusedGroupByIndex(focusedGroupIndex + (((getPaintHeight() + cellSpaceH) / (cellSpaceH + cellH))), true);
						}
						else if (difY < 0)
						{
							setFocusedGroupByIndex(focusedGroupIndex - (((getPaintHeight() + cellSpaceH) / (cellSpaceH + cellH))), true);
						}
						Logger.debug(Tree.class.getName() + "$MyVerticalScrollView", "onTouchEvent", "dif = " + difY + ", focusedGroupIndex = " + focusedGroupIndex, 0);
						difY = 0;
                        return true;
                    }
                    break;
            }

            return super.onTouchEvent(ev);

        }


	}
}
