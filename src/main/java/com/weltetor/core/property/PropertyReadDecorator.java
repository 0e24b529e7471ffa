/*
 * Wraps a PropertyBindable and extends it with the properties of any object, looked up through
 * PropertyReadingUtil. A property the object has is read and written on the object; any other name
 * passes to the wrapped binding. For XML, the wrapped binding works first, then the object's
 * properties are added to, or read from, the same element or node.
 */
package com.weltetor.core.property;

import com.weltetor.core.PropertyBindable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class PropertyReadDecorator implements PropertyBindable{

	private Object propertyObject;
	PropertyBindable decorated;
	
	public PropertyReadDecorator(PropertyBindable decorated,Object propertyObject){
		this.propertyObject = propertyObject;
		this.decorated = decorated;
	}
	
	@Override
	public String getPropertyValue(String property) {
		if(PropertyReadingUtil.hasProperty(propertyObject, property))
			return PropertyReadingUtil.getPropertyValue(propertyObject, property);
		return decorated.getPropertyValue(property);
	}

	@Override
	public boolean setPropertyValue(String property, String value) {
		if(PropertyReadingUtil.hasProperty(propertyObject, property))
			return PropertyReadingUtil.setPropertyValue(property,value,propertyObject);
		return decorated.setPropertyValue(property, value);
	}

	@Override
	public Element createPropertiesXML(Document document, Element parentElement) {
		parentElement = decorated.createPropertiesXML(document, parentElement);
		PropertyReadingUtil.createPropertiesXml(document, parentElement, propertyObject);
		return parentElement;
	}

	@Override
	public void readPropertiesXML(Node node) {
		decorated.readPropertiesXML(node);
		PropertyReadingUtil.readPropertiesXML(node,propertyObject);
	}
}
