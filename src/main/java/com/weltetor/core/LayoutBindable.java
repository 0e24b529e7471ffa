/*
 * Contract for objects that read their layout from an XML node and write it under a parent
 * element.
 */
package com.weltetor.core;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public interface LayoutBindable {
    public void readLayoutXML(Node node);
    public Element createLayoutXML(Document xmldoc,Element parent);

}
