/*
 * Describes one web service by id and name and holds its methods in load order. readXML builds a
 * WebServiceMethod for each element child, tags it with this service's id, fills its parameters
 * and appends it.
 */
package com.quaberix.flexcoder2.system;

import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class WebService {
    private Vector wsMethods = new Vector();
    private int id;
    private String name;

    public WebService(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return this.id;
    }

    /**
     * Every element child is read as a method. Id must be present and numeric and Name present,
     * or this throws. ContentId defaults to "".
     */
    public void readXML(Node parentNode) {
        NodeList childes = parentNode.getChildNodes();
        for (int i = 0; i < childes.getLength(); i++) {
            Node child = childes.item(i);
            if (child.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            int wsMethodid = Integer.parseInt(child.getAttributes().getNamedItem("Id").getNodeValue());
            String name = child.getAttributes().getNamedItem("Name").getNodeValue();
            String contentId = "";
            if (child.getAttributes().getNamedItem("ContentId") != null) {
                contentId = child.getAttributes().getNamedItem("ContentId").getNodeValue();
            }
            WebServiceMethod wsMethod = new WebServiceMethod(getId(), wsMethodid, name, contentId);
            // Parameters are read before the method is added, so a method whose parameters fail to
            // parse is never listed.
            wsMethod.readParamsXML(child);
            addWSMethod(wsMethod);
        }
    }

    /**
     * There is no duplicate check: reading the same XML twice lists each method twice, and
     * getWSMethod then finds the first.
     */
    public void addWSMethod(WebServiceMethod method) {
        if (this.wsMethods == null) {
            this.wsMethods = new Vector();
        }
        this.wsMethods.add(method);
    }

    /**
     * Returns the live list, not a copy.
     */
    public Vector getWSMethodList() {
        return this.wsMethods;
    }

    public WebServiceMethod getWSMethod(int methodId) {
        for (int i = 0; i < this.wsMethods.size(); i++) {
            WebServiceMethod method = (WebServiceMethod) this.wsMethods.elementAt(i);
            if (method.getId() == methodId) {
                return method;
            }
        }
        return null;
    }

    /**
     * Falls back to "WS - " plus the id when no name is set, e.g. "WS - 7".
     */
    public String toString() {
        if (this.name == null) {
            return "WS - " + this.id;
        }
        return this.name;
    }
}
