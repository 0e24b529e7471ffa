/*
 * Stand-in for Firebase's instance id (com.google.firebase.iid.FirebaseInstanceId), the push
 * service's registration, which is not rebuilt here. This device is registered with no push
 * service, so the token is empty.
 */
package com.google.firebase.iid;

public class FirebaseInstanceId {

	private static FirebaseInstanceId instance;

	public static synchronized FirebaseInstanceId getInstance() {
		if (instance == null) {
			instance = new FirebaseInstanceId();
		}
		return instance;
	}

	public String getToken() {
		return "";
	}
}
