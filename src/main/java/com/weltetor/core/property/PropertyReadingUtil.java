package com.weltetor.core.property;

import com.weltetor.core.XmlTag;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.lang.reflect.Field;

/**
 * Reads and writes the @Property fields of an object, inherited ones included, by their
 * XmlAttributeName. Values are kept as strings.
 */
public class PropertyReadingUtil {

	private static Field findField(Object target, String name) {
		if (name == null) {
			return null;
		}
		for (Field field : target.getClass().getFields()) {
			Property property = field.getAnnotation(Property.class);
			if (property != null && name.equals(property.XmlAttributeName())) {
				return field;
			}
		}
		return null;
	}

	public static boolean hasProperty(Object target, String name) {
		return findField(target, name) != null;
	}

	/**
	 * Returns null when the object has no property of that name.
	 */
	public static String getPropertyValue(Object target, String name) {
		Field field = findField(target, name);
		if (field == null) {
			return null;
		}
		try {
			Object value = field.get(target);
			return value == null ? null : value.toString();
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns false when the object has no property of that name.
	 */
	public static boolean setPropertyValue(String name, String value, Object target) {
		Field field = findField(target, name);
		if (field == null) {
			return false;
		}
		try {
			field.set(target, value);
			return true;
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Appends one PROPERTY element with Name and Value per property to parent, and returns parent.
	 */
	public static Element createPropertiesXml(Document document, Element parent, Object target) {
		for (Field field : target.getClass().getFields()) {
			Property property = field.getAnnotation(Property.class);
			if (property == null) {
				continue;
			}
			Element propertyElement = document.createElement(XmlTag.XML_PROPERTY_TAG);
			propertyElement.setAttribute(XmlTag.ATTRIBUTE_NAME, property.XmlAttributeName());
			String value = getPropertyValue(target, property.XmlAttributeName());
			propertyElement.setAttribute(XmlTag.ATTRIBUTE_VALUE, value == null ? "" : value);
			parent.appendChild(propertyElement);
		}
		return parent;
	}

	/**
	 * Takes a single PROPERTY node or a parent of PROPERTY nodes; other nodes and names the object
	 * does not have are skipped.
	 */
	public static void readPropertiesXML(Node node, Object target) {
		if (XmlTag.XML_PROPERTY_TAG.equals(node.getNodeName())) {
			readPropertyNode(node, target);
			return;
		}
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			readPropertyNode(children.item(i), target);
		}
	}

	private static void readPropertyNode(Node node, Object target) {
		if (!XmlTag.XML_PROPERTY_TAG.equals(node.getNodeName())) {
			return;
		}
		Node name = node.getAttributes().getNamedItem(XmlTag.ATTRIBUTE_NAME);
		Node value = node.getAttributes().getNamedItem(XmlTag.ATTRIBUTE_VALUE);
		if (name != null && value != null) {
			setPropertyValue(name.getNodeValue(), value.getNodeValue(), target);
		}
	}
}
