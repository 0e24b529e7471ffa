/*
 * Builds the page of system items. The constructor creates GPS, phone, time, network, push,
 * Facebook, WebRTC and printer objects with ids 1 to 8 and adds them to the page in that order.
 * Each construction replaces the static instance. Coordinate getters delegate to the GPS object,
 * and createXML contributes nothing.
 */
package com.quaberix.flexcoder2.items.systemobjects;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.quaberix.flexcoder2.items.Page;
import com.quaberix.flexcoder2.items.systemobjects.printer.SystemPrinterObject;
import com.quaberix.flexcoder2.items.systemobjects.webrtc.SystemWebRTCObject;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SystemPage extends Page {
	private SystemGPSObject systemGPSObject;
	private SystemPhoneObject systemPhoneObject;
	private SystemTimeObject systemTimeObject;
	private SystemNetworkObject systemNetworkObject;
	private SystemPushNotification systemPushNotification;
	private SystemFacebookObject systemFacebookObject;
	private SystemWebRTCObject systemWebRTCObject;
	private SystemPrinterObject systemPrinterObject;
	public static SystemPage instance;
	

	/**
	 * Ids 7 and 8 are named constants; ids 1 to 6 are passed as literals below.
	 */
	public static final int WEBRTC_OBJECT_ID = 7;
	public static final int PRINTER_OBJECT_ID = 8;

	public SystemPage(Context mContext, int pageId) {
		super(mContext, pageId);
		instance = this;
		systemGPSObject = new SystemGPSObject(mContext,this,1);
		systemPhoneObject = new SystemPhoneObject(mContext,this,2);
		systemTimeObject = new SystemTimeObject(mContext, this,3);
		systemNetworkObject = new SystemNetworkObject(mContext,this,4);
		systemPushNotification = new SystemPushNotification(mContext,this,5);
		systemFacebookObject = new SystemFacebookObject(mContext,this,6);
		systemWebRTCObject = new SystemWebRTCObject(mContext, this,WEBRTC_OBJECT_ID);
		systemPrinterObject = new SystemPrinterObject(mContext, this, PRINTER_OBJECT_ID);
		
		addItem(systemGPSObject);
		addItem(systemPhoneObject);
		addItem(systemTimeObject);
		addItem(systemNetworkObject);
		addItem(systemPushNotification);
		addItem(systemFacebookObject);
		addItem(systemWebRTCObject);
		addItem(systemPrinterObject);
	}
	
	public double getLatitude() {
		return systemGPSObject.getLatitude();
	}
	
	public double getLongitude() {
		return systemGPSObject.getLongitude();
	}

	/**
	 * Yields (0, 0) while the GPS object holds no location.
	 */
	public LatLng getCurrentPoint() {
		return new LatLng(getLatitude(), getLongitude());
	}
	
	@Override
	public Element createXML(Document doc,Element parent){
		// Returns the parent unchanged, so system items are never written into the XML document.
		return parent;
	}
}
