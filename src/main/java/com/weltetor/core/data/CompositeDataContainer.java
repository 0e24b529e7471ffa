/*
 * Composite whose children bind data XML. The container writes and reads only its own element, and
 * CompositeDataBinder handles the children.
 */
package com.weltetor.core.data;

import com.weltetor.core.CompositeContainer;
import com.weltetor.core.DataBindable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public interface CompositeDataContainer<T extends DataBindable> extends CompositeContainer<T> {
    Element createDataXML( Document xmldoc, Element parent);

    void readDataXML(Node node);
}
