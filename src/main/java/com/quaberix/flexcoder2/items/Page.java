/*
 * Represents one screen as an ordered Vector of child items, which also holds the page's content
 * RelativeLayoutCustom, and forwards lifecycle calls (load, refresh, unload, resume, pause,
 * destroy, position reloads) to each child in list order. Ids are settled through IdGenerator and
 * ScreenManagerV2 at construction, and children are looked up by id with linear scans. The
 * horizontal and vertical relation searches collect chains of related item ids as strings, which
 * the distance and candidate methods then exclude. getLayout rebuilds the Android view tree
 * through the inner PageLayoutUtil, and readPropertiesXML and createXML move page state to and
 * from DOM XML. The focused item is static, so focus is shared across all pages.
 */
package com.quaberix.flexcoder2.items;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.graphics.ColorUtils;
import android.widget.RelativeLayout;

import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.items.consts.ItemConsts;
import com.quaberix.flexcoder2.items.consts.ItemLayoutConsts;
import com.quaberix.flexcoder2.items.consts.ItemPropertyConsts;
import com.quaberix.flexcoder2.managers.IdGenerator;
import com.quaberix.flexcoder2.managers.MediaManager;
import com.quaberix.flexcoder2.managers.UtilityManager;
import com.quaberix.flexcoder2.managers.screen.ScreenManagerV2;
import com.quaberix.flexcoder2.system.TableExtensions;
import com.quaberix.flexcoder2.tools.ExceptionUtils;
import com.quaberix.flexcoder2.tools.Logger;
import com.quaberix.flexcoder2.tools.Utilities;
import com.weltetor.datasource.AbstractTable;
import com.weltetor.datasource.matchers.IItembase;
import com.weltetor.datasource.matchers.IPage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Page extends ItemBase implements IPage {
    /**
     * orientationType starts as PORTRAIT and is overwritten by the OrientationType property in
     * readPropertiesXML.
     */
    public static String PORTRAIT = "Portrait", LANDSCAPE = "Landscape", SENSOR = "Sensor";
    /**
     * Static, so only one item across all pages holds focus; setDeafultFocus moves it.
     */
    public static ItemBase focusedItem;
    public String orientationType = PORTRAIT;
    public RelativeLayout mainLayout;
    /**
     * Children in insertion order, including the content layout, so every loop over it also visits
     * that layout.
     */
    public Vector<ItemBase> itemList;
    public ItemProperty itemPropertyFrame = new ItemProperty();
    public ItemProperty mainAnimation = new ItemProperty();
    public ItemProperty mainLabel = new ItemProperty();

    /**
     * True for RELATIVELAYOUT items with no layout of their own (null or id -1); attachChildren
     * adds these straight into the parent layout and every other item into the layout returned by
     * its getRelativeLayout.
     */
    public static boolean isDefaultLayout(ItemBase ib) {
        return (ib.objectType.equals(ItemConsts.RELATIVELAYOUT) && (ib.relativeLayout == null || ib.relativeLayoutId == -1));
    }

    /**
     * Order matters: updateId settles this.id first because the content layout id is computed from
     * it, and itemList is created before addContentViewIfNotExist because setRelativeLayout
     * removes from and appends to that list.
     */
    public Page(Context c, int id) {
        super(c, null, id);
        this.objectType = ItemConsts.PAGE;

        updateId(id);

        itemList = new Vector<>();

        addContentViewIfNotExist();
    }

    /**
     * An id of 0 leaves id unchanged. An id already used by another page gets a freshly
     * generated id; otherwise it is kept and reported to the generator through setMaxId.
     */
    private void updateId(int id) {
        if (id != 0) {
            if (ScreenManagerV2.sInstance.isExistPage(id)) {
                this.id = IdGenerator.getInstance().getNewId(IdGenerator.GENERATOR_PAGE);
            } else {
                this.id = id;
                IdGenerator.getInstance().setMaxId(IdGenerator.GENERATOR_PAGE, id);
            }
        }
    }

    private void addContentViewIfNotExist() {
        // Created only when absent; for a page id of 7 the content layout gets id 10007.
        if (relativeLayout == null) {
            // content layout id is derived from the page id with a fixed offset
            setRelativeLayout(new RelativeLayoutCustom(getContext(), this, (id + 10000)));
        }
    }

    /**
     * Null is ignored. The previous layout is removed from itemList and the new one appended at
     * the end, so its position in the list can change; relativeLayoutId is kept equal to rl.id.
     */
    public void setRelativeLayout(RelativeLayoutCustom rl) {
        if (rl != null) {
            itemList.remove(relativeLayout);

            relativeLayout = rl;
            relativeLayoutId = rl.id;

            itemList.addElement(rl);
        }
    }

    @Override
    public void refreshRelationItemIds() {
        if (itemList != null) {
            for (int i = 0; i < itemList.size(); i++) {
                ItemBase ib = itemList.elementAt(i);
                try {
                    ib.refreshRelationItemIds();
                } catch (Exception e) {
                    Logger.debug(ExceptionUtils.convertToString(e));
                }
            }
        }

        IdGenerator.getInstance().clearDifferenceItemIds(IdGenerator.GENERATOR_OBJECT);
    }

    /**
     * A child that throws is logged and skipped, so the remaining children still reload.
     */
    public void reloadPositions() {
        if (itemList != null) {
            for (int i = 0; i < itemList.size(); i++) {
                ItemBase ib = itemList.elementAt(i);
                try {
                    ib.reloadPosition();
                } catch (Exception e) {
                    Logger.debug(ExceptionUtils.convertToString(e));
                }
            }
        }
    }

    /**
     * Does nothing when the size is unchanged, for example a second call with the same 1080 x
     * 1920. Otherwise the page and its content layout are set to the full size at the origin
     * before each child recomputes its position, so children measure against the new bounds.
     */
    public void reloadPositionsWithSize(int w, int h) {
        Logger.debug(Page.class.getName(), "reloadPositionsWithSize", "width = " + w + ", height = " + h, 0);

        if (width != w || height != h) {
            setPosition(0, 0, w, h);
            getRelativeLayout().setPosition(0, 0, w, h);

            if (itemList != null) {
                for (int i = 0; i < itemList.size(); i++) {
                    ItemBase ib = itemList.elementAt(i);
                    try {
                        ib.reloadPosition();
                    } catch (Exception e) {
                        Logger.debug(ExceptionUtils.convertToString(e));
                    }
                }
            }
        }
    }

    /**
     * Passing the item that already has focus is a no-op. Otherwise the old item loses focus
     * first, and null leaves no item focused.
     */
    public void setDeafultFocus(ItemBase ib) {
        if (Page.focusedItem != null && Page.focusedItem.equals(ib))
            return;

        if (Page.focusedItem != null) {
            Page.focusedItem.lostFocus();
        }

        Page.focusedItem = ib;
        if (Page.focusedItem == null)
            return;

        Page.focusedItem.setFocus();
    }

    @Override
    public void load() {
        this.performEvent(Event.ON_LOAD_BEGIN);

        if (itemList != null) {
            for (int i = 0; i < itemList.size(); i++) {
                ItemBase ib = itemList.elementAt(i);
                ib.load();
            }
        }

        this.performEvent(Event.ON_LOAD);
    }

    @Override
    public void refresh() {
        super.refresh();

        if (itemList != null) {
            for (int i = 0; i < itemList.size(); i++) {
                ItemBase ib = itemList.elementAt(i);
                ib.refresh();
            }
        }

        Logger.debug(Page.class.getName(), "refresh", "", 0);
    }

    /**
     * Stamps the table's last row change time with the current date, then refreshes only the items
     * whose data source has a where table with exactly the same name. A null table skips the
     * timestamp.
     */
    public void loadWSTableUsedItems(AbstractTable whereTable) {
        if (whereTable != null) {
            TableExtensions.updateLastRowsChangeTime(whereTable, UtilityManager.getDate());
        }

        if (itemList != null) {
            Enumeration<ItemBase> enumeration = itemList.elements();
            while (enumeration.hasMoreElements()) {
                ItemBase ib = enumeration.nextElement();
                try {
                    // compareTo == 0 is an exact, case-sensitive name match. Items with no data
                    // source or no where table fail the test or throw; either way they are not
                    // refreshed, and the exception is caught per item.
                    if (Utilities.isNotNull(whereTable.getName()) &&
                            Utilities.isNotNull(ib.getDataSource()) &&
                            ib.getDataSource().getWhereTable().getName().compareTo(whereTable.getName()) == 0) {
                        ib.refresh();
                    }
                } catch (Exception e) {
                    Logger.debug("exception => ", ExceptionUtils.convertToString(e));
                }
            }
        }

        Logger.debug(Page.class.getName(), "loadWSTableUsedItems", "table => " + whereTable, 0);
    }

    /**
     * Only Button items are touched. Each one is passed the group name and then has its button
     * deselected, whatever the group.
     */
    public void unloadButtonsWithGroupName(String groupName) {
        if (itemList != null) {
            Enumeration<ItemBase> enumeration = itemList.elements();
            while (enumeration.hasMoreElements()) {
                ItemBase ib = enumeration.nextElement();
                try {
                    if (ib instanceof Button) {
                        ((Button) ib).unloadWithGroupName(groupName);
                        ((Button) ib).button.setSelected(false);
                    }
                } catch (Exception e) {
                    Logger.debug(ExceptionUtils.convertToString(e));
                }
            }
        }

        Logger.debug(Page.class.getName(), "unloadButtonsWithGroupName", "groupName => " + groupName, 0);
    }

    @Override
    public void unload() {
        if (itemList != null) {
            for (int i = 0; i < itemList.size(); i++) {
                ItemBase ib = itemList.elementAt(i);
                ib.unload();
            }
        }

        super.unload();
    }

    /**
     * Looks the item up by id first, so an unknown id changes nothing.
     */
    public void removeItem(int id) {
        try {
            ItemBase temp = getItem(id);
            if (temp != null) {
                itemList.remove(temp);
            }
        } catch (Exception e) {
            Logger.debug(ExceptionUtils.convertToString(e));
        }
    }

    /**
     * A null item is ignored. If there is no content layout yet, one is created with the page's
     * own id and inserted before the item. Each added item is then linked back to this page and
     * given that layout's id.
     */
    public void addItem(ItemBase ib) {
        if (ib == null)
            return;

        if (itemList == null) {
            itemList = new Vector<>();
        }

        if (relativeLayout == null) {
            relativeLayout = new RelativeLayoutCustom(context, this, this.id);
            itemList.addElement(relativeLayout);
        }

        itemList.addElement(ib);
        ib.page = this;
        ib.setRelativeLayoutId(relativeLayout.getId());
    }

    /**
     * Depth-first transitive search that collects the ids, as strings, of items with a horizontal
     * relation to item, then of items related to those, and so on. If B relates to A and C relates
     * to B, a call for A returns ["B", "C"]. The contains check stops revisits, so relation cycles
     * do not recurse forever. When v is given, it is filled and returned.
     */
    public Vector getHorizontalRelation(ItemBase item, Vector v) {
        if (v == null)
            v = new Vector();
        if (itemList != null) {
            for (int i = 0; i < itemList.size(); i++) {
                ItemBase loopItem = itemList.elementAt(i);

                if (loopItem != null && loopItem.isThereAnyHorizontalRelation(item.id)) {
                    if (!v.contains("" + loopItem.id)) {
                        v.add("" + loopItem.id);
                        v = this.getHorizontalRelation(loopItem, v);
                    }
                }
            }
        }
        return v;
    }

    /**
     * Same transitive search as getHorizontalRelation, using isThereAnyVerticalRelation.
     */
    public Vector getVerticalRelation(ItemBase item, Vector v) {
        if (v == null)
            v = new Vector();
        if (itemList != null) {
            for (int i = 0; i < itemList.size(); i++) {
                ItemBase loopItem = itemList.elementAt(i);

                if (loopItem != null && loopItem.isThereAnyVerticalRelation(item.id)) {
                    if (!v.contains("" + loopItem.id)) {
                        v.add("" + loopItem.id);
                        v = this.getVerticalRelation(loopItem, v);
                    }
                }
            }
        }
        return v;
    }

    @Override
    public String getVerticalDifFromItem(ItemBase ib) {
        if (itemList != null) {
            int maxDif = 5000;
            String temp = null;
            Vector relationList = this.getVerticalRelation(ib, null);
            if (relationList == null)
                relationList = new Vector();

            for (int i = 0; i < itemList.size(); i++) {
                ItemBase it = itemList.elementAt(i);
                if (it != null && it != ib && !relationList.contains("" + it.id)) {
                    String tempDif = it.getVerticalDifFromItem(ib);
                    if (tempDif != null) {
                        String itemsArray[] = UtilityManager.split(tempDif, '|');
                        int dif = Integer.parseInt(itemsArray[1]);
                        if (dif < 0) {
                            dif = dif * -1;
                        }
                        if (maxDif > dif) {
                            temp = tempDif;
                            maxDif = dif;
                        }
                    }
                }
            }
            return temp;
        }
        return null;
    }

    /**
     * temp selects the vertical (true) or horizontal (false) relation chain. For parent alignment
     * and centering comparators, the only candidate is the content layout. For any other
     * comparator, candidates are all items except ib, the content layout and items already in ib's
     * chain. comparator must not be null.
     */
    public Vector<ItemBase> getRelatianAvailableList(ItemBase ib, String comparator, boolean temp) {
        Vector<ItemBase> v = new Vector<>();
        if (itemList != null) {
            Vector tempList;
            if (temp) {
                tempList = this.getVerticalRelation(ib, null);
            } else {
                tempList = this.getHorizontalRelation(ib, null);
            }

            if (tempList == null)
                tempList = new Vector();
            if (comparator.compareTo(ItemLayoutConsts.ALIGN_PARENT_TOP) == 0 ||
                    comparator.compareTo(ItemLayoutConsts.ALIGN_PARENT_BOTTOM) == 0 ||
                    comparator.compareTo(ItemLayoutConsts.CENTER_VERTICAL) == 0 ||
                    comparator.compareTo(ItemLayoutConsts.ALIGN_PARENT_LEFT) == 0 ||
                    comparator.compareTo(ItemLayoutConsts.ALIGN_PARENT_RIGHT) == 0 ||
                    comparator.compareTo(ItemLayoutConsts.CENTER_HORIZONTAL) == 0) {
                v.add(relativeLayout);
            } else {
                for (int i = 0; i < itemList.size(); i++) {
                    ItemBase item = itemList.elementAt(i);
                    if (item != null && item != ib && !tempList.contains("" + item.id)) {
                        if (item != relativeLayout) {
                            v.add(item);
                        }
                    }
                }
            }
        }
        return v;
    }

    @Override
    public String getHorizontalDifFromItem(ItemBase ib) {
        if (itemList != null) {
            int maxDif = 5000;
            String temp = null;
            Vector relationList = this.getHorizontalRelation(ib, null);
            if (relationList == null)
                relationList = new Vector();
            for (int i = 0; i < itemList.size(); i++) {
                ItemBase it = itemList.elementAt(i);
                if (it != null && it != ib && !relationList.contains("" + it.id)) {
                    String tempDif = it.getHorizontalDifFromItem(ib);
                    if (tempDif != null) {
                        String itemsArray[] = UtilityManager.split(tempDif, '|');
                        int dif = Integer.parseInt(itemsArray[1]);
                        if (dif < 0) {
                            dif = dif * -1;
                        }
                        if (maxDif > dif) {
                            temp = tempDif;
                            maxDif = dif;
                        }
                    }
                }
            }
            return temp;
        }
        return null;
    }

    /**
     * Returns "" when no item has the id or the lookup throws.
     */
    public String getPropertyValue(int id, String propertyName) {
        String s = "";
        try {
            ItemBase ib = getItem(id);
            if (ib != null) {
                s = ib.getPropertyValue(propertyName);
            }
        } catch (Exception e) {
            Logger.debug(ExceptionUtils.convertToString(e));
        }

        return s;
    }

    /**
     * Taken from the activity's screen height, not from this page's own height.
     */
    public int getBodyLayoutHeight() {
        int result;
        result = DynamicActivity.instance.getScreenHeight();
        return result;
    }

    /**
     * Linear search in list order, where the first match wins, so with duplicate ids the earlier
     * item is returned. Returns null when the list is null or nothing matches.
     */
    public ItemBase getItem(int id) {
        if (itemList == null)
            return null;

        IdGenerator.getInstance().getNewIdIfChange(IdGenerator.GENERATOR_OBJECT, id);

        Enumeration<ItemBase> enumeration = itemList.elements();
        ItemBase ib;
        while (enumeration.hasMoreElements()) {
            ib = null;
            try {
                ib = enumeration.nextElement();
            } catch (Exception e) {
            }
            if (ib.getId() == id) {
                return ib;
            }
        }

        return null;
    }

    /**
     * id is an Android integer resource id; its integer value is read from the resources and used
     * as the item id.
     */
    public ItemBase getItemWithFlxId(int id) {
        return getItem(getContext().getResources().getInteger(id));
    }

    public int getItemSize() {
        if (itemList != null) {
            return itemList.size();
        }
        return 0;
    }

    /**
     * An out-of-range index throws inside elementAt and is logged, and null is returned.
     */
    public ItemBase getItemByIndex(int index) {
        if (itemList == null)
            return null;

        try {
            return itemList.elementAt(index);
        } catch (Exception e) {
            Logger.debug(ExceptionUtils.convertToString(e));
        }
        return null;
    }

    /**
     * When no item has the id, getItem gives null and Vector.indexOf(null) returns -1 unless the
     * list holds a null entry.
     */
    public int getItemIndex(int id) {
        if (itemList == null)
            return -1;

        try {
            ItemBase ib = getItem(id);
            return itemList.indexOf(ib);
        } catch (Exception e) {
            Logger.debug(ExceptionUtils.convertToString(e));
        }
        return -1;
    }

    public boolean objectExists(int id) {
        ItemBase item = getItem(id);

        if (item != null)
            return true;

        return false;
    }

    /**
     * Rebuilds the view tree into parentLayout via PageLayoutUtil before applying the background,
     * and returns the same parentLayout it was given.
     */
    public RelativeLayout getLayout(RelativeLayout parentLayout, boolean isParent) {
        PageLayoutUtil pageLayoutUtil = new PageLayoutUtil(this);
        pageLayoutUtil.attachChildren(parentLayout);
        setDefaultLayoutBackground();

        return parentLayout;
    }

    /**
     * Does nothing without a background resource item. Type 1 sets the drawable when it loaded,
     * and type 3 parses the item's url as a color. Any parse failure is caught and printed.
     */
    private void setDefaultLayoutBackground() {
        if (bgNormalResourceItem == null) return;

        bgNormalResourceImage = MediaManager.instance.getDrawable(bgNormalResourceItem.localResourceId);
        try {
            // resource type 1: image, 3: color
            if (bgNormalResourceItem.getResourceType() == 1) {
                if (bgNormalResourceImage != null)
                    relativeLayout.setBackgroundDrawable(bgNormalResourceImage);
            } else if (bgNormalResourceItem.getResourceType() == 3) {
                if (bgAlphaValue != null) {
                    // Converts a percentage to the 0 to 255 alpha range with integer division:
                    // "50" gives 50 * 255 / 100 = 127.
                    int bgAlphaValueInt = Integer.valueOf(bgAlphaValue) * 255 / 100;

                    relativeLayout
                            .setBackgroundColor(ColorUtils.setAlphaComponent(Color.parseColor(bgNormalResourceItem.url),
                                    bgAlphaValueInt));
                } else {
                    relativeLayout.setBackgroundColor(Color.parseColor(bgNormalResourceItem.url));
                }

                // Only the color branch makes the layout clickable.
                relativeLayout.setClickable(true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void setBgNormalResourceId(int cId) {
        super.setBgNormalResourceId(cId);
        refreshBgImage();
    }

    public void setOrientationType(String orientationType) {
        this.orientationType = orientationType;
    }

    @Override
    public void readPropertiesXML(org.w3c.dom.Node node) {
        org.w3c.dom.NodeList propertyNodeList = node.getChildNodes();
        for (int i = 0; i < propertyNodeList.getLength(); i++) {
            org.w3c.dom.Node propertyNode = propertyNodeList.item(i);
            if (propertyNode.getNodeName().compareTo("PROPERTY") == 0) {
                String propertyName = propertyNode.getAttributes().getNamedItem("Name").getNodeValue();
                String propertyValue = propertyNode.getAttributes().getNamedItem("Value").getNodeValue();
                if (propertyName.compareTo("OrientationType") == 0) {
                    setOrientationType(propertyValue);
                } else if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_OWNER_FRAME) == 0) {
                    itemPropertyFrame.readXML(propertyNode);
                } else if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_NAME) == 0) {
                    description = propertyValue;
                } else if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_MAIN_ANIMATION) == 0) {
                    mainAnimation.readXML(propertyNode);
                } else if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_MAIN_LABEL) == 0) {
                    mainLabel.readXML(propertyNode);
                } else {
                    super.readPropertiesXML(propertyNode);
                }
            }
        }
    }

    /**
     * Writes a PAGE element with Id and Type, then a LAYOUTS section and a DATA section that each
     * hold every item's output in list order, then the page's own properties. itemList must not be
     * null here.
     */
    public Element createXML(Document doc, Element parent) {
        Element pageElement = doc.createElement("PAGE");
        pageElement.setAttribute("Id", "" + this.getId());
        pageElement.setAttribute("Type", "" + this.getType());
        parent.appendChild(pageElement);

        // Layouts
        Element layoutsElement = doc.createElement("LAYOUTS");
        pageElement.appendChild(layoutsElement);

        for (int i = 0; i < itemList.size(); i++) {
            ItemBase item = (ItemBase) itemList.elementAt(i);
            item.createLayoutXML(doc, layoutsElement);
        }

        // Data
        Element dataElement = doc.createElement("DATA");
        pageElement.appendChild(dataElement);

        for (int i = 0; i < itemList.size(); i++) {
            ItemBase item = (ItemBase) itemList.elementAt(i);
            item.createDataXML(doc, dataElement);
        }

        createPropertiesXML(doc, pageElement);
        return pageElement;
    }

    @Override
    public void onCustomResume() {
        if (itemList != null) {
            Enumeration<ItemBase> enumeration = itemList.elements();
            while (enumeration.hasMoreElements()) {
                ItemBase ib = enumeration.nextElement();
                try {
                    ib.onCustomResume();
                } catch (Exception e) {
                    Logger.debug(ExceptionUtils.convertToString(e));
                }
            }
        }
    }

    @Override
    public void onCustomPause() {
        if (itemList != null) {
            Enumeration<ItemBase> enumeration = itemList.elements();
            while (enumeration.hasMoreElements()) {
                ItemBase ib = enumeration.nextElement();
                try {
                    ib.onCustomPause();
                } catch (Exception e) {
                    Logger.debug(ExceptionUtils.convertToString(e));
                }
            }
        }
    }

    @Override
    public void onCustomDestroy() {
        if (itemList != null) {
            Enumeration<ItemBase> enumeration = itemList.elements();
            while (enumeration.hasMoreElements()) {
                ItemBase ib = enumeration.nextElement();
                try {
                    ib.onCustomDestroy();
                } catch (Exception e) {
                    Logger.debug(ExceptionUtils.convertToString(e));
                }
            }
        }
    }

    @Override
    public List<IItembase> getItems() {
        return Collections.unmodifiableList(new ArrayList<IItembase>(itemList));
    }

    public class PageLayoutUtil {
        private Page page;

        public PageLayoutUtil(Page page) {
            this.page = page;
        }

        /**
         * Clears every item's old layout and the parent, then attaches each item that has no view
         * parent: default layouts go straight into parentLayout and are linked to the page, and
         * other items go into their own RelativeLayoutCustom, which is recorded in rlc.
         */
        public void attachChildren(RelativeLayout parentLayout) {
            removeOldViews();
            parentLayout.removeAllViews();

            if (page.itemList != null) {
                for (int i = 0; i < page.itemList.size(); i++) {
                    ItemBase item = page.itemList.elementAt(i);
                    RelativeLayout.LayoutParams params = item.getCustomLayoutParam();
                    // Android throws IllegalStateException when adding a view that already has a
                    // parent, so items that are still attached are skipped.
                    if (item.getParent() == null) {
                        if (Page.isDefaultLayout(item)) {
                            parentLayout.addView(item, params);
                            item.page = page;
                        } else {
                            RelativeLayoutCustom rlcTemp = item.getRelativeLayout();
                            rlcTemp.addView(item, params);
                            item.rlc = rlcTemp;
                        }
                    }
                }
            }
        }

        /**
         * Default-layout items must be RelativeLayoutCustom for the cast. Each one is emptied and
         * reinitialised with initWithScroll. For any other item, its target layout's content
         * layout is emptied first, then the layout itself, which is then reinitialised.
         */
        private void removeOldViews() {
            if (page.itemList != null) {
                for (int i = 0; i < page.itemList.size(); i++) {
                    ItemBase item = page.itemList.elementAt(i);

                    if (Page.isDefaultLayout(item)) {
                        item.removeAllViews();
                        ((RelativeLayoutCustom) item).initWithScroll();
                    } else {
                        RelativeLayoutCustom rlcTemp = item.getRelativeLayout();
                        if (rlcTemp.contentLayout != null)
                            rlcTemp.contentLayout.removeAllViews();

                        rlcTemp.removeAllViews();
                        rlcTemp.initWithScroll();
                    }
                }
            }
        }
    }
}
