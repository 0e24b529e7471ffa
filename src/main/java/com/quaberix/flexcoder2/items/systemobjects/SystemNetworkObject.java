/*
 * Exposes the device's active network as string properties. Each getter asks ConnectivityManager,
 * obtained from DynamicActivity.instance, afresh on every call, so values reflect the moment of
 * the read and that activity must exist. getStatus classifies the connection into a short label
 * from its type and mobile subtype. When no network is active the getters fall back to the text
 * "null", false or "nonetwork".
 */
package com.quaberix.flexcoder2.items.systemobjects;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.items.ItemBase;
import com.quaberix.flexcoder2.items.Page;
import com.quaberix.flexcoder2.items.consts.ItemConsts;
import com.quaberix.flexcoder2.items.consts.ItemPropertyConsts;

public class SystemNetworkObject extends ItemBase {

	public SystemNetworkObject(Context mContext, Page ownerPage, int objectId) {
		super(mContext, ownerPage, objectId);
		this.objectType = ItemConsts.SYSTEMNETWORK;
		
	}
	
	@Override
	public String getPropertyValue(String property) {
		// Base class properties take precedence; the network names are compared only when it
		// returns null, and an unknown name yields null. property must not be null, since
		// compareTo is called on it.
		String result = super.getPropertyValue(property);
		if (result == null) {
			if (property.compareTo(ItemPropertyConsts.PROPERTY_NETWORK_TYPE) == 0) {
				result = getNetworkType();
			}else if (property.compareTo(ItemPropertyConsts.PROPERTY_NETWORK_IS_CONNECTED) == 0) {
				// The boolean becomes the text "true" or "false".
				result = getIsConnected()+"";
			}else if (property.compareTo(ItemPropertyConsts.PROPERTY_NETWORK_STATUS) == 0) {
				result = getStatus();
			}else if (property.compareTo(ItemPropertyConsts.PROPERTY_NETWORK_EXTRA_INFO) == 0) {
				result =getIExtraInfo();
			}
		}
		
		return result;
	}
	
	public String getNetworkType(){
		// The literal text "null", not a null reference, is returned when there is no active
		// network.
		String type = "null";
		ConnectivityManager cm = (ConnectivityManager) DynamicActivity.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        
        if (activeNetwork != null) type= activeNetwork.getTypeName();
          
		return type;
	}
	
	public boolean getIsConnected(){
		boolean isConnected = false;
		ConnectivityManager cm = (ConnectivityManager) DynamicActivity.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null) isConnected= activeNetwork.isConnectedOrConnecting();
          
		return isConnected;
	}
	
	public String getIExtraInfo(){
		
		String extraInfo = "null";
		ConnectivityManager cm = (ConnectivityManager) DynamicActivity.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null) extraInfo= activeNetwork.getExtraInfo();
          
		return extraInfo;
	}
	
	/**
	 * Traced cases: no active network gives "nonetwork"; present but neither connected nor
	 * connecting gives "noconnection"; connected Wi-Fi gives "wifi"; connected mobile with subtype
	 * HSDPA gives "hspa", and LTE gives "lte".
	 */
	public String getStatus(){
		String status = "nonetwork";
		ConnectivityManager cm = (ConnectivityManager) DynamicActivity.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        
        if (activeNetwork != null){
        	boolean isConnected = activeNetwork.isConnectedOrConnecting();
        	int activeNetworkType= activeNetwork.getType();
        	
        	
        	// Any connected type other than Wi-Fi, such as ethernet, goes through the mobile
        	// subtype switch.
        	if (isConnected){
        		if(activeNetworkType==ConnectivityManager.TYPE_WIFI)	status = "wifi";
        		else{
        			// mobile data network type
        			switch (activeNetwork.getSubtype()) {
					case TelephonyManager.NETWORK_TYPE_GPRS:
		            case TelephonyManager.NETWORK_TYPE_CDMA:
		            case TelephonyManager.NETWORK_TYPE_1xRTT:
		            	status = "gprs";
		                break;
					case TelephonyManager.NETWORK_TYPE_EDGE:
		            case TelephonyManager.NETWORK_TYPE_EVDO_0:
		            case TelephonyManager.NETWORK_TYPE_EVDO_A:
		            case TelephonyManager.NETWORK_TYPE_EVDO_B:
		            case TelephonyManager.NETWORK_TYPE_EHRPD:
		            	status = "edge";
		            	break;
					case TelephonyManager.NETWORK_TYPE_UMTS:
		            case TelephonyManager.NETWORK_TYPE_IDEN:
		            	status = "3g";
		            	break;
					case TelephonyManager.NETWORK_TYPE_HSDPA:
		            case TelephonyManager.NETWORK_TYPE_HSPA:
		            	status = "hspa";
		            	break;
					case TelephonyManager.NETWORK_TYPE_HSUPA:
					case TelephonyManager.NETWORK_TYPE_HSPAP:
						status = "hspa+";
						break;
					case TelephonyManager.NETWORK_TYPE_LTE:
						status = "lte";
						break;
						// Subtypes not listed, including unknown ones, give the text "null".
						default:
							status = "null";
        				}
        			}
        		}
        	else		status = "noconnection";
        }
		return status;
	}

}
