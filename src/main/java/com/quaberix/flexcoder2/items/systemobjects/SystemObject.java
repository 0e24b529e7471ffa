/*
 * Serializable value holder for the device id, server time and clock, user type and an lsd string,
 * filled through setters by its users; only getLSD maps a null value to a default.
 */
package com.quaberix.flexcoder2.items.systemobjects;

import java.io.Serializable;

public class SystemObject implements Serializable {
	private static final long serialVersionUID = 1427439182177340781L;
	public String deviceId = "";
	private long serverTime;
	private String serverClock;
	private String userType;
	private String lsd;

	public SystemObject() {
	}

	public void setDeviceId(String id) {
		this.deviceId = id;
	}

	public void setServerTime(long time) {
		this.serverTime = time;
	}

	public void setServerClock(String clock) {
		this.serverClock = clock;
	}

	public void setUserType(String type) {
		this.userType = type;
	}
	
	public void setLSD(String _lsd) {
		this.lsd = _lsd;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public long getServerTime() {
		return serverTime;
	}

	public String getServerClock() {
		return serverClock;
	}

	public String getUserType() {
		return userType;
	}
	public String getLSD() {
		// Returns "0" until setLSD is given a non-null value.
		if(lsd==null)	return "0";
		return lsd;
	}

}
