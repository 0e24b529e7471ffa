/*
 * Reads and writes the layout XML of a composite and its children. Reading scans the object's
 * element, passing each POSITION element to the container and each SUBOBJECTS element to
 * readSubObjectsLayoutXML. That method creates any missing child, or renames an existing one, and
 * then has the child read its own layout, which recurses through nested composites. Writing lets
 * the container build its element and then appends a SUBOBJECTS element with each child's layout
 * in iteration order.
 */
package com.weltetor.core.layout;

import com.weltetor.core.LayoutBindable;
import com.weltetor.core.XmlTag;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.util.Iterator;

public class CompositeLayoutBinder implements LayoutBindable {
    CompositeLayoutContainer layoutContainer;

    public CompositeLayoutBinder(CompositeLayoutContainer containerObject) {
        this.layoutContainer = containerObject;
    }

    public void readLayoutXML(Node objectNode) {
        NodeList childNodes = objectNode.getChildNodes();
        int childCounter = 0;

        // Every direct child is checked in document order without stopping early. Elements with
        // other names are ignored.
        for (childCounter = 0; childCounter < childNodes.getLength(); childCounter++) {
            if (childNodes.item(childCounter).getNodeName().compareTo(XmlTag.XML_POSITION_TAG) == 0) {
                layoutContainer.readPositionXML(childNodes.item(childCounter));
            } else if (childNodes.item(childCounter).getNodeName().compareTo(XmlTag.XML_SUBOBJECTS) == 0) {
                readSubObjectsLayoutXML(childNodes.item(childCounter));
            }
        }
    }

    public void readSubObjectsLayoutXML(Node objectNode) {
        int childCounter = 0;
        NodeList childNodes = objectNode.getChildNodes();
        for (childCounter = 0; childCounter < childNodes.getLength(); childCounter++) {
            Node subObjectNode = childNodes.item(childCounter);
            if (subObjectNode.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            int subObjectId = readIdFromObjectNode(subObjectNode);
            String objectName=readNameFromObjectNode(subObjectNode);
            // Unlike data reading, layout reading builds the tree. childCounter counts all DOM
            // nodes, including skipped text nodes, so a whitespace node before the first element
            // gives that element index 1.
            if (layoutContainer.isChildExists(subObjectId) == false) {
                layoutContainer.createNewChild(subObjectId,childCounter,objectName);
            } else {
                layoutContainer.setChildDescription(subObjectId,objectName);
            }
            LayoutBindable layoutBindableObject = (LayoutBindable) layoutContainer.getChildByID(subObjectId);
            layoutBindableObject.readLayoutXML(childNodes.item(childCounter));
        }
    }

    private String readNameFromObjectNode(Node node) {
        // Every child element needs a Name attribute, otherwise getNamedItem yields nothing to
        // read.
        return node.getAttributes().getNamedItem(XmlTag.ATTRIBUTE_NAME).getNodeValue();
    }

    /**
     * Static so that CompositeDataBinder can reuse it. Id="3" gives 3, while a missing or
     * non-integer Id makes this throw.
     */
    public static int readIdFromObjectNode(Node node) {

        return Integer.parseInt(node.getAttributes().getNamedItem("Id").getNodeValue());
    }

    public final Element createLayoutXML(Document xmldoc, Element parent) {
        Element objectElement = layoutContainer.createLayoutXML(xmldoc, parent);
        createSubObjectsLayoutXML(xmldoc, objectElement, XmlTag.XML_SUBOBJECTS);
        return objectElement;
    }

    /**
     * createLayoutXML passes SUBOBJECTS here, which is the tag readLayoutXML looks for when
     * reading the layout back.
     */
    public void createSubObjectsLayoutXML(Document xmldoc, Element objectElement, String tagName) {
        Element subElements = xmldoc.createElement(tagName);
        Iterator iterator=layoutContainer.iterator();
        while (iterator.hasNext()){
                LayoutBindable layoutBindableObject=(LayoutBindable)(iterator.next());
                layoutBindableObject.createLayoutXML(xmldoc, subElements);
        }
        objectElement.appendChild(subElements);
    }
}
