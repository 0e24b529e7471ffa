/*
 * Gives models named string properties and XML persistence by handing each call, with this model,
 * to PropertyReadingUtil. All methods except hasProperty are final, so subclasses define their
 * properties in fields rather than overriding the access logic.
 */
package com.weltetor.core;

import com.weltetor.core.property.PropertyReadingUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public abstract class ModelBase implements PropertyBindable{

    public final String getPropertyValue(String property) {
        return PropertyReadingUtil.getPropertyValue(this, property);
    }
    /**
     * hasProperty is not part of PropertyBindable and, unlike the other methods, may be
     * overridden.
     */
    public boolean hasProperty(String property){
       return PropertyReadingUtil.hasProperty(this,property);
    }

    /**
     * The argument order differs from getPropertyValue: the property and value come first and the
     * model last.
     */
    public final boolean setPropertyValue(String property, String value) {
        return PropertyReadingUtil.setPropertyValue(property, value, this);
    }

    public final Element createPropertiesXML( Document xmldoc, Element objectElement) {
        Element subElement =PropertyReadingUtil.createPropertiesXml(xmldoc,objectElement,this);
        return subElement;
    }

    public final void readPropertiesXML(Node objectNode) {
        PropertyReadingUtil.readPropertiesXML(objectNode, this);
    }
}
