/*
 * Stand-in for the Facebook SDK's Profile: the profile of the account signed in on this device.
 * No account exists here, so there is no current profile.
 */
package com.facebook;

public class Profile {

	public static Profile getCurrentProfile() {
		return null;
	}
}
