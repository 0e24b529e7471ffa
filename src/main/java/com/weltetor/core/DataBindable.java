/*
 * Contract for objects that read their data from an XML node and write it under a parent element.
 */
package com.weltetor.core;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public interface DataBindable {
    public void readDataXML(Node node);
    public Element createDataXML( Document xmldoc,Element parent);

}
