/*
 * Describes one web service method: its service id, its own id, name and contentId, and lists of
 * input and output parameters. readParamsXML fills both lists from grouped XML, and
 * createQueryParam writes the input parameters into an OBJ request element. getCopy duplicates the
 * method with new parameter objects. Output parameters flagged as used supply column names through
 * getEnableColumnNames, and getWebServiceMethodParam looks one up by name.
 */
package com.quaberix.flexcoder2.system;

import com.quaberix.flexcoder2.managers.UtilityManager;
import com.quaberix.flexcoder2.tools.Logger;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class WebServiceMethod {
    private int wsId;
    private int id;
    private String name;
    /**
     * Sent as the ContentId attribute of the query element.
     */
    public String contentId = "";
    public Vector inputParams = new Vector();
    public Vector outputParams = new Vector();

    public WebServiceMethod(int wsId, int id, String name, String contentId) {
        this.wsId = wsId;
        this.id = id;
        this.name = name;
        this.contentId = contentId;
    }

    public int getId() {
        return this.id;
    }

    public int getWSId() {
        return this.wsId;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Only output parameters are searched, by exact name; the first match wins and null means none
     * was found.
     */
    public WebServiceMethodParam getWebServiceMethodParam(String ws_name) {
        Logger.debug(WebServiceMethod.class.getName(), "getWebServiceMethodParam", "ws_name = " + ws_name, 0);
        if (this.outputParams != null && this.outputParams.size() > 0) {
            for (int i = 0; i < this.outputParams.size(); i++) {
                WebServiceMethodParam param = (WebServiceMethodParam) this.outputParams.elementAt(i);
                if (param.getName().compareTo(ws_name) == 0) {
                    return param;
                }
            }
        }
        return null;
    }

    /**
     * Each parameter is rebuilt through the WebServiceMethodParam copy constructor, so the copy
     * holds new parameter objects rather than sharing these.
     */
    public WebServiceMethod getCopy() {
        WebServiceMethod wsm = new WebServiceMethod(this.wsId, this.id, this.name, this.contentId);
        wsm.setCopyInputParams(getInputParams());
        wsm.setCopyOutputParams(getOutputParams());
        return wsm;
    }

    /**
     * Each child is a group: element children of a group named INPUT become input parameters, and
     * those of any other group become output parameters. The lists are appended to, not cleared,
     * so reading twice doubles them.
     */
    public void readParamsXML(Node parentNode) {
        Logger.debug(WebServiceMethod.class.getName(), "readParamsXML", "", 0);
        NodeList childes = parentNode.getChildNodes();
        for (int i = 0; i < childes.getLength(); i++) {
            Node child = childes.item(i);
            String name = child.getNodeName();
            NodeList paramsChildes = child.getChildNodes();
            for (int j = 0; j < paramsChildes.getLength(); j++) {
                if (paramsChildes.item(j).getNodeType() != Node.ELEMENT_NODE) {
                    continue;
                }
                WebServiceMethodParam param = new WebServiceMethodParam();
                param.readXML(paramsChildes.item(j));
                addWSMParam(param, name.compareTo("INPUT") == 0);
            }
        }
    }

    /**
     * With a null element, OBJ becomes the document's root, so the document must not already have
     * a root element.
     */
    public void createQueryParam(Document doc, Element element, int wsTableId) {
        Element querElement = doc.createElement("OBJ");
        querElement.setAttribute("WSTableId", "" + wsTableId);
        querElement.setAttribute("ContentId", this.contentId);
        if (element == null) {
            doc.appendChild(querElement);
        } else {
            element.appendChild(querElement);
        }
        if (this.inputParams != null && this.inputParams.size() > 0) {
            for (int i = 0; i < this.inputParams.size(); i++) {
                ((WebServiceMethodParam) this.inputParams.elementAt(i)).createXML(doc, querElement);
            }
        }
    }

    public Vector getInputParams() {
        return this.inputParams;
    }

    public void setInputParams(Vector inputParams) {
        this.inputParams = UtilityManager.copyVector(inputParams);
    }

    /**
     * Unlike setInputParams, this builds a new parameter object for each element; a null list
     * leaves an empty one.
     */
    public void setCopyInputParams(Vector inputParams) {
        this.inputParams = new Vector();
        if (inputParams != null) {
            for (int i = 0; i < inputParams.size(); i++) {
                this.inputParams.add(new WebServiceMethodParam((WebServiceMethodParam) inputParams.elementAt(i)));
            }
        }
    }

    public Vector getOutputParams() {
        return this.outputParams;
    }

    /**
     * Returns the names of used output parameters in list order, or an empty Vector when none are
     * used.
     */
    public Vector getEnableColumnNames() {
        Vector columnNames = new Vector();
        if (this.outputParams != null && this.outputParams.size() > 0) {
            for (int i = 0; i < this.outputParams.size(); i++) {
                WebServiceMethodParam p = (WebServiceMethodParam) this.outputParams.elementAt(i);
                if (p.getIsUsed()) {
                    columnNames.add(p.getName());
                }
            }
        }
        return columnNames;
    }

    public void setOutputParams(Vector outputParams) {
        this.outputParams = UtilityManager.copyVector(outputParams);
    }

    public void setCopyOutputParams(Vector outputParams) {
        this.outputParams = new Vector();
        if (outputParams != null) {
            for (int i = 0; i < outputParams.size(); i++) {
                this.outputParams.add(new WebServiceMethodParam((WebServiceMethodParam) outputParams.elementAt(i)));
            }
        }
    }

    /**
     * Appends without checking for duplicates.
     */
    public void addWSMParam(WebServiceMethodParam param, boolean isInputParam) {
        if (isInputParam) {
            this.inputParams.add(param);
        } else {
            this.outputParams.add(param);
        }
    }

    /**
     * Falls back to "WSM - " plus the id when no name is set.
     */
    public String toString() {
        if (this.name == null) {
            return "WSM - " + this.id;
        }
        return this.name;
    }
}
