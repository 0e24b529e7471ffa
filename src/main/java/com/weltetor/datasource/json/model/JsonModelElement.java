/*
 * One flattened JSON path with its kind, mapped to a DESCRIPTOR XML element whose attributes hold
 * the path and the type.
 */
package com.weltetor.datasource.json.model;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "DESCRIPTOR")
public class JsonModelElement {

    @Attribute(name = "FieldDescriptor")
    private String fieldDescriptor;
    @Attribute(name = "Type")
    private JsonModelElementType type;

    public String getFieldDescriptor() {
        return fieldDescriptor;
    }

    public JsonModelElementType getType() {
        return type;
    }

    public JsonModelElement(String name, JsonModelElementType type) {
        super();
        this.fieldDescriptor = name;
        this.type = type;
    }

    /**
     * Gives the XML framework an instance to fill; the defaults are an empty path of type FIELD.
     */
    private JsonModelElement() {
        fieldDescriptor = "";
        type = JsonModelElementType.FIELD;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof JsonModelElement))
            return false;
        JsonModelElement that = (JsonModelElement) o;
        // Equality and hash both use path and type, so one path listed as two kinds counts twice
        // in a set.
        return this.fieldDescriptor.equals(that.fieldDescriptor) && this.type.equals(that.type);
    }

    @Override
    public int hashCode() {
        return this.fieldDescriptor.hashCode() + this.type.hashCode();
    }
}
