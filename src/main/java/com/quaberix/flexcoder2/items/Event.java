/*
 * Represents one named trigger with the ordered actions it runs. Actions come from the ACTION
 * children of an XML node or from addAction, and createXML writes them back under an EVENT
 * element. performActions runs them in list order, raises a counter and, when DynamicActivity has
 * a simulator interface, sends a JSON description of the event, its owner and each action with its
 * properties. The owner item set here is passed on to the actions, while performActions gives each
 * action the item that fired it.
 */
package com.quaberix.flexcoder2.items;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.managers.IdGenerator;
import com.weltetor.datasource.property.IItemProperty;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Event {
    /**
     * Event type names; the chosen one is kept as type and written as the EVENT Type attribute by
     * createXML.
     */
    public static String ON_LOAD_BEGIN = "On Load Begin";
    public static String ON_LOAD = "On Load";
    public static String ON_FINISH_LOADING = "On Finished Loading";
    public static String ON_LOOP = "On Loop";
    public static String ON_UNLOAD = "On Unload";
    public static String ON_CLICK = "On Click";
    public static String ON_LONG_CLICK = "On Long Click";
    public static String ON_DOUBLE_CLICK = "On Double Click";
    public static String ON_SUCCESS = "On Success";
    public static String ON_NO_CONNECTION = "On No Connection";
    public static String ON_ERROR = "On Error";
    public static String ON_PRESSED = "On Press";
    public static String ON_FINISH = "On Finish";
    public static String ON_STOP = "On Stop";
    public static String ON_OPEN = "On Open";
    public static String ON_CLOSE = "On Close";
    public static String ON_TOUCH = "On Touch";
    public static String ON_TOUCH_START = "On Touch Start";
    public static String ON_TOUCH_STOP = "On Touch Stop";
    public static String ON_TEXT_CHANGE = "On Text Change";
    public static String ON_ITEM_SELECTED = "On Item Selected";
    public static String ON_CHANGE = "On Change";
    public static String ON_TRUE = "On True";
    public static String ON_FALSE = "On False";
    public static String ON_CAPTURE_START = "On Capture Start";
    public static String ON_CAPTURE_STOP = "On Capture Stop";
    public static String OFF_FOCUS = "Off Focus";
    public static String ON_FOCUS = "On Focus";
    public static String ON_DRAPDOWN = "On Drapdown";
    public static String ON_CAPTURE_BARCODE = "On Capture Barcode";
    public static String ON_POSITIVE_CLICK = "On Positive Click";
    public static String ON_NEGATIVE_CLICK = "On Negative Click";
    public static String ON_PREPARED = "On Prepared";
    public static String ON_HIDE = "On Hide";
    public static String ON_SHOW = "On Show";
    public static String ON_ANNOTATION_OPEN = "On Annotation Open";
    public static String ON_ANNOTATION_CLOSE = "On Annotation Close";
    public static String ON_SELECTED = "On Selected Change";
    public static String ON_PUSH_ACTIVE_STATE = "On Push Active State";
    public static String ON_PUSH_PASSIVE_STATE = "On Push Passive State";
    public static String ON_EXPIRE_TIME_ACTIVE = "On ExpireTime Active";
    public static String ON_START = "On Start";
    public static String ON_RESUME = "On Resume";
    public static String ON_PAUSE = "On Pause";
    public static String ON_BACK_FRAME = "On Back Frame";
    public static String ON_OPEN_FRAME = "On Open Frame";
    public static String ON_CLEAR_FRAME = "On Clear Frame";
    public static String ON_CANCEL = "On Cancel";
    public static String ON_SHOULD_OPEN_URL = "On Should Open Url";
    public static String ON_BACK_BUTTON_PRESSED = "On Back Button Pressed";
    public static String ON_PROPERTY_CHANGE = "On Property Change";
    public static String ON_MAP_READY = "On Map Ready";
    public static String ON_ACTIVATE = "On Activate";
    public static String ON_DEACTIVATE = "On Deactivate";

    private String type;
    /**
     * Drawn from the event id generator in the constructor, so a new Event always gets a new id;
     * readDataXML does not change it.
     */
    public int id;

    /**
     * Null until addAction or readDataXML runs, so getActions can return null.
     */
    public Vector<Action> actions;

    public ItemBase ownerItem;
    public Action ownerAction;

    public Context context;

    /**
     * Number of performActions calls, including calls on an event with no actions; sent as count
     * in the simulator log.
     */
    public int count = 0;

    public Event(Context context, String type) {
        this.context = context;
        this.id = IdGenerator.getInstance().getNewId(IdGenerator.GENERATOR_EVENT);
        this.type = type;
    }

    public String getEventType() {
        return this.type;
    }

    public Vector<Action> getActions() {
        return this.actions;
    }

    /**
     * The list is created even when action is null, but a null action is not added. The action
     * learns its owner event but not the owner item, so setOwnerItem must be called again to reach
     * it.
     */
    public void addAction(Action action) {
        if (actions == null) {
            actions = new Vector<Action>();
        }
        if (action != null) {
            action.setOwnerEvent(this);
            actions.add(action);
        }
    }

    public int getActionSize() {
        int count = 0;
        if (actions != null) {
            count = actions.size();
        }
        return count;
    }

    /**
     * Reports whether an open-page or back-page action follows a in the list. If a is not in the
     * list, indexOf gives -1 and the scan starts at 0, covering every action; for actions [X,
     * OPEN_PAGE, Y] and a = Y the answer is false.
     */
    public boolean isThereAnyPageAction(Action a) {
        boolean value = false;
        if (actions != null && a != null) {
            for (int i = actions.indexOf(a) + 1; i < actions.size(); i++) {
                Action currentAction = actions.elementAt(i);

                if (currentAction.type.compareTo(Action.OPEN_PAGE) == 0 || currentAction.type.compareTo(Action.BACK_PAGE) == 0) {
                    value = true;
                    return value;
                }
            }
        }
        return value;
    }

    public void readDataXML(Node n) {
        // Replaces any current actions with the ACTION children of n.
        this.actions = new Vector<Action>();
        NodeList catalog = n.getChildNodes();

        for (int i = 0; i < catalog.getLength(); i++) {
            Node node = catalog.item(i);

            if (node.getNodeName().compareTo("ACTION") == 0) {

                NamedNodeMap attr = node.getAttributes();

                String type = attr.getNamedItem("Type").getNodeValue();

                Action action = null;
                // Actions are created with id 0 before their data is read; a type that
                // createAction rejects yields null and is skipped.
                action = Action.createAction(context, 0, type);


                if (action != null) {
                    // The owner item is set before readDataXML, so the action already knows its
                    // item while reading its own data.
                    if (this.ownerItem != null) {
                        action.ownerItem = this.ownerItem;
                    }
                    if (action != null) {
                        action.readDataXML(node);
                    }
                    addAction(action);
                }
            }
        }
    }

    public void createXML(Document doc, Element rootXML) {
        // An event without actions writes nothing, so it is left out of the saved XML.
        if (this.actions != null && this.actions.size() > 0) {
            Element eventRoot = doc.createElement("EVENT");
            eventRoot.setAttribute("Id", this.id + "");
            eventRoot.setAttribute("Type", this.type);
            rootXML.appendChild(eventRoot);
            for (int i = 0; i < this.actions.size(); i++) {
                Action currentAction = this.actions.elementAt(i);
                currentAction.createXML(doc, eventRoot);
            }
        }
    }

    /**
     * Only reaches actions already in the list.
     */
    public void setOwnerItem(ItemBase item) {
        this.ownerItem = item;
        if (this.actions != null) {
            for (int i = 0; i < this.actions.size(); i++) {
                Action a = this.actions.elementAt(i);
                a.setOwnerItem(item);
            }
        }
    }

    /**
     * Each action gets otherItem through setOwnerItembase just before it runs, so a shared event
     * acts on whichever item fired it.
     */
    public void performActions(ItemBase otherItem) {
        count++;
        if (this.actions != null && this.actions.size() > 0) {
            for (int i = 0; i < this.actions.size(); i++) {
                Action currentAction = this.actions.elementAt(i);
                if (currentAction != null) {
                    currentAction.setOwnerItembase(otherItem);
                    currentAction.perform();
                }
            }

            // Logging happens only after all actions have run, and only when there was at least
            // one.
            if (DynamicActivity.simulatorManagerInterface != null) {
                DynamicActivity.simulatorManagerInterface.sendLog(getEventJson());
            }
        }
    }

    private JsonElement getEventJson() {
        JsonObject event = new JsonObject();
        JsonArray actionArray = new JsonArray();
        if (actions != null) {
            for (Action a : actions) {
                actionArray.add(getActionJson(a));
            }
        }

        // The page name starts from the owner when the owner is itself a Page. It is then replaced
        // by the description of the owner's page when that page is set.
        String pageName = "";
        if (ownerItem != null) {
            if (ownerItem instanceof Page) {
                pageName = ownerItem.description;
            }
        }
        if (ownerItem != null) {
            if (ownerItem.page != null) {
                pageName = ownerItem.page.description;
            }

        }
        // Stays empty for a Page owner, because the page name already covers it.
        String objectName = "";
        if (ownerItem != null && !(ownerItem instanceof Page)) {
            if (ownerItem.description != null) {
                objectName = ownerItem.description;
            }

        }
        event.addProperty("event_id", id);
        event.addProperty("count", count);
        event.addProperty("name", type);
        event.addProperty("page", pageName);
        event.addProperty("object", objectName);
        // Set only when this event belongs to an action; otherwise both fields are JSON null.
        event.addProperty("action", ownerAction != null ? ownerAction.type : null);
        event.addProperty("actionId", ownerAction != null ? ownerAction.id : null);
        event.add("actions", actionArray);
        return event;

    }

    private JsonElement getActionJson(Action action) {
        JsonObject object = new JsonObject();
        JsonArray itemPropertiesArray = new JsonArray();
        // Each element of actionProperties must be an ItemProperty, or the cast throws
        // ClassCastException.
        if (action.actionProperties != null) {
            for (IItemProperty item : action.actionProperties) {
                itemPropertiesArray.add(getItemPropertyJson((ItemProperty) item));
            }
        }
        object.addProperty("action_id", action.id);
        object.addProperty("name", action.type);
        object.addProperty("return", action.returnValue);
        object.add("itemProperties", itemPropertiesArray);
        return object;
    }

    private JsonElement getItemPropertyJson(ItemProperty itemProperty) {
        JsonObject object = new JsonObject();
        object.addProperty("name", itemProperty.name);
        object.addProperty("type", itemProperty.type);
        object.addProperty("page", itemProperty.getOwnerPage() != null ? itemProperty.getOwnerPage().description : null);
        object.addProperty("object", itemProperty.getItem() != null ? itemProperty.getItem().description : null);
        object.addProperty("property", itemProperty.propertyName);
        object.addProperty("value", itemProperty.value);
        object.addProperty("text", itemProperty.text);
        // A property that holds its own action is serialized by recursion, so nested actions
        // appear inside the property JSON.
        object.add("action", itemProperty.action != null ? getActionJson(itemProperty.action) : null);
        return object;
    }
}
