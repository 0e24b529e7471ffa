/*
 * Holds one column definition as a four-element Vector: name, type and default value as Strings at
 * positions 0 to 2, and the auto-increment flag as a Boolean at position 3. Every constructor and
 * readXML go through setProperties, which rebuilds that layout, and the getters read those fixed
 * positions back. createXML writes a COLUMN element whose attributes readXML accepts, so a field
 * survives a round trip through XML.
 */
package com.quaberix.flexcoder2.system;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class TableField extends Vector {
    public TableField() {
        this("");
    }

    public TableField(String name) {
        this(name, "", "", false);
    }

    public TableField(String _name, String _type, String defaultValue, boolean isAutoInc) {
        setProperties(_name, _type, defaultValue, isAutoInc);
    }

    public void setProperties(String _name, String _type, String defaultValue, boolean isAutoInc) {
        // Clearing first keeps the size at exactly four, so the getters' fixed indices stay valid
        // when this is called again.
        super.removeAllElements();
        super.add(_name);
        super.add(_type);
        super.add(defaultValue);
        super.add(Boolean.valueOf(isAutoInc));
    }

    /**
     * The headers follow the same order as the element positions, and each call builds a new
     * Vector.
     */
    public static Vector getStaticColoumNames() {
        Vector cloumns = new Vector();
        cloumns.add("Name");
        cloumns.add("Type");
        cloumns.add("Default");
        cloumns.add("Auto Inc.");
        return cloumns;
    }

    public String toString() {
        return getName();
    }

    public String getName() {
        return (String) ((String) get(0));
    }

    public String getDefaultValue() {
        return (String) ((String) get(2));
    }

    public String getType() {
        return (String) ((String) get(1));
    }

    public boolean getIsAutoInc() {
        return ((Boolean) get(3)).booleanValue();
    }

    public TableField copySelf() {
        return new TableField(getName(), getType(), getDefaultValue(), getIsAutoInc());
    }

    /**
     * Nodes not named COLUMN leave the field unchanged. Missing attributes become empty strings,
     * and IsAutoInc is true only for a value that parseBoolean accepts, such as "TRUE".
     */
    public void readXML(Node n) {
        if (n.getNodeName().compareTo("COLUMN") == 0) {
            String name = n.getAttributes().getNamedItem("Name") != null ? n.getAttributes().getNamedItem("Name").getNodeValue() : "";
            String type = n.getAttributes().getNamedItem("Type") != null ? n.getAttributes().getNamedItem("Type").getNodeValue() : "";
            String defaultValue = n.getAttributes().getNamedItem("Default") != null ? n.getAttributes().getNamedItem("Default").getNodeValue() : "";
            boolean isAutoInc = n.getAttributes().getNamedItem("IsAutoInc") != null ? Boolean.parseBoolean(n.getAttributes().getNamedItem("IsAutoInc").getNodeValue()) : false;
            setProperties(name, type, defaultValue, isAutoInc);
        }
    }

    public void createXML(Document doc, Element parentElement) {
        Element element = doc.createElement("COLUMN");
        parentElement.appendChild(element);
        element.setAttribute("Name", getName());
        element.setAttribute("Type", getType());
        element.setAttribute("Default", getDefaultValue());
        element.setAttribute("IsAutoInc", Boolean.toString(getIsAutoInc()));
    }
}
