/*
 * Holds a process-wide list of WebService definitions loaded from XML and finds a service by its
 * id or by the id of one of its methods. getInstance creates the singleton lazily while holding
 * the class lock. readXML throws away the previous list and rebuilds it from each child element.
 * Lookups scan in list order and return the first match, or null.
 */
package com.quaberix.flexcoder2.managers;

import com.quaberix.flexcoder2.system.WebService;
import com.quaberix.flexcoder2.tools.Utilities;

import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class WebServiceManager {
	private static WebServiceManager sInstance;
	private Vector<WebService> webservices = new Vector<WebService>();
	
	private WebServiceManager() {
		// Sets sInstance as well; getInstance then assigns the same object again.
		sInstance = this;
	}

	public static synchronized WebServiceManager getInstance() {
		if (Utilities.isNull(sInstance)) {
			sInstance = new WebServiceManager();
		}
		return sInstance;
	}
	
	public static synchronized void destroyInstance() {
		Utilities._null(sInstance);
		sInstance = null;
	}
	
	public void readXML(Node node) {
		NodeList nodes = node.getChildNodes();
		
		// A new Vector makes a reread replace earlier services rather than merge with them,
		// including any added through addWS.
		webservices = new Vector<WebService>();
		
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node2 = nodes.item(i);
			if (node2.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			// Id and Name are both required; a missing one or a non-numeric Id throws out of
			// readXML and leaves the list partly filled.
			int wsId = Integer.parseInt(node2.getAttributes().getNamedItem("Id").getNodeValue());
			String wsName = node2.getAttributes().getNamedItem("Name").getNodeValue();
			
			WebService webservice = new WebService(wsId, wsName);
			webservice.readXML(node2);
			
			addWS(webservice);
		}
		
	}

	/**
	 * No duplicate check is made; a second service with the same id is kept, but getWS finds only
	 * the first.
	 */
	public void addWS(WebService webservice_old) {
		if(webservices == null) {
			webservices = new Vector<WebService>();
		}
		webservices.add(webservice_old);
	}

	public Vector<WebService> getWSList() {
		return webservices;
	}

	public WebService getWS(int wsId) {
		for(int i = 0; i < webservices.size(); i++) {
			WebService ws = webservices.elementAt(i);
			if(ws.getId() == wsId) {
				return ws;
			}
		}
		return null;
	}

	/**
	 * Asks each service in turn whether it has this method id; the first service that does is
	 * returned.
	 */
	public WebService getWSWithMethodId(int intWs2) {
		for(int i = 0; i < webservices.size(); i++) {
			WebService ws = webservices.elementAt(i);
			if(ws.getWSMethod(intWs2) != null) return ws;
		}
		return null;
	}
}
