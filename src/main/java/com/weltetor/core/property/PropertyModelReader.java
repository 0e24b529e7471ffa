/*
 * Combines two PropertyBindable sources into one: a ModelBase and the owner it belongs to. Get and
 * set go to the model when it declares the property, and to the owner otherwise. XML writing and
 * reading run the owner first and the model second, on the same element or node, so the model's
 * entries follow the owner's.
 */
package com.weltetor.core.property;

import com.weltetor.core.ModelBase;
import com.weltetor.core.PropertyBindable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class PropertyModelReader implements PropertyBindable{
		private ModelBase model;
		private PropertyBindable modelOwner;
		
		public PropertyModelReader(ModelBase model,PropertyBindable modelOwner){
			this.model=model;
			this.modelOwner=modelOwner;
		}
		
		@Override
		public String getPropertyValue(String property) {
			if(model.hasProperty(property))
				return model.getPropertyValue(property);
			return modelOwner.getPropertyValue(property);
		}

		@Override
		public boolean setPropertyValue(String property, String value) {
			if(model.hasProperty(property))
				return model.setPropertyValue(property, value);
			return modelOwner.setPropertyValue(property, value);
		}

		@Override
		public Element createPropertiesXML(Document document, Element parentElement) {
			// The model writes into whatever element the owner returns, and that element is also
			// the result.
			parentElement = modelOwner.createPropertiesXML(document, parentElement);
				
			model.createPropertiesXML(document, parentElement);	
			return parentElement;
		}

		@Override
		public void readPropertiesXML(Node node) {
			modelOwner.readPropertiesXML(node);
			model.readPropertiesXML(node);	
		}

}
