/*
 * Describes where an item's input value comes from: a constant text, a property of an item on some
 * page, the result of an action, or a property of the owning item, chosen by the numeric type.
 * Targets are kept as page and object ids and re-resolved through the global screen manager by
 * readLoad, which the getters, toString, the value getters and createXML call first. readXML and
 * createXML move the same fields to and from the attributes of one XML element.
 */
package com.quaberix.flexcoder2.items;

import com.quaberix.flexcoder2.managers.screen.ScreenManagerV2;
import com.weltetor.datasource.property.IItemProperty;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ItemProperty implements IItemProperty {

	// :: Final Value Types
	static public int CONSTANT = 1;
	static public int PROPERTY = 2;
	static public int ACTION = 3;
	static public int SELF_PROPERTY = 4;

	/**
	 * Selects which field group below is in use; these numbers are also the InputType attribute
	 * values read by readXML and written by createXML.
	 */
	public int type = PROPERTY;

	// :: Property Attributes
	public String value = "";

	// :: Property Attributes For Constant Value
	public String text;

	// :: Property Attributes For Action Value
	public Action action;

	// :: Property Attributes For Property Value
	public int pageId;
	public int objectId;
	public String propertyName;

	// :: LoadDATA AFTER Property Set

	private Page ownerPage;
	/**
	 * Resolved target item; readLoad looks it up again from objectId whenever objectId is not -1
	 * and the page is found.
	 */
	public ItemBase item;

	/**
	 * Item this property belongs to; readXML hands it to a parsed action, so it has to be set
	 * before readXML runs.
	 */
	public ItemBase ownerItem;
	
	public String name="";
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public ItemProperty() {}
	
	/**
	 * Copies the type, ids, property name, text, name and owner item; the resolved page and item
	 * stay null until readLoad, and the action reference is shared with the source.
	 */
	public ItemProperty(ItemProperty ip){
		this.type = ip.type;
		this.pageId = ip.pageId;
		this.objectId = ip.objectId;
		this.propertyName = ip.propertyName;
		this.text = ip.text;
		this.action = ip.action;
		this.name = ip.name;
		this.ownerItem = ip.ownerItem;
	}

	public ItemProperty(Page owner, ItemBase item, String propertyName) {
		setParams(PROPERTY, owner, item, propertyName, null, null);
	}

	public ItemProperty(ItemBase item, String propertyName) {
		setParams(SELF_PROPERTY, null, item, propertyName, null, null);
	}
	
	public ItemProperty(String text) {
		setText(text);
	}

	@Override
	public ItemProperty copySelf() {
		ItemProperty ip = new ItemProperty(this);
		return ip;
	}
	
	public void setOwnerItem(ItemBase ownerItem) {
		this.ownerItem = ownerItem;
	}

	/**
	 * Clears every target field first (ids to -1, propertyName to empty, references to null), then
	 * fills only the group for the given type, so an unrecognized type leaves everything cleared.
	 * A null page or item stores -1 as its id, and for SELF_PROPERTY the item goes into ownerItem,
	 * not item.
	 */
	public void setParams(int type, Page owner, ItemBase item,
			String propertyName, String text, Action action) {

		// :: SET Property Attributes
		this.type = type;

		// :: UNSETS
		ownerPage = null;
		pageId = -1;

		this.item = null;
		objectId = -1;

		this.propertyName = "";

		this.text = null;

		this.action = null;

		this.ownerItem = null;

		if (type == CONSTANT) {

			this.text = text;

		} else if (type == PROPERTY) {

			ownerPage = owner;
			pageId = owner != null ? owner.getId() : -1;

			this.item = item;
			objectId = item != null ? item.getId() : -1;

			this.propertyName = propertyName;

		} else if (type == ACTION) {

			this.action = action;

		} else if (type == SELF_PROPERTY) {
			
			this.ownerItem = item;
			this.propertyName = propertyName;

		}

	}

	/**
	 * Switches to CONSTANT without clearing the other fields, unlike setParams.
	 */
	public void setText(String text) {
		this.text = text;
		type = CONSTANT;
	}

	public String getText() {
		return text;
	}

	public Page getOwnerPage() {
		readLoad();
		return ownerPage;
	}

	public ItemBase getItem() {
		readLoad();
		return item;
	}

	@Override
	public String toString() {

		readLoad();

		String debugLine = "";

		if (type == CONSTANT) {

			return " | " + getName() + " = " +  text;

		} else if (type == PROPERTY) {

			if (ownerPage != null) {
				debugLine += ownerPage.description + " --> ";
			}

			if (item != null) {
				debugLine += item.description + " --> ";
			}

			if (propertyName != null) {
				debugLine += propertyName + " --> ";
			}

			// Drops the trailing " --> " (5 chars): page "Home", item "Title", property "text"
			// gives " | Home --> Title --> text".
			if (debugLine.length() >= 5) {
				debugLine = " | " + debugLine.substring(0,
						debugLine.length() - 5);
			} else {
				debugLine = " | err";
			}

			return debugLine;

		} else if (type == ACTION) {
			if (action != null) {
				return " | " + action.toString();
			} else {
				return " | No action";
			}
		} else if (type == SELF_PROPERTY) {

			String selfString = "SELF | ";

			if (propertyName != null) {
				selfString = "SELF | " + propertyName + " | ";
			}
			// Removes the trailing " | ": "SELF | color | " becomes "SELF | color".
			if (selfString.length() >= 3) {
				selfString = selfString.substring(0, selfString.length() - 3);
			} else {
				selfString = debugLine;
			}

			return " | " + selfString;

		} else {
			return "";
		}
	}

	/**
	 * Same dispatch as getPropertyValue, but asks for the database form and reads SELF_PROPERTY
	 * from ownerItem; an ACTION is performed again on every call.
	 */
	@Override
	public String getPropertyValueForDB() {

		readLoad();

		value = "";

		if (type == CONSTANT) {

			value = text;

		} else if (type == PROPERTY) {

			if (item != null) {

				value = item.getPropertyValueForDB(propertyName);

			}

		} else if (type == ACTION) {

			value = action.perform();

			action.returnValue = value;

		} else if (type == SELF_PROPERTY) {
			
			value = ownerItem.getPropertyValueForDB(propertyName);
			
		}

		return value;

	}

	/**
	 * Overwrites the value field on each call; an unresolved PROPERTY item yields an empty string,
	 * a CONSTANT may yield null, and an ACTION runs again each time with its result also stored on
	 * the action.
	 */
	@Override
	public String getPropertyValue() {

		readLoad();

		value = "";

		if (type == CONSTANT) {

			value = text;

		} else if (type == PROPERTY) {

			if (item != null) {

				value = item.getPropertyValue(propertyName);

			}

		} else if (type == ACTION) {

			value = action.perform();

			action.returnValue = value;

		}
		else if (type == SELF_PROPERTY) {
			
			value = item.getPropertyValue(propertyName);
			
		}

		return value;

	}

	/**
	 * InputType is read first because it decides which other attributes apply; "Name" overrides
	 * "PropertyName" when both exist. Numeric attributes go through Integer.parseInt, so
	 * non-numeric values throw NumberFormatException. With several ACTION children the last one
	 * created wins.
	 */
	@Override
	public void readXML(Node ItemPropertyNode) {

		Node temp;

		// :: Type value
		temp = ItemPropertyNode.getAttributes().getNamedItem("InputType");
		if (temp != null) {
			type = Integer.parseInt(temp.getNodeValue());
		}

		// :: Property
		temp = ItemPropertyNode.getAttributes().getNamedItem("PropertyName");
		if (temp != null) {
			name = temp.getNodeValue();
		}
		
		temp = ItemPropertyNode.getAttributes().getNamedItem("Name");
		if (temp != null) {
			name = temp.getNodeValue();
		}
		
		if (type == PROPERTY) {

			// :: Target Page For Property
			temp = ItemPropertyNode.getAttributes().getNamedItem("PageId");
			if (temp != null) {
				pageId = Integer.parseInt(temp.getNodeValue());
			}

			// :: Target Object For Property
			temp = ItemPropertyNode.getAttributes().getNamedItem("ObjectId");
			if (temp != null) {
				objectId = Integer.parseInt(temp.getNodeValue());
				if (ownerPage != null) {
					item = ownerPage.getItem(objectId);
				}
			}

			// :: Target Property
			temp = ItemPropertyNode.getAttributes().getNamedItem("Property");
			if (temp != null) {
				propertyName = temp.getNodeValue();
			}

		} else if (type == CONSTANT) {

			temp = ItemPropertyNode.getAttributes().getNamedItem("Text");
			if (temp != null) {
				text = temp.getNodeValue();
			}

		} else if (type == ACTION) {

			if (ItemPropertyNode.hasChildNodes()) {

				Node actionTagNode;

				NodeList itemPropertyNodes = ItemPropertyNode.getChildNodes();

				for (int i = 0; i < itemPropertyNodes.getLength(); i++) {

					actionTagNode = itemPropertyNodes.item(i);

					if (actionTagNode.getNodeName().compareTo("ACTION") == 0) {

						String actionType = actionTagNode.getAttributes()
								.getNamedItem("Type").getNodeValue();

						action = Action
								.createAction(null, 0, actionType);
						
						if (action != null) {
							action.setOwnerItem(ownerItem);
							action.readDataXML(actionTagNode);
						}

					}
				}
			}

		}
		else if (type == SELF_PROPERTY) {
			temp = ItemPropertyNode.getAttributes().getNamedItem("Property");
			if (temp != null) {
				propertyName = temp.getNodeValue();
			}
			
			setOwnerItem(ownerItem);

		}

	}

	/**
	 * Looks the page up from pageId on every call so reads see the manager's current page for that
	 * id; for SELF_PROPERTY, ownerItem must be non-null.
	 */
	public void readLoad() {

		if (type == SELF_PROPERTY) {
			ownerPage = ownerItem.page;
			item = ownerItem;
		}
		ownerPage = ScreenManagerV2.sInstance.getPage(pageId);
		if (objectId != -1) {
			if (ownerPage != null) {
				item = ownerPage.getItem(objectId);
			}
		}
	}

	/**
	 * PageId and ObjectId come from the resolved page and item, so a target that cannot be
	 * resolved is written without its id; the name goes under PropertyName, which readXML accepts
	 * back.
	 */
	@Override
	public Element createXML(Document document, Element actionXML) {

		actionXML.setAttribute("InputType", type + "");
		actionXML.setAttribute("PropertyName", this.name);

		if (type == PROPERTY) {

			readLoad();

			// :: Target Page For PROPERTY
			if (ownerPage != null) {
				actionXML.setAttribute("PageId", ownerPage.getId() + "");
			}

			// :: Target Object For PROPERTY
			if (item != null) {
				actionXML.setAttribute("ObjectId", item.getId() + "");
			}

			// :: Target PROPERTY
			if (propertyName != null) {
				actionXML.setAttribute("Property", propertyName);
			}

		} else if (type == CONSTANT) {

				actionXML.setAttribute("Text", text);

		} else if (type == ACTION) {

			action.createXML(document, actionXML);

		} else if (type == SELF_PROPERTY) {
			
			readLoad();
			
			// :: Target PROPERTY
			if (propertyName != null) {
				actionXML.setAttribute("Property", propertyName);
			}
			
		}

		return actionXML;
	}

}
