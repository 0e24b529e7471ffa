/*
 * Shows the rows of a data table as a scrolling grid of item pages, built from the layout and data
 * XML nodes handed in through readSubObjectsLayoutXML and readSubObjectsDataXML. Item properties
 * are parsed into a TreeXMLHandler. loadWithTable, reached from refresh and setVisible, builds the
 * RecyclerView, grid layout manager, adapter and touch listener on the UI thread on its first run;
 * later runs only swap the rows. The focused row index lives here and is copied into the adapter;
 * it is read and written through the selected-index and selected-table-row properties. When the
 * data source pages, scrolling near the end fires a forced LoadDataAction for more rows.
 */
package com.quaberix.flexcoder2.items.list;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.widget.RelativeLayout;

import com.quaberix.flexcoder2.actions.LoadDataAction;
import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.activities.R;
import com.quaberix.flexcoder2.items.Event;
import com.quaberix.flexcoder2.items.ItemBase;
import com.quaberix.flexcoder2.items.ItemProperty;
import com.quaberix.flexcoder2.items.Page;
import com.quaberix.flexcoder2.items.consts.ItemConsts;
import com.quaberix.flexcoder2.items.consts.ItemPropertyConsts;
import com.quaberix.flexcoder2.managers.UtilityManager;
import com.quaberix.flexcoder2.system.AndroidDataSourceExtensions;
import com.quaberix.flexcoder2.tools.Logger;
import com.quaberix.flexcoder2.tree.Tree;
import com.quaberix.flexcoder2.tree.TreeProperties;
import com.quaberix.flexcoder2.tree.TreeXMLHandler;
import com.quaberix.flexcoder2.tree.utils.EndlessListHttpListener;
import com.weltetor.datasource.AbstractTable;
import com.weltetor.datasource.AbstractTableRow;
import com.weltetor.datasource.DataSourceConstants;

import java.util.Vector;

import org.w3c.dom.Node;

/**
 * List item that binds its data source's filtered table to a RecyclerView grid and turns taps and
 * paging scrolls into item events.
 */
public class CustomRecylerView extends ItemBase {

    /**
     * Created once in setCellCount with a span count of at least 1; the paging scroll handlers ask
     * it for the first and last visible positions.
     */
    public CustomGridLayoutManager gridLayoutManager;
    /**
     * Pixel size from calculateWrapContentWidthHeight, returned as the wrap-content size; both
     * stay 0 until that method has run.
     */
    public int totalHeight = 0;
    public int totalWidth = 0;
    public RecyclerView recyclerView;
    /**
     * Index into tableRows of the selected row, -1 when none. setFocusedGroupIndex also copies it
     * into the adapter, but the scroll handlers and setPropertyValue write only this field.
     */
    protected int focusedGroupIndex = -1;
    private TreeXMLHandler mXmlHandler;
    private CustomRecyclerViewScrollListener endlessScrollListener;
    private HttpWatcher mHttpWatcher;
    private CustomRecylerViewAdapter mAdapter;
    /**
     * Holder last passed to focusNewView, kept so the next focus change can unfocus it.
     */
    CustomRecylerViewAdapter.CustomViewHolder prevView;
    /**
     * Raw XML from readSubObjectsDataXML, stored until the first load hands it to the adapter.
     */
    private Node dataNode;
    /**
     * Raw XML from readSubObjectsLayoutXML; passed to the adapter and scanned for the cell size
     * when sizing to wrap content.
     */
    private Node layoutNode;
    /**
     * Recomputed on every load, but only read when the layout manager is created.
     */
    private int orientation;
    /**
     * Rows of the table loaded last; the same Vector is passed to the adapter and indexed by
     * focusedGroupIndex.
     */
    private Vector<AbstractTableRow> tableRows;
    CustomRecyclerViewItemClickListener onItemClickListener;
    private int mDatasourceId;

