/*
 * Converts a PropertyMap to and from XML as a series of PARAM elements, each holding a KEY element
 * with the key text and an ITEMPROPERTY element whose attributes carry the property. Properties
 * cross over through DOM. On write, each property builds its XML onto a detached DOM element,
 * whose attributes are then copied to the output node. On read, the ITEMPROPERTY attributes are
 * copied onto a fresh DOM element, and that element is handed to a new property from the context's
 * item factory. Only attributes cross this bridge, so any child elements or text a property writes
 * are dropped.
 */
package com.weltetor.datasource.property;

import com.weltetor.datasource.DataSourceContext;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.simpleframework.xml.convert.Converter;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.NodeMap;
import org.simpleframework.xml.stream.OutputNode;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class PropertyMapConverter implements Converter<PropertyMap> {

    @Override
    public PropertyMap read(InputNode root) throws Exception {
        PropertyMap map = new PropertyMap();
        InputNode port = null;

        // Reads PARAM children until none remain; a repeated key overwrites the earlier entry,
        // since entries go into a map.
        while ((port = root.getNext(PropertyMap.PARAM)) != null) {
            InputNode first = port.getNext(PropertyMap.KEY);
            map.put(first.getValue(), toProperty(port.getNext(PropertyMap.ITEMPROPERTY)));
        }
        return map;
    }

    /**
     * Each property starts empty from the factory and then fills itself from the attribute-only
     * DOM copy of the node.
     */
    private IItemProperty toProperty(InputNode node) throws Exception {
        Node newNode = toNode(node);

        IItemProperty property = DataSourceContext.instance().itemFactory().newInstance();
        property.readXML(newNode);
        return property;
    }

    /**
     * Copies only the node's name and attributes into a detached DOM element; the node's value and
     * children are not carried over.
     */
    private Node toNode(InputNode node) throws Exception {
        final Node newNode = emptyNode(node.getName());
        NodeMap<InputNode> map = node.getAttributes();

        for (String key : map) {
            ((Element) newNode).setAttribute(key, map.get(key)
                    .getValue());
        }
        return newNode;

    }

    @Override
    public void write(final OutputNode root, PropertyMap value) throws Exception {

        // Entries are written in the backing map's key iteration order, which for a HashMap is not
        // fixed.
        for (String key : value.get()
                .keySet()) {
            appendProperty(root, key, value.get()
                    .get(key));
        }
    }

    private void appendProperty(final OutputNode root, String key, IItemProperty iItemProperty) throws Exception {
        OutputNode parameter = root.getChild(PropertyMap.PARAM);
        parameter.getChild(PropertyMap.KEY)
                .setValue(key);
        OutputNode child = parameter.getChild(PropertyMap.ITEMPROPERTY);
        cloneAttributes(child, toNode(iItemProperty));
    }

    private Node toNode(IItemProperty m) {
        final Node newNode = emptyNode(PropertyMap.ITEMPROPERTY);
        m.createXML(newNode.getOwnerDocument(), (Element) newNode);
        return newNode;
    }

    /**
     * Each call creates a new empty DOM document and returns a detached element owned by it; a
     * parser configuration failure is printed and rethrown unchecked.
     */
    private Node emptyNode(String name) {
        DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
        try {
            return docFactory.newDocumentBuilder()
                    .newDocument()
                    .createElement(name);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    private void cloneAttributes(final OutputNode root, Node templateNode) throws Exception {
        NamedNodeMap rawAttributes = templateNode.getAttributes();

        // DOM returns null attributes for nodes that are not elements, and this guard skips
        // copying in that case.
        if (rawAttributes != null) {
            for (int i = 0; i < rawAttributes.getLength(); i++) {
                root.setAttribute(rawAttributes.item(i)
                        .getNodeName(), rawAttributes.item(i)
                        .getNodeValue());
            }
        }
    }

}
