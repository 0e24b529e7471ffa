/*
 * Keeps an ordered list of ResourceGroup objects keyed by integer id and moves them to and from a
 * RESOURCES XML element. Lookups scan the list from the start. Adding a group object replaces any
 * group with the same id, which lets readXML merge updates into what is already loaded. readXML
 * reads Id, Name and IsDeleted from each child element and then updates, creates or removes the
 * matching group. createXML writes the groups out in list order.
 */
package com.quaberix.flexcoder2.managers;

import android.graphics.Bitmap;

import com.quaberix.flexcoder2.system.ResourceGroup;
import com.quaberix.flexcoder2.system.ResourceItem;
import com.quaberix.flexcoder2.tools.Logger;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ResourceManager {
	
	/**
	 * Raw Vector that holds only ResourceGroup entries; getResource and createXML cast every
	 * element.
	 */
	private Vector data;
	
	public ResourceManager() {
		data = new Vector();
	}
	
	/**
	 * Wraps a single ResourceItem in a new group with the same id and name, without checking for
	 * an existing id; when ids repeat, getResource returns the first match.
	 */
	public ResourceGroup addResource(int resID, String name, long charLimit, Bitmap image) {
		if (data == null) {
			data = new Vector();
		}
		ResourceGroup rg = new ResourceGroup(resID, name);
		ResourceItem res = new ResourceItem(resID, name, charLimit, image, rg); 
		rg.addResourceItem(res);
		data.add(rg);
		return rg;
	}
	
	
	public void addResource(ResourceGroup rmdleg_old) {
		if (data == null) {
			data = new Vector();
		}
		// Replacing a group moves it to the end of the list, which changes createXML's output
		// order.
		ResourceGroup rmdleg = getResource(rmdleg_old.id);
		if(rmdleg != null)
		{
			data.remove(rmdleg);
		}
		data.add(rmdleg_old);
	}
	
	public ResourceGroup getResource(int resID) {
		Logger.debug(ResourceManager.class.getName(), "getResource", "resID => " + resID,
				1);
		if (data != null) {
			for (int i = 0; i < data.size(); i++) {
				ResourceGroup rg = (ResourceGroup) data.elementAt(i);
				if(rg.id == resID) {
					return rg;
				}
			}
		}
		return null;
	}

	public void createXML(Document xmlDoc, Element element) {
		Element resourcesnode = xmlDoc.createElement("RESOURCES");
		
		// With no parent element, the RESOURCES node becomes the document root.
		if (element == null) {
			xmlDoc.appendChild(resourcesnode);
		} else {
			element.appendChild(resourcesnode);
		}
		if (data != null) {
			for (int i = 0; i < data.size(); i++) {
				((ResourceGroup)data.elementAt(i)).createXML(xmlDoc, resourcesnode);
			}
		}	
	}

	public void readXML(Node rmdlegNode) {
		NodeList rmdlegNodes = rmdlegNode.getChildNodes();
		for (int i = 0; i < rmdlegNodes.getLength(); i++) {
			Node node = rmdlegNodes.item(i);
			if (node.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			// Every element child needs a numeric Id attribute. This parse sits outside the try, so a bad
			// node ends the whole read.
			int resID = Integer.parseInt(node.getAttributes().getNamedItem("Id").getNodeValue());
			String name = "";
			
			if(node.getAttributes().getNamedItem("Name") != null) {
				name = node.getAttributes().getNamedItem("Name").getNodeValue();
			}
			// IsDeleted defaults to "0". Any other value, such as "1", removes the matching group
			// instead of reading it.
			String deleted = "0";
			
			if(node.getAttributes().getNamedItem("IsDeleted") != null) {
				deleted = node.getAttributes().getNamedItem("IsDeleted").getNodeValue();
			}
			
			try { 
				ResourceGroup rmdleg = getResource(resID);
				if(deleted.compareTo("0") == 0) {
					// An existing group is updated in place by its own readXML, then addResource
					// re-adds it at the end.
					if(rmdleg == null) {
						rmdleg = new ResourceGroup(resID, name);
					}
					rmdleg.readXML(node);
					addResource(rmdleg);
				} else {
					if(rmdleg != null) {
						data.remove(rmdleg);
					}
				}	
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	
}
