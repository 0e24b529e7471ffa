/*
 * A property value that can be copied, rendered for the database, and read from or written to XML.
 */
package com.weltetor.datasource.property;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public interface IItemProperty {

    String getPropertyValueForDB();

    void readXML(Node node);

    IItemProperty copySelf();

    Element createXML(Document document, Element attachedTo);

    String getPropertyValue();
}
