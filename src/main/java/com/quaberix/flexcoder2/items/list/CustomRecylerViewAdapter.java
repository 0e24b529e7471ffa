/*
 * Shows a list of table rows in a RecyclerView, each row drawn from a pair of pages (normal and
 * selected), with an optional spinner footer as the last slot. onCreateViewHolder builds both
 * pages through initPage, then readSubObjectsLayoutXML, then readSubObjectsDataXML.
 * onBindViewHolder loads the row into both pages and their items and lays out one page in the
 * holder's RelativeLayout. The footer slot exists only while footerEnabled is true. Binding the
 * footer can switch footerEnabled off and schedule a full refresh, which drops the slot. The
 * public keepSelection and focusedGroupIndex fields are read on every bind to choose which page a
 * row shows.
 */
package com.quaberix.flexcoder2.items.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.quaberix.flexcoder2.items.EmptyPage;
import com.quaberix.flexcoder2.items.Event;
import com.quaberix.flexcoder2.items.ItemBase;
import com.quaberix.flexcoder2.managers.IdGenerator;
import com.quaberix.flexcoder2.managers.screen.ScreenManagerV2;
import com.weltetor.datasource.AbstractTableRow;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CustomRecylerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_FOOTER = 1;

    /**
     * Together with focusedGroupIndex, this makes the row at that position show its selected page
     * when it is bound, instead of its normal page.
     */
    public boolean keepSelection = false;
    public int focusedGroupIndex = -1;
    public int selectedGroupIndex = -1;

    private Vector<AbstractTableRow> tableRows;
    private Node dataNode;
    private Node layoutNode;
    private int datasourceId;
    /**
     * Decides whether getItemCount adds one extra slot for the footer. Binding the footer rewrites
     * this flag, so the value passed to the constructor can be overridden.
     */
    private boolean footerEnabled;
    /**
     * Row count at which the footer is hidden. The footer's position equals the row count, and
     * binding compares that position against this value.
     */
    private int maxItemSize;

    public String contentHorizontalAlignment;
    public String contentVerticalAlignment;

    /**
     * Reassigned each time a footer holder is created, so it refers to the most recently created
     * spinner.
     */
    private ProgressBar progressBarLoadMore;

    public CustomRecylerViewAdapter(Vector<AbstractTableRow> tableRows, Node dataNode, Node layoutNode, int datasourceId, boolean footerEnabled, int maxItemSize, String contentHorizontalAlignment, String contentVerticalAlignment) {
        this.tableRows = tableRows;
        this.dataNode = dataNode;
        this.layoutNode = layoutNode;
        this.datasourceId = datasourceId;
        this.footerEnabled = footerEnabled;
        this.maxItemSize = maxItemSize;
        this.contentHorizontalAlignment = contentHorizontalAlignment;
        this.contentVerticalAlignment = contentVerticalAlignment;
    }

    /**
     * Unlike setTableRows, this does not notify the RecyclerView, so the new slot count shows only
     * after the next refresh.
     */
    public void setFooterEnabled(boolean footerEnabled) {
        this.footerEnabled = footerEnabled;
    }

    /**
     * Replaces the row list and redraws every item. The footer flag is left unchanged.
     */
    public void setTableRows(Vector<AbstractTableRow> tableRows) {
        this.tableRows = tableRows;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the last row belong to the footer. With 10 rows, positions 0 to 9 are
        // normal and position 10 is the footer.
        if (position < tableRows.size()) {
            return TYPE_NORMAL;
        } else {
            return TYPE_FOOTER;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RelativeLayout relativeLayout = new RelativeLayout(viewGroup.getContext());

        if (viewType == TYPE_FOOTER) {
            // The footer is a full-width strip 250 pixels high, with the spinner centred in it.
            relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 250));
            progressBarLoadMore = new ProgressBar(viewGroup.getContext());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            progressBarLoadMore.setLayoutParams(layoutParams);
            relativeLayout.addView(progressBarLoadMore);

            FooterViewHolder holder = new FooterViewHolder(relativeLayout);
            return holder;
        } else {
            // Layout XML is read before data XML because the data pass looks up items by the ids
            // that the layout pass created. Both pages start at 100 by 100.
            relativeLayout.setLayoutParams(getRelativeLayoutParams());

            EmptyPage normalPage = initPage(viewGroup.getContext(), 100, 100);
            EmptyPage selectedPage = initPage(viewGroup.getContext(), 100, 100);
            readSubObjectsLayoutXML(normalPage, selectedPage, this.layoutNode);
            readSubObjectsDataXML(normalPage, selectedPage, this.dataNode);

            CustomViewHolder holder = new CustomViewHolder(relativeLayout, normalPage, selectedPage);
            return holder;
        }
    }

    /**
     * Maps the alignment strings to RelativeLayout rules, one horizontal and one vertical. An
     * unrecognised string adds no rule for that axis. For example, "Center" and "Bottom" give
     * CENTER_HORIZONTAL plus ALIGN_PARENT_BOTTOM.
     */
    private RelativeLayout.LayoutParams getRelativeLayoutParams() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        if (contentHorizontalAlignment.equals("Left")) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else if (contentHorizontalAlignment.equals("Right")) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else if (contentHorizontalAlignment.equals("Center")) {
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }

        if (contentVerticalAlignment.equals("Top")) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else if (contentVerticalAlignment.equals("Bottom")) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else if (contentVerticalAlignment.equals("Center")) {
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        }

        return layoutParams;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderParent, int position) {
        // Any exception is caught and printed, so a row that fails to bind keeps whatever the
        // recycled holder showed before.
        try {
            if (holderParent.getItemViewType() == TYPE_NORMAL) {
                CustomViewHolder holder = (CustomViewHolder) holderParent;

                AbstractTableRow tableRow = tableRows.get(position);

                // The selected page loads first, then the normal page. For each page, the page
                // loads the row, then each non-null item loads it and fires ON_LOAD.
                holder.selectedPage.loadWithTableRow(tableRow);
                Enumeration enumeration = holder.selectedPage.itemList.elements();
                while (enumeration.hasMoreElements()) {
                    ItemBase item = (ItemBase) enumeration.nextElement();
                    if (item != null) {
                        item.loadWithTableRow(tableRow);
                        item.performEvent(Event.ON_LOAD);
                    }
                }

                holder.normalPage.loadWithTableRow(tableRow);
                enumeration = holder.normalPage.itemList.elements();
                while (enumeration.hasMoreElements()) {
                    ItemBase item = (ItemBase) enumeration.nextElement();
                    if (item != null) {
                        item.loadWithTableRow(tableRow);
                        item.performEvent(Event.ON_LOAD);
                    }
                }

                // The selected page is shown only when keepSelection is true, this position equals
                // focusedGroupIndex, and the selected page has more than one item. In every other
                // case the normal page is laid out into the holder.
                if ((keepSelection) && position == focusedGroupIndex && holder.selectedPage.getItemSize() > 1)
                    holder.selectedPage.getLayout(holder.relativeLayout, true);
                else
                    holder.normalPage.getLayout(holder.relativeLayout, true);
            } else {
                FooterViewHolder holder = (FooterViewHolder) holderParent;

                // The footer hides when the list is empty (footer at position 0) or the row count
                // has reached maxItemSize. For example, with maxItemSize 50 and 50 rows the footer
                // sits at position 50 and is hidden. The RecyclerView is told once this layout
                // pass ends, since it refuses a notification while it binds.
                if (position >= maxItemSize || position == 0) {
                    holder.relativeLayout.setVisibility(View.GONE);
                    // With the flag false, getItemCount no longer counts the footer once the
                    // posted refresh runs.
                    this.footerEnabled = false;
                    holder.relativeLayout.post(new Runnable() {
                        public void run() {
                            notifyDataSetChanged();
                        }
                    });
                } else {
                    holder.relativeLayout.setVisibility(View.VISIBLE);
                    // The flag is set back to true so that the footer slot stays counted while
                    // more rows are expected.
                    this.footerEnabled = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        // The total is the row count plus one when the footer is enabled. For example, 20 rows
        // gives 21 and no rows gives 1.
        if (footerEnabled)
            return (this.tableRows.size() + 1);
        else
            return this.tableRows.size();
    }

    /**
     * Keeps both pages of a row. focus and unfocus redraw the shared RelativeLayout with one page
     * or the other.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout relativeLayout;
        public EmptyPage normalPage;
        public EmptyPage selectedPage;

        public CustomViewHolder(RelativeLayout relativeLayout, EmptyPage normalPage, EmptyPage selectedPage) {
            super(relativeLayout);
            this.relativeLayout = relativeLayout;
            this.normalPage = normalPage;
            this.selectedPage = selectedPage;
        }

        /**
         * Uses the same more-than-one-item threshold as onBindViewHolder. Otherwise the current
         * layout is left as it is.
         */
        public void focus() {
            if (this.selectedPage.getItemSize() > 1)
                this.selectedPage.getLayout(this.relativeLayout, true);
        }

        public void unfocus() {
            this.normalPage.getLayout(this.relativeLayout, true);
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout relativeLayout;

        public FooterViewHolder(RelativeLayout relativeLayout) {
            super(relativeLayout);
            this.relativeLayout = relativeLayout;
        }
    }

    /**
     * Builds a page with id 0 and removes it from the ScreenManagerV2 instance. It then places the
     * page at the origin with the given size and clears its default focus.
     */
    public EmptyPage initPage(Context context, int sizeX, int sizeY) {
        EmptyPage emptyPage = new EmptyPage(context, 0);
        ScreenManagerV2.sInstance.removePage(emptyPage);
        emptyPage.setPosition(0, 0, sizeX, sizeY);

        emptyPage.setDeafultFocus(null);
        return emptyPage;
    }

    /**
     * Applies the data XML to the items that readSubObjectsLayoutXML already created, and gives
     * each one the adapter's datasourceId.
     */
    public void readSubObjectsDataXML(EmptyPage normalPage, EmptyPage selectedPage, Node table) {
        //read subobjects
        NodeList list;
        Node objectNode;
        list = table.getChildNodes();
        for (int i = 0; i < list.getLength(); i++) {
            objectNode = list.item(i);
            if (objectNode.getNodeType() != Node.ELEMENT_NODE)
                continue;
            // Every element child needs an integer Id attribute. Otherwise parsing or attribute
            // access throws.
            int oldId = Integer.parseInt(objectNode.getAttributes().getNamedItem("Id").getNodeValue());
            // The stored id is remapped first, as in readSubObjectsLayoutXML. Lookup order is the
            // normal page, then the selected page, then either page itself.
            int newId = IdGenerator.getInstance().getNewIdIfChange(IdGenerator.GENERATOR_OBJECT, oldId);
            ItemBase item = normalPage.getItem(newId);
            if (item == null)
                item = selectedPage.getItem(newId);
            if (item == null) {
                if (normalPage.getId() == newId)
                    item = normalPage;
                else if (selectedPage.getId() == newId)
                    item = selectedPage;
            }

            // Ids that match no item and neither page are skipped. Exceptions from setDataSourceId
            // are swallowed, so the item keeps the data it has read.
            if (item != null) {
                item.readDataXML(objectNode);
                try {
                    item.setDataSourceId(this.datasourceId);
                } catch (Exception e) {

                }
            }
        }

        // relationleri refreshle
        normalPage.refreshRelationItemIds();
        // This runs only after every child has been read, so that the relation refresh sees all
        // the items.
        selectedPage.refreshRelationItemIds();
    }

    /**
     * Every element child must carry Id, Name, RelativeLayoutId, Type and SubObjectMode
     * attributes, or parsing throws. SubObjectMode "Normal" or "Selected" adds an item to that
     * page. "NormalPage" or "SelectedPage" sets the page's own id and layout. Any other mode does
     * nothing.
     */
    public void readSubObjectsLayoutXML(EmptyPage normalPage, EmptyPage selectedPage, Node table) {
        //read subobjects
        NodeList list;
        Node objectNode;
        list = table.getChildNodes();
        for (int i = 0; i < list.getLength(); i++) {
            objectNode = list.item(i);
            if (objectNode.getNodeType() != Node.ELEMENT_NODE)
                continue;
            int oldId = Integer.parseInt(objectNode.getAttributes().getNamedItem("Id").getNodeValue());
            int newId = IdGenerator.getInstance().getNewIdIfChange(IdGenerator.GENERATOR_OBJECT, oldId);
            // the Name attribute must be present even though its value is not used
            objectNode.getAttributes().getNamedItem("Name").getNodeValue();
            int oldRelativeLayoutId = Integer.parseInt(objectNode.getAttributes().getNamedItem("RelativeLayoutId").getNodeValue());
            // The relative layout id is remapped through the same object generator, so it stays
            // consistent with the remapped item ids.
            int newRelativeLayoutId = IdGenerator.getInstance().getNewIdIfChange(IdGenerator.GENERATOR_OBJECT, oldRelativeLayoutId);

            String typeStr = objectNode.getAttributes().getNamedItem("Type").getNodeValue();
            String subObjectMode = objectNode.getAttributes().getNamedItem("SubObjectMode").getNodeValue();

            ItemBase item = null;
            if (subObjectMode.compareTo("Normal") == 0) {
                item = normalPage.initAndAddObject(newId, typeStr, objectNode);
            } else if (subObjectMode.compareTo("Selected") == 0) {
                item = selectedPage.initAndAddObject(newId, typeStr, objectNode);
            } else if (subObjectMode.compareTo("NormalPage") == 0) {
                normalPage.id = newId;
                normalPage.readLayoutXML(objectNode);
            } else if (subObjectMode.compareTo("SelectedPage") == 0) {
                selectedPage.id = newId;
                selectedPage.readLayoutXML(objectNode);
            }

            // Only items created through the Normal and Selected modes get here. The page modes
            // have already read their layout above.
            if (item != null) {
                item.setRelativeLayoutId(newRelativeLayoutId);
                item.readLayoutXML(objectNode);
            }
        }
    }
}
