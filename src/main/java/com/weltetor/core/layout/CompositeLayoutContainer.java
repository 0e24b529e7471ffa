/*
 * Composite whose children bind layout XML. Besides writing its own element, it reads its POSITION
 * element and updates a child's description when an existing child is read again.
 */
package com.weltetor.core.layout;

import com.weltetor.core.CompositeContainer;
import com.weltetor.core.LayoutBindable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public interface CompositeLayoutContainer<T extends LayoutBindable> extends CompositeContainer<T> {
    Element createLayoutXML(Document xmldoc, Element parent);

    void readPositionXML(Node childNode);

    void setChildDescription(int childId, String objectName);
}
