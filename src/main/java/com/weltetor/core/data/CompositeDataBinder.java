/*
 * Writes and reads the data XML of a composite object and its children. On writing, the container
 * creates its own element and the binder appends a SUBOBJECTS element holding each child's data.
 * On reading, the container reads first, then each child element under SUBOBJECTS is routed to the
 * child whose id matches its Id attribute. Reading never creates children, so every id in the XML
 * must already exist in the container, for example after the layout has been read.
 */
package com.weltetor.core.data;

import com.weltetor.core.DataBindable;
import com.weltetor.core.XmlTag;
import com.weltetor.core.layout.CompositeLayoutBinder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.util.Iterator;

public class CompositeDataBinder implements DataBindable {
    /**
     * Supplies the parent's own XML as well as the children that are iterated over and looked up
     * by id.
     */
    CompositeDataContainer compositeDataContainer;

    public CompositeDataBinder(CompositeDataContainer containerObject) {
        this.compositeDataContainer = containerObject;
    }

    public final Element createDataXML(Document xmldoc, Element parent) {
        Element objectElement = compositeDataContainer.createDataXML(xmldoc, parent);
        createSubObjectsDataXml(xmldoc, objectElement);
        return objectElement;
    }

    /**
     * Children are written in iteration order. An empty container still gets an empty SUBOBJECTS
     * element, which keeps reading valid.
     */
    private void createSubObjectsDataXml(Document xmldoc, Element objectElement) {
        Element subElements = xmldoc.createElement(XmlTag.XML_SUBOBJECTS);
        Iterator iterator=compositeDataContainer.iterator();
        while(iterator.hasNext()) {
             DataBindable dataBindableObject =(DataBindable)iterator.next();
             dataBindableObject.createDataXML(xmldoc, subElements);
        }
        objectElement.appendChild(subElements);
    }

    public void readDataXML(Node dataNode) {
        compositeDataContainer.readDataXML(dataNode);
        // Only the first SUBOBJECTS child is used, and dataNode is expected to contain one.
        final Node subbpjectsNode = getSubObjectsElement(dataNode);
        readSubObjectsDataXML(subbpjectsNode);
    }

    private Node getSubObjectsElement(Node node) {
        Node subObjects = null;
        NodeList nodes = node.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node nn = nodes.item(i);
            if (nn.getNodeName().compareTo(XmlTag.XML_SUBOBJECTS) == 0) {
                subObjects = nn;
                break;
            }
        }
        return subObjects;
    }

    public final void readSubObjectsDataXML(Node node) {
        NodeList nodes = node.getChildNodes();
        for (int nodeCounter = 0; nodeCounter < nodes.getLength(); nodeCounter++) {
            Node nn = nodes.item(nodeCounter);
            // Skips the text and whitespace nodes that sit between the child elements.
            if (nn.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            // Reuses the layout binder's Id parsing, so both passes identify children the same
            // way.
            int ID = CompositeLayoutBinder.readIdFromObjectNode(nn);
            DataBindable dataItem = (DataBindable) compositeDataContainer.getChildByID(ID);
            dataItem.readDataXML(nn);
        }
    }
}
