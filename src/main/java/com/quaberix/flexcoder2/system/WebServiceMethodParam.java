/*
 * Holds one web service parameter both in private fields and as a four-element Vector: name, type,
 * value as an ItemProperty, and the used flag as a Boolean at positions 0 to 3. The getters for
 * name, type, value and used flag read the Vector, while getId reads the field. readXML and
 * createXML map the parameter to a PARAM element whose value travels as CDATA.
 */
package com.quaberix.flexcoder2.system;

import com.quaberix.flexcoder2.items.ItemProperty;
import com.quaberix.flexcoder2.managers.XMLManager;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class WebServiceMethodParam extends Vector {
    private int id;
    /**
     * name, value, type and isUsed are set only by setProperties; setItemProperty and setIsUsed
     * change just the Vector.
     */
    private String name;
    private String value;
    private String type;
    private boolean isUsed;

    public WebServiceMethodParam() {
        setProperties(-1, "", "", "", false);
    }

    public int getId() {
        return this.id;
    }

    public String getName() {
        return (String) get(0);
    }

    public String getValue() {
        return getItemProperty().getPropertyValue();
    }

    public String getType() {
        return (String) get(1);
    }

    public boolean getIsUsed() {
        return ((Boolean) get(3)).booleanValue();
    }

    /**
     * A plain String at position 2 is wrapped in a new ItemProperty on each call, so edits to the
     * returned object are not stored.
     */
    public ItemProperty getItemProperty() {
        Object obj = get(2);
        if (obj instanceof String) {
            return new ItemProperty((String) obj);
        }
        return (ItemProperty) get(2);
    }

    /**
     * Removing and then adding at the same position keeps the four-element layout; position 2 must
     * already exist.
     */
    public void setItemProperty(ItemProperty valueProperty) {
        remove(2);
        add(2, valueProperty);
    }

    public void setIsUsed(boolean isUsed) {
        remove(3);
        add(3, Boolean.valueOf(isUsed));
    }

    /**
     * Starts with an empty value, then replaces position 2 with a new ItemProperty built from the
     * source's.
     */
    public WebServiceMethodParam(WebServiceMethodParam copyFrom) {
        setProperties(copyFrom.getId(), copyFrom.getName(), copyFrom.getType(), "", copyFrom.getIsUsed());
        if (copyFrom.getItemProperty() != null) {
            setItemProperty(new ItemProperty(copyFrom.getItemProperty()));
        }
    }

    public WebServiceMethodParam(int _id, String _name, String _type, String _value, boolean _isUsed) {
        setProperties(_id, _name, _type, _value, _isUsed);
    }

    public void setProperties(int _id, String _name, String _type, String _value, boolean _isUsed) {
        this.id = _id;
        this.name = _name;
        this.type = _type;
        this.value = _value;
        this.isUsed = _isUsed;
        removeAllElements();
        add(_name);
        add(_type);
        add(new ItemProperty(_value));
        add(Boolean.valueOf(_isUsed));
    }

    /**
     * Id must be present and numeric; other attributes default to empty strings and the used flag
     * resets to false.
     */
    public void readXML(Node n) {
        this.id = Integer.parseInt(n.getAttributes().getNamedItem("Id").getNodeValue());
        String name = n.getAttributes().getNamedItem("Name") != null ? n.getAttributes().getNamedItem("Name").getNodeValue() : "";
        String value = n.getAttributes().getNamedItem("Value") != null ? n.getAttributes().getNamedItem("Value").getNodeValue() : "";
        String type = n.getAttributes().getNamedItem("Type") != null ? n.getAttributes().getNamedItem("Type").getNodeValue() : "";
        setProperties(this.id, name, type, value, false);
    }

    public Element createXML(Document doc, Element parentElement) {
        Element element = doc.createElement("PARAM");
        element.setAttribute("Id", "" + getId());
        element.setAttribute("Name", getName());
        element.setAttribute("Type", getType());
        try {
            String editValue = getValue();
            // A value starting with "[*!" is registered as an attachment, e.g. "[*!photo" gives
            // addAttachment("[*!photo", "photo"). Any exception here is swallowed, and the element
            // is still appended.
            if (editValue != null && editValue.startsWith("[*!")) {
                String key = editValue.substring("[*!".length());
                XMLManager.getInstance().addAttachment("[*!" + key, key);
            }
            element.appendChild(doc.createCDATASection(editValue));
        } catch (Exception e) {
        }
        parentElement.appendChild(element);
        return element;
    }
}
