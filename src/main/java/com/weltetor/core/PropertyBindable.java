/*
 * Contract for getting and setting named properties as strings and for saving or restoring them
 * through an XML element.
 */
package com.weltetor.core;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public interface PropertyBindable {

    String getPropertyValue(String property);

    boolean setPropertyValue(String property, String value);

    Element createPropertiesXML(Document xmldoc, Element objectElement);

    void readPropertiesXML(Node objectNode);
}
