/*
 * Turns a page description in XML into the page's child items. The page node is either parsed at
 * once or stored and parsed on the first load(). Either way, readXML(boolean) walks its LAYOUTS,
 * DATA, EVENTS and PROPERTIES children. The isLoadXML flag and the cleared node field make that
 * parse run once until the flag is set back to false. LAYOUTS creates or reuses items through
 * initAndAddObject and removes items no longer listed. DATA only feeds values to items that
 * already exist when it is read, which for a fresh page means after LAYOUTS.
 */
package com.quaberix.flexcoder2.items;

import android.content.Context;
import android.util.Log;

import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.items.blackboard.BlackBoardExtended;
import com.quaberix.flexcoder2.items.consts.ItemConsts;
import com.quaberix.flexcoder2.items.itemextension.ItemBaseFactory;
import com.quaberix.flexcoder2.items.list.CustomRecylerView;
import com.quaberix.flexcoder2.managers.IdGenerator;
import com.quaberix.flexcoder2.mapv2.MapObjectV2;
import com.quaberix.flexcoder2.managers.screen.ScreenManagerV2;
import com.weltetor.core.ModelFactory;

import java.util.Vector;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class EmptyPage extends Page {

    /**
     * Page node waiting to be parsed; set by readXML(Node, boolean) and set to null once a parse
     * completes.
     */
    private Node node;
    /**
     * True after a parse finished without an exception; while it is true, readXML(boolean) does
     * nothing.
     */
    public boolean isLoadXML = false;

    public EmptyPage(Context context, int newid) {
        super(context, newid);
        this.isLoadXML = false;
    }


    /**
     * With sync false the node is parsed now with isDynamic false. With sync true it is only
     * stored, and load() later parses it with isDynamic true, which lets default-layout items fill
     * the screen.
     */
    public void readXML(Node p, boolean sync) {
        if (!sync) {
            node = p;
            readXML(sync);
        } else {
            node = p;
        }
    }

    @Override
    public void load() {


        // Parses a deferred node before the base class loads, so items created from the XML are
        // already added when super.load() runs.
        if (!isLoadXML) {
            readXML(true);
        }
        super.load();

    }

    /**
     * Any exception, such as a missing attribute or a non-numeric Id, is printed and swallowed.
     * isLoadXML and node then stay as they were, so the next load() parses the whole node again,
     * including sections already applied.
     */
    public void readXML(boolean isDynamic) {
        try {
            if (!isLoadXML && node != null) {
                Node root = node;
                NodeList catalog = root.getChildNodes();

                for (int i = 0; i < catalog.getLength(); i++) {

                    Node node = catalog.item(i);
                    // Section names are matched exactly and case-sensitively, and sections are
                    // handled in document order; any other child, including whitespace text nodes,
                    // is skipped.
                    if (node.getNodeName().compareTo("LAYOUTS") == 0) {
                        readItemsLayoutXML(node, isDynamic);
                    } else if (node.getNodeName().compareTo("DATA") == 0) {
                        readItemsDataXML(node);
                    } else if (node.getNodeName().compareTo("EVENTS") == 0) {
                        readEventsXML(node);
                    } else if (node.getNodeName().compareTo("PROPERTIES") == 0) {
                        readPropertiesXML(node);
                    }

                }
                // Outside the loop, node is the field again: clearing it and setting isLoadXML
                // make the parse one-shot.
                node = null;
                isLoadXML = true;
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }

    }

    /**
     * Brings the page's items in line with a LAYOUTS node. Ids listed are created or reused, and
     * ids that existed before but are not listed are removed at the end. Each element child needs
     * Id, Name, Type and RelativeLayoutId attributes.
     */
    public void readItemsLayoutXML(Node itemRoot, boolean isDynamic) {
        // Ids of the items present before this call, as strings. Each id found in the XML is
        // struck off, and what remains is removed at the end; for example, items 5, 6 and 7 with a
        // listing of 5 and 7 leave item 6 to be removed.
        Vector<String> itemIdList = new Vector<String>();
        if (itemList != null) {
            for (int i = 0; i < itemList.size(); i++) {
                itemIdList.add(itemList.elementAt(i).getId() + "");
            }
        }
        NodeList catalog = itemRoot.getChildNodes();

        for (int i = 0; i < catalog.getLength(); i++) {
            ItemBase item = null;
            Node node = catalog.item(i);
            // Only element children describe items; text and comment nodes between them are
            // skipped.
            if (node.getNodeType() != Node.ELEMENT_NODE)
                continue;

            NamedNodeMap attr = node.getAttributes();
            // A missing attribute throws NullPointerException and a non-numeric value throws
            // NumberFormatException; either aborts the rest of the parse through readXML's catch.
            int id = Integer.parseInt(attr.getNamedItem("Id").getNodeValue());
            String description = attr.getNamedItem("Name").getNodeValue();
            String type = attr.getNamedItem("Type").getNodeValue();

            int relativeLayoutId = Integer.parseInt(attr.getNamedItem("RelativeLayoutId").getNodeValue());

            // The parent layout id goes through the object id generator before it is stored on the
            // item, while the item itself keeps the raw id.
            int realId = IdGenerator.getInstance().getNewIdIfChange(IdGenerator.GENERATOR_OBJECT, relativeLayoutId);
            itemIdList.remove(id + "");
            // Reuses the item if this id already exists, so a repeated listing updates one item
            // instead of creating two.
            item = initAndAddObject(id, type, node);

            if (item != null) {
                item.setRelativeLayoutId(realId);
                item.description = description;

                // In a deferred (dynamic) parse, an item accepted by isDefaultLayout is stretched
                // over the whole screen from 0,0, and its XML position is ignored.
                if (isDynamic && isDefaultLayout(item)) {
                    item.setPosition(0, 0, DynamicActivity.instance.getScreenWidth(), DynamicActivity.instance.getScreenHeight());

                } else {
                    item.readLayoutXML(node);
                }

                // pages with id 200001 or 200002 read the item layout again
                boolean checkPosition = this.id == ScreenManagerV2.LEFT_MENU_CONTAINER_ID || this.id == ScreenManagerV2.RIGHT_MENU_CONTAINER_ID;

                // This runs after the branch above, so for the two menu containers the XML layout
                // wins even over the full-screen default.
                if (checkPosition) {
                    item.readLayoutXML(node);

                }

                // A null ownerTree on the page leaves the item's own value untouched.
                if (ownerTree != null) {
                    item.ownerTree = ownerTree;
                }
            }
        }
        // Removal waits until every listed item is processed, so ids are compared against the full
        // listing.
        for(int i = 0;i<itemIdList.size();i++){
            removeItem(Integer.parseInt(itemIdList.elementAt(i)));
        }


    }

    /**
     * Unlike the layout pass, ids here go through getNewIdIfChange before lookup. An id with no
     * matching item is skipped silently, and no item is created.
     */
    public void readItemsDataXML(Node itemRoot) {
        ItemBase item = null;
        NodeList catalog = itemRoot.getChildNodes();

        for (int i = 0; i < catalog.getLength(); i++) {
            Node node = catalog.item(i);
            if (node.getNodeType() != Node.ELEMENT_NODE)
                continue;

            NamedNodeMap attr = node.getAttributes();
            int id = Integer.parseInt(attr.getNamedItem("Id").getNodeValue());
            int newId = IdGenerator.getInstance().getNewIdIfChange(IdGenerator.GENERATOR_OBJECT, id);

            item = getItem(newId);

            if (item != null)
                item.readDataXML(node);
        }
    }

    /**
     * Returns the existing item for id whatever its type. Otherwise it builds one for type, adds
     * it to the page and returns it, or returns null when no branch and no fallback supplies one.
     */
    public ItemBase initAndAddObject(int id, String type, Node node) {
        Log.d(getClass().getSimpleName(),"Type:"+type);
        ItemBase item = getItem(id);

        if (item != null)
            return item;
        // Types are compared as exact strings against ItemConsts, and the first match wins.
        if (type.compareTo(ItemConsts.LABEL) == 0) {
            item = new Label(context, this, id);
            addItem(item);
        } else if (type.compareTo(ItemConsts.EDITBOX) == 0) {
            item = new EditBox(context, this, id);
            addItem(item);
        } else if (type.compareTo(ItemConsts.COMBOBOX) == 0) {
            item = new Combobox(context, this, id);
            addItem(item);
        } else if (type.compareTo(ItemConsts.BUTTON) == 0) {
            item = new Button(context, this, id, 0, 0);
            addItem(item);
        } else if (type.compareTo(ItemConsts.LABELBUTTON) == 0) {
            item = new LabelButton(context, this, id);
            addItem(item);
        } else if (type.compareTo(ItemConsts.TREE) == 0) {
            item = new CustomRecylerView(context, this, id);
            addItem(item);
        } else if (type.compareTo(ItemConsts.DATETIME) == 0) {
            item = new DateTime(context, this, id);
            addItem(item);
        } else if (type.compareTo(ItemConsts.RELATIVELAYOUT) == 0) {
            NamedNodeMap attr = node.getAttributes();
            int parentId = Integer.parseInt(attr.getNamedItem("RelativeLayoutId").getNodeValue());

            // A parent id of -1 marks the page's own root layout: it takes this id and is returned
            // without being added again as a child.
            if (parentId != -1) {
                item = new RelativeLayoutCustom(context, this, id);
                addItem(item);
            } else {
                relativeLayout.id = id;
                item = relativeLayout;
            }

        } else if (type.compareTo(ItemConsts.PICTURE) == 0) {
            item = new Picture(context, this, id);
            addItem(item);
        } else if (type.compareTo(ItemConsts.SNAPSHOT) == 0) {
            item = new SnapShot(context, this, id);
            addItem(item);
        } else if (type.compareTo(ItemConsts.VIDEO_RECORD) == 0) {
            item = new VideoRecord(context, this, id);
            addItem(item);
        } else if (type.compareTo(ItemConsts.TIMER) == 0) {
            item = new TimerObject(context, this, id);
            addItem(item);
        } else if (type.compareTo(ItemConsts.CHECKBOX) == 0) {
            item = new CheckBox(context, this, id);
            addItem(item);
        } else if (type.compareTo(ItemConsts.MAP) == 0) {
            // This is the one branch that passes the page field as owner instead of this page
            // itself.
            item = new MapObjectV2(context, this.page, id);
            addItem(item);
        } else if (type.compareTo(ItemConsts.AUDIO) == 0) {
            item = new AudioObject(context, this, id);
            addItem(item);
        } else if (type.compareTo(ItemConsts.VIDEO) == 0) {
            item = new VideoObject(context, this, id);
            addItem(item);
        } else if (type.compareTo(ItemConsts.VLC_PLAYER) == 0) {
            item = new VLCPlayer(context, this, id);
            addItem(item);
        } else if (type.compareTo(ItemConsts.WEBVIEW) == 0) {
            item = new WebLabel(context, this, id);
            addItem(item);
        } else if (type.compareTo(ItemConsts.FRAME_LAYOUT) == 0) {
            item = new FrameLayout(context, this, id);
            addItem(item);
        } else if (type.compareTo(ItemConsts.BARCODE) == 0) {
            item = new Barcode(context, this, id);
            addItem(item);
        } else if (type.compareTo(ItemConsts.ADMOB) == 0) {
            item = new AdMob(context, this, id);
            addItem(item);
        } else if (type.compareTo(ItemConsts.BLACKBOARD) == 0) {
            item = new BlackBoardExtended(context, this, id);
            addItem(item);
        } else if (type.compareTo(ItemConsts.DATAITEM) == 0) {
            item = new DataItem(context, this, id);
            addItem(item);
        } else if (type.compareTo(ItemConsts.SLIDER) == 0) {
            item = new Slider(context, this, id);
            addItem(item);
        }
        else if (type.compareTo(ItemConsts.ANIMATION) == 0) {
            item = new AnimationView(context, this, id);
            addItem(item);
        }
        else if (type.compareTo(ItemConsts.WEBRTC_VIEW) == 0) {
            item = new WebRTCView(context, this, id);
            addItem(item);
        }
        else {


            // Unknown types fall back first to a model registered in ModelFactory, then to the
            // running DynamicActivity instance; only a non-null result from the activity is added.
            if(ModelFactory.hasModel(type)){
                item=ItemBaseFactory.createItembase(ModelFactory.getModel(type),this,id,context);
                addItem(item);
            }else {
                item = DynamicActivity.instance.initAndAddObject(id, type, this);
                if (item != null) {
                    addItem(item);
                }
            }
        }

        return item;
    }


}