    /**
     * The handler and HTTP watcher are created here, so properties can be parsed and bound before
     * any table is loaded.
     */
    public CustomRecylerView(Context context, Page page, int index) {
        super(context, page, index);
        objectType = ItemConsts.LIST;
        mHttpWatcher = new HttpWatcher();
        mXmlHandler = new TreeXMLHandler(this);
    }

    /**
     * Keeps the adapter's copy of the focused index in step; before the adapter exists, only the
     * local field changes.
     */
    private void setFocusedGroupIndex(int index) {
        this.focusedGroupIndex = index;

        if (mAdapter != null)
            mAdapter.focusedGroupIndex = this.focusedGroupIndex;
    }

    /**
     * Runs right after the adapter is created and before it is attached, so a keepSelection list
     * starts with row 0 focused.
     */
    private void setKeepSelection() {
        if (mXmlHandler.properties().keepSelection && mAdapter != null) {
            mAdapter.focusedGroupIndex = 0;
            mAdapter.keepSelection = true;
        }
    }

    @Override
    public void setEnable(final boolean enable) {
        super.setEnable(enable);
        if (onItemClickListener != null)
            onItemClickListener.enabled = enable;
    }

    /**
     * Loads the table's rows into the grid; a null table or an owner that is not visible leaves
     * everything unchanged.
     */
    public void loadWithTable(final AbstractTable table) {

        if (table == null || !getOwnerVisible()) return;

        // The work is posted to the UI thread because it creates, attaches and updates views.
        DynamicActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                readOrientation();

                //set row
                tableRows = table.getRows();

                // The first load builds in this order: setLayoutParams creates recyclerView,
                // setCellCount attaches the layout manager to it, then the view is added and the
                // adapter is attached; the scroll listener comes last because it needs
                // gridLayoutManager.
                if (mAdapter == null) {
                    setLayoutParams();
                    setCellCount();
                    addView(recyclerView);
                    mAdapter = new CustomRecylerViewAdapter(
                            tableRows,
                            dataNode,
                            layoutNode,
                            mDatasourceId,
                            isTreePagingEnable(),
                            mXmlHandler.maxItemSize(),
                            mXmlHandler.properties().contentHorizontalAlignment,
                            mXmlHandler.properties().contentVerticalAlignment);

                    setKeepSelection();
                    recyclerView.setAdapter(mAdapter);
                    recyclerView.setHasFixedSize(true);

                    initRecyclerViewScrollListeners();
                } else {
                    // On later loads the footer follows the current paging state and the adapter
                    // gets the new rows.
                    mAdapter.setFooterEnabled(isTreePagingEnable());
                    mAdapter.setTableRows(tableRows);
                }

                // Recomputed on each load because the totals depend on the current row count.
                if (relativeBottom.isWrapContent || relativeRight.isWrapContent) {
                    calculateWrapContentWidthHeight(layoutNode);
                }

                // The listener is attached only once; its callbacks read the handler's properties
                // at call time, so later property changes still apply.
                if (onItemClickListener == null) {
                    onItemClickListener = new CustomRecyclerViewItemClickListener(CustomRecylerView.this,
                            ItemBase.context,
                            mXmlHandler.properties().thumbDirection,
                            mXmlHandler.properties().pagingEnable,
                            new CustomRecyclerViewItemClickListener.OnItemClickListener() {
                        @Override
                        public boolean onItemClick(CustomRecylerViewAdapter.CustomViewHolder holder, float x, float y) {
                            // Returns true only when a child item under the touch point has
                            // ON_TOUCH actions and handled the tap.
                            boolean actionPerformed = false;
                            if (holder != null) {

                                if(mXmlHandler.properties().keepSelection){
                                    focusNewView(holder);
                                }

                                // The holder's layout position becomes the focused row, both here
                                // and in the adapter.
                                setFocusedGroupIndex(holder.getLayoutPosition());

                                // calculating click position on recycler view
                                Rect recyclerViewRect = new Rect();
                                // x and y are relative to the recycler view, so its global left
                                // and top are added to compare them with the items' global rects;
                                // with the view at (100, 200), a tap at (30, 40) tests the point
                                // (130, 240).
                                recyclerView.getGlobalVisibleRect(recyclerViewRect);
                                int rvLeft = recyclerViewRect.left;
                                int rvTop = recyclerViewRect.top;

                                // Walks itemList from the last entry to the first, so later
                                // entries are tested first; the first hit that has ON_TOUCH
                                // actions gets onSelected and ends the search.
                                int z_index = holder.normalPage.itemList.size()-1;
                                while(z_index >= 0) {
                                    ItemBase item = holder.normalPage.itemList.get(z_index);
                                    // calculating global visible rect for item in holder layout
                                    Rect itemRect = new Rect();
                                    item.getGlobalVisibleRect(itemRect);

                                    if (item.getEvent(Event.ON_TOUCH).actions != null && item.getEvent(Event.ON_TOUCH).actions.size() > 0 && itemRect.contains((int) x + rvLeft, (int) y + rvTop)) {
                                        item.onSelected();
                                        actionPerformed = true;
                                        break;
                                    }
                                    z_index--;
                                }
                                // No child item handled the touch, so the list fires its own
                                // ON_ITEM_SELECTED.
                                if (!actionPerformed)
                                    performEvent(Event.ON_ITEM_SELECTED);
                            }
                            return actionPerformed;
                        }

                        @Override
                        public void onItemFocus(CustomRecylerViewAdapter.CustomViewHolder holder) {
                            focusNewView(holder);
                        }

                        @Override
                        public void onItemUnfocus(CustomRecylerViewAdapter.CustomViewHolder holder) {
                            unfocusPreviousView(holder);
                        }

                        @Override
                        public void onScrollRight() {
                            // Rounds the last visible position down to a multiple of maxItemSize,
                            // adds one page and steps back one slot. With maxItemSize 4 and last
                            // visible 5: floor(5/4)*4+4-1 = 7, the last slot of positions 4 to 7.
                            int nextViewPosition = (int) Math.floor((double)gridLayoutManager.findLastVisibleItemPosition() / (double)mXmlHandler.properties().maxItemSize) * mXmlHandler.properties().maxItemSize + mXmlHandler.properties().maxItemSize;
                            --nextViewPosition;
                            recyclerView.stopScroll();
                            recyclerView.smoothScrollToPosition(nextViewPosition);
                            // Only the local index is set here, not the adapter's copy.
                            focusedGroupIndex = nextViewPosition;
                            performEvent(Event.ON_CHANGE);
                        }

                        @Override
                        public void onScrollLeft() {
                            // Rounds the first visible position down to the start of its page:
                            // with maxItemSize 4 and first visible 6, floor(6/4)*4 = 4.
                            int nextViewPosition = (int) Math.floor((double)gridLayoutManager.findFirstVisibleItemPosition() / (double)mXmlHandler.properties().maxItemSize) * mXmlHandler.properties().maxItemSize;
                            recyclerView.stopScroll();
                            recyclerView.smoothScrollToPosition(nextViewPosition);
                            focusedGroupIndex = nextViewPosition;
                            performEvent(Event.ON_CHANGE);
                        }
                    });

                    // Takes an Enable set before the first load.
                    onItemClickListener.enabled = getEnable();
                    recyclerView.addOnItemTouchListener(onItemClickListener);
                }
            }
        });
    }

    /**
     * Reads the cell size from the first layout child whose SubObjectMode is NormalPage, taking
     * the Margin attributes of the third and fourth children of its first child as width and
     * height. When cellCount is set, the cell size across the scroll direction is replaced by an
     * even share of the paint size. The grid's rows and columns then follow from the row count.
     */
    private void calculateWrapContentWidthHeight(Node x) {
        int totColumns;
        int totRow;
        int cellWidth = 0;
        int cellHeight = 0;
        int cellSpaseWidth = DynamicActivity.instance.getFlexValue(mXmlHandler.properties().cellSpaceWidth);
        int cellSpaseHeight = DynamicActivity.instance.getFlexValue(mXmlHandler.properties().cellSpaceHeight);
        int marginLeft = DynamicActivity.instance.getFlexValue(bgMarginLeft);
        int marginRight = DynamicActivity.instance.getFlexValue(bgMarginRight);
        int marginTop = DynamicActivity.instance.getFlexValue(bgMarginTop);
        int marginBottom = DynamicActivity.instance.getFlexValue(bgMarginBottom);

        String itemWidthStr = "";
        String itemHeightStr = "";

        for (int i = 0; i < x.getChildNodes().getLength(); i++) {
            if (x.getChildNodes().item(i).getAttributes().getNamedItem("SubObjectMode").getNodeValue().contentEquals("NormalPage")) {
                Node itemsNode = x.getChildNodes().item(i).getChildNodes().item(0);
                itemWidthStr = itemsNode.getChildNodes().item(2).getAttributes().getNamedItem("Margin").getNodeValue();
                itemHeightStr = itemsNode.getChildNodes().item(3).getAttributes().getNamedItem("Margin").getNodeValue();
                break;
            }
        }

        // Without a NormalPage child or with an empty size string, the previous totals are kept.
        if (itemWidthStr.length() == 0 || itemHeightStr.length() == 0)
            return;

        cellWidth = DynamicActivity.instance.getFlexValue(itemWidthStr);
        cellHeight = DynamicActivity.instance.getFlexValue(itemHeightStr);

        if (mXmlHandler.properties().cellCount != 0) {
            if (mXmlHandler.properties().thumbDirection == TreeProperties.THUMB_DIRECTION.VERTICAL) {
                // Example: paint width 400, margins 10 and 10, cellCount 3, spacing 5 gives
                // (400-20-10)/3 = 123.
                cellWidth = (getPaintWidth() - (marginLeft + marginRight) - (mXmlHandler.properties().cellCount - 1) * cellSpaseWidth) / mXmlHandler.properties().cellCount;
            } else {
                cellHeight = (getPaintHeight() - (marginTop + marginBottom) - (mXmlHandler.properties().cellCount - 1) * cellSpaseHeight) / mXmlHandler.properties().cellCount;
            }
        }

        int itemCount = 0;
        if (tableRows != null)
            itemCount = tableRows.size();

        // Vertical lists take as many columns as fit and round the row count up: 10 rows in 3
        // columns gives 3 rows plus 1 for the remainder, so 4. Horizontal lists do the same with
        // rows and columns swapped.
        if (mXmlHandler.properties().thumbDirection == TreeProperties.THUMB_DIRECTION.VERTICAL) {
            totColumns = calculateColumnSize(cellWidth, cellSpaseWidth);
            totRow = itemCount / totColumns;
            if (itemCount % totColumns > 0)
                totRow++;
        } else {
            totRow = calculateRowSize(cellHeight, cellSpaseHeight);
            totColumns = itemCount / totRow;
            if (itemCount % totRow > 0)
                totColumns++;
        }

        // Spacing counts only between cells: 3 columns of 123 with spacing 5 and margins 20 gives
        // 369+20+10 = 399.
        totalWidth = (cellWidth * totColumns) + marginLeft + marginRight + ((totColumns - 1) * cellSpaseWidth);
        totalHeight = (cellHeight * totRow) + marginTop + marginBottom + ((totRow - 1) * cellSpaseHeight);
    }

    @Override
    public AbstractTableRow getTableRow() {
        // Any failure, such as no focus (-1), an index out of range or tableRows still null, gives
        // null.
        try {
            return tableRows.elementAt(focusedGroupIndex);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public int getWrapContentWidth() {
        return totalWidth;
    }

    @Override
    public int getWrapContentHeight() {
        return totalHeight;
    }

    /**
     * Takes how many cells fit by plain division, then drops one if the spacing between them
     * overflows; the result is at least 1. Example: height 300, cell 100, space 10 gives 3, but
     * 300+20 > 300, so 2.
     */
    public int calculateRowSize(int cellHeight, int cellSpace) {

        int rowsFit = getPaintHeight() / cellHeight;

        if ((rowsFit * cellHeight) + ((rowsFit - 1) * cellSpace) > getPaintHeight())
            rowsFit--;

        if (rowsFit < 1) rowsFit = 1;

        return rowsFit;
    }

    /**
     * Same as calculateRowSize along the width: width 400, cell 123, space 5 gives 3, and 369+10 ≤
     * 400 keeps 3.
     */
    public int calculateColumnSize(int cellWidth, int cellSpace) {

        int columnFit = getPaintWidth() / cellWidth;

        if ((columnFit * cellWidth) + ((columnFit - 1) * cellSpace) > getPaintWidth())
            columnFit--;

        if (columnFit < 1) columnFit = 1;

        return columnFit;
    }

    /**
     * The span count is cellCount, raised to at least 1, and the orientation comes from
     * readOrientation, which loadWithTable calls first. The spacing decoration is added only when
     * a spacing is positive. Exceptions are printed and not passed on.
     */
    private void setCellCount() {
        try {

            gridLayoutManager = new CustomGridLayoutManager(context, Math.max(mXmlHandler.properties().cellCount, 1), orientation, false);
            recyclerView.setLayoutManager(gridLayoutManager);
            int cellSpaceWidthFlex = DynamicActivity.instance.getFlexValue(mXmlHandler.properties().cellSpaceWidth);
            int cellSpaceHeightFlex = DynamicActivity.instance.getFlexValue(mXmlHandler.properties().cellSpaceHeight);

            if (cellSpaceWidthFlex > 0 || cellSpaceHeightFlex > 0)
                recyclerView.addItemDecoration(new CustomGridColumnsItemDecoration(cellSpaceWidthFlex, cellSpaceHeightFlex));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The RecyclerView is created only on the first call. The styled theme wrappers are used only
     * when the scroll bar is visible.
     */
    private void setLayoutParams() {

        // Scroll bar style
        if (recyclerView == null) {

            if (!mXmlHandler.properties().pagingEnable) {

                if (mXmlHandler.properties().scrollBarVisible && mXmlHandler.properties().thumbDirection == TreeProperties.THUMB_DIRECTION.VERTICAL) {
                    recyclerView = new RecyclerView(new ContextThemeWrapper(context, R.style.VerticalRecyclerView));
                } else if (mXmlHandler.properties().scrollBarVisible && mXmlHandler.properties().thumbDirection == TreeProperties.THUMB_DIRECTION.HORIZONTAL) {
                    recyclerView = new RecyclerView(new ContextThemeWrapper(context, R.style.HorizontalRecyclerView));
                } else {
                    recyclerView = new RecyclerView(context);
                }

            } else {

                // In paging mode fling returns false, which tells RecyclerView that no fling
                // happened, so a swipe does not start a momentum scroll; paging is left to the
                // touch listener's scroll callbacks.
                if (mXmlHandler.properties().scrollBarVisible && mXmlHandler.properties().thumbDirection == TreeProperties.THUMB_DIRECTION.VERTICAL) {

                    recyclerView = new RecyclerView(new ContextThemeWrapper(context, R.style.VerticalRecyclerView)) {
                        @Override
                        public boolean fling(int velocityX, int velocityY) {
                            return false;
                        }
                    };

                } else if (mXmlHandler.properties().scrollBarVisible && mXmlHandler.properties().thumbDirection == TreeProperties.THUMB_DIRECTION.HORIZONTAL) {

                    recyclerView = new RecyclerView(new ContextThemeWrapper(context, R.style.HorizontalRecyclerView)) {
                        @Override
                        public boolean fling(int velocityX, int velocityY) {
                            return false;
                        }
                    };
                } else {

                    recyclerView = new RecyclerView(context) {
                        @Override
                        public boolean fling(int velocityX, int velocityY) {
                            return false;
                        }
                    };
                }
            }
        }


        // Alignment strings other than the ones listed add no rule for that axis.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        if (mXmlHandler.properties().contentHorizontalAlignment.equals("Left")) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else if (mXmlHandler.properties().contentHorizontalAlignment.equals("Right")) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else if (mXmlHandler.properties().contentHorizontalAlignment.equals("Center")) {
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }

        if (mXmlHandler.properties().contentVerticalAlignment.equals("Top")) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else if (mXmlHandler.properties().contentVerticalAlignment.equals("Bottom")) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else if (mXmlHandler.properties().contentVerticalAlignment.equals("Center")) {
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        }

        recyclerView.setLayoutParams(layoutParams);

        // The padding uses the handler's bgMargin properties, while the wrap-content sizing uses
        // the bgMargin fields inherited from ItemBase.
        int paddingLeft = DynamicActivity.instance.getFlexValue(mXmlHandler.properties().bgMarginLeft);
        int paddingRight = DynamicActivity.instance.getFlexValue(mXmlHandler.properties().bgMarginRight);
        int paddingTop = DynamicActivity.instance.getFlexValue(mXmlHandler.properties().bgMarginTop);
        int paddingBottom = DynamicActivity.instance.getFlexValue(mXmlHandler.properties().bgMarginBottom);

        recyclerView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

    }

    /**
     * Attached only when the data source pages; its onLoadMore goes through loadNextData to
     * openFooterView.
     */
    private void initRecyclerViewScrollListeners() {
        if (isTreePagingEnable()) {

            endlessScrollListener = new CustomRecyclerViewScrollListener(gridLayoutManager) {

                public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                    // Triggered only when new data needs to be appended to the list
                    loadNextData();
                }
            };

            // Adds the scroll listener to RecyclerView
            recyclerView.addOnScrollListener(endlessScrollListener);
        }
    }

    private void loadNextData() {
        openFooterView();
    }

    /**
     * With keepSelection set nothing is unfocused, so the selected cell stays highlighted after a
     * touch ends.
     */
    private void unfocusPreviousView(CustomRecylerViewAdapter.CustomViewHolder holder) {
        if(!mXmlHandler.properties().keepSelection){
            if (holder != null)
                holder.unfocus();

            if(prevView != null){
                prevView.unfocus();
            }
        }
    }

    /**
     * Unfocuses the holder at the adapter's focused index if it is still laid out, then the last
     * focused holder, and then focuses the new one. The index itself is left to the callers. A
     * null holder only clears the old focus.
     */
    private void focusNewView(CustomRecylerViewAdapter.CustomViewHolder holder) {
        if (mAdapter.focusedGroupIndex >= 0 && mAdapter.focusedGroupIndex < tableRows.size()) {
            CustomRecylerViewAdapter.CustomViewHolder prevFocusedView = (CustomRecylerViewAdapter.CustomViewHolder) recyclerView.findViewHolderForLayoutPosition(mAdapter.focusedGroupIndex);
            if (prevFocusedView != null)
                prevFocusedView.unfocus();
        }
        if(prevView != null){
            prevView.unfocus();
        }
        prevView = holder;

        if (holder != null)
            holder.focus();
    }

    //ItemBase

    @Override
    public void refresh() {
        // Reloads from the data source's filtered table; with no data source nothing happens.
        if (getDataSource() != null)
            loadWithTable(getDataSource().getFilteredTable());
    }

    private void readOrientation() {
        if (mXmlHandler.properties().thumbDirection == TreeProperties.THUMB_DIRECTION.VERTICAL) {
            orientation = LinearLayoutManager.VERTICAL;
        } else {
            orientation = LinearLayoutManager.HORIZONTAL;
        }
    }

    /**
     * Kept until the first load hands it to the adapter.
     */
    @Override
    public void readSubObjectsDataXML(Node dataNode) {
        this.dataNode = dataNode;
    }

    @Override
    public void readSubObjectsLayoutXML(Node layoutnode) {
        this.layoutNode = layoutnode;
    }

    /**
     * Parsed as a double so a value like "2.0" is accepted; intValue truncates toward zero, and a
     * non-numeric string throws NumberFormatException.
     */
    private int getSelectedGroupIndexFromPropertyValue(String selectedIndex) {
        Double index = Double.parseDouble(selectedIndex);
        return index.intValue();
    }

    /**
     * Indexes outside tableRows are ignored. The field is set at once so later getPropertyValue
     * calls see it.
     */
    public void setFocusedGroupByIndex(final int index) {

        if (tableRows == null || index < 0 || index >= tableRows.size()) {
            return;
        }

        focusedGroupIndex = index;

        // Before the first load there is no layout manager, so only the field changes.
        if (tableRows != null && tableRows.size() > 0 && gridLayoutManager != null) {
            DynamicActivity.instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    recyclerView.smoothScrollToPosition(index);
                    // The holder is looked up 50 ms after the scroll starts; if it is not laid out
                    // yet, it is null and focusNewView only clears the old focus, while the index
                    // and the ON_CHANGE event still go through.
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CustomRecylerViewAdapter.CustomViewHolder newFocusedView = (CustomRecylerViewAdapter.CustomViewHolder) recyclerView.findViewHolderForAdapterPosition(index);

                            focusNewView(newFocusedView);
                            setFocusedGroupIndex(index);
                            performEvent(Event.ON_CHANGE);
                            Log.d("recyclerview","on change");
                        }
                    },50);
                }
            });
        }
    }

    @Override
    public boolean setPropertyValue(String name, String Value) {
        // A changed data-source id resets the focus to the inherited seek value.
        int oldDataSourceId = dataSourceId;
        boolean res = super.setPropertyValue(name, Value);
        if (name.compareTo(ItemPropertyConsts.PROPERTY_DATASOURCE_ID) == 0) {
            if (oldDataSourceId != dataSourceId) {
                focusedGroupIndex = seek;
            }
        }
        // The list handles a name only when ItemBase did not. Names it does not know go to the XML
        // handler, and the inherited result is still returned.
        if (!res)
            if (name.compareTo(ItemPropertyConsts.PROPERTY_SELECTED_INDEX) == 0) {
                setFocusedGroupByIndex(getSelectedGroupIndexFromPropertyValue(Value));
                return true;
            } else if (name.startsWith(ItemPropertyConsts.PROPERTY_SELECTED_TABLEROW)) {
                // The name carries a column after '|': a name ending in "|Code" with value "42"
                // focuses the first row whose Code cell equals "42". If no row matches, the
                // inherited result is returned.
                String[] info = UtilityManager.split(name, '|');
                if (info.length == 2 && tableRows != null) {
                    for (int i = 0; i < tableRows.size(); i++) {
                        AbstractTableRow row = tableRows.elementAt(i);
                        if (row != null) {
                            String cellValue = row.getCellWithColumName(info[1]);
                            if (cellValue != null) {
                                if (cellValue.compareTo(Value) == 0) {
                                    setFocusedGroupByIndex(i);
                                    return true;
                                }
                            }
                        }
                    }
                }
            } else {
                mXmlHandler.bindXmlProperties(name, Value);
            }
        return res;
    }

    @Override
    public String getPropertyValue(String name) {
        // The focused index is passed to setDataSourceSeek before the inherited lookup runs.
        setDataSourceSeek(focusedGroupIndex);
        String value = super.getPropertyValue(name);
        if (value == null) {
            if (name.compareTo(ItemPropertyConsts.PROPERTY_SELECTED_INDEX) == 0) {
                return "" + focusedGroupIndex;
            } else if (name.startsWith(ItemPropertyConsts.PROPERTY_SELECTED_TABLEROW)) {
                AbstractTableRow row = null;

                // With no valid focus, the first row answers the column lookup instead.
                if (tableRows != null && focusedGroupIndex >= 0 && focusedGroupIndex < tableRows.size())
                    row = tableRows.elementAt(focusedGroupIndex);
                if (row == null)
                    row = getFirstGroupTableRow();
                if (row != null) {
                    String[] info = UtilityManager.split(name, '|');
                    if (info.length == 2) {
                        String cellValue = row.getCellWithColumName(info[1]);
                        return cellValue;
                    }
                }
            } else if (name.startsWith(ItemPropertyConsts.PROPERTY_PAGING_INDEX)) {
                // Page count is the row count divided by the paging size, rounded up: 25 rows at
                // 10 per page give 3, 20 give 2. Any exception yields 0.
                int page = 0;

                try {
                    int rowCount = getDataSource().getrowCount();

                    if (rowCount % mXmlHandler.pagingSize() == 0)
                        page = rowCount / mXmlHandler.pagingSize();
                    else
                        page = (rowCount / mXmlHandler.pagingSize()) + 1;
                } catch (Exception e) {
                    page = 0;
                }

                return page + "";
            } else {
                value = mXmlHandler.getPropertyValueAsString(name);
            }
        }

        Logger.debug(Tree.class.getSimpleName(), "getPropertyValue", "value = " + value, 0);

        return value;
    }

    /**
     * Passed to every LoadDataAction that openFooterView starts; when the HTTP action finishes, it
     * calls closeFooterView.
     */
    public class HttpWatcher extends EndlessListHttpListener {
        @Override
        public void onHttpActionFinish() {
            closeFooterView();
        }
    }

    /**
     * Starts a forced load only while paging is on and fewer rows than maxItemSize are held. The
     * action gets a property built from page and this item, plus ISFORCED set to "True".
     */
    public void openFooterView() {
        if (!isTreePagingEnable())
            return;

        if (mXmlHandler.maxItemSize() > tableRows.size()) {
            LoadDataAction loadDataAction = new LoadDataAction(context);

            loadDataAction.setHttpListener(mHttpWatcher);
            ItemProperty DSItemPoperty = new ItemProperty(page, this, "");
            loadDataAction.addActionProperty(DSItemPoperty);
            ItemProperty forcedProperty = new ItemProperty("True");
            forcedProperty.setName(DataSourceConstants.Events.ISFORCED);
            loadDataAction.addActionProperty(forcedProperty);
            loadDataAction.perform();
        }
    }

    public void closeFooterView() {

    }

    /**
     * Used by getPropertyValue when the focused index does not point at a row.
     */
    public AbstractTableRow getFirstGroupTableRow() {

        if (tableRows != null && tableRows.size() > 0)
            return tableRows.elementAt(0);
        else
            return null;
    }

    /**
     * readPropertiesXML is overridden to feed the XML handler, so ItemBase's own property parsing
     * is reached through here.
     */
    public void readGenericPropertiesFromXml(Node propertiesNode) {
        super.readPropertiesXML(propertiesNode);
    }

    public boolean isTreePagingEnable() {

        // Any exception while checking counts as paging off.
        try {
            return AndroidDataSourceExtensions.isPagingEnable(getDataSource());
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void readPropertiesXML(Node propertiesRoot) {
        mXmlHandler.readPropertiesXml(propertiesRoot);
    }

    @Override
    public boolean setVisible(boolean visible) {

        // After the visibility change the table is reloaded; loadWithTable returns early while the
        // owner is not visible.
        boolean setVisible = super.setVisible(visible);

        if (getDataSource() != null) {
            loadWithTable(getDataSource().getFilteredTable());
        }

        return setVisible;
    }
}
