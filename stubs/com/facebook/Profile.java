/*
 * Stand-in for the Facebook SDK's Profile: the profile of the account signed in on this device.
 * No account exists here, so the current profile is null unless one is set (as the SDK's own
 * setCurrentProfile does), and then a login succeeds for it.
 */
package com.facebook;

public class Profile {

	private static Profile currentProfile;

	private final String id;
	private final String firstName;
	private final String middleName;
	private final String lastName;
	private final String name;

	public Profile(String id, String firstName, String middleName, String lastName, String name) {
		this.id = id;
		this.firstName = firstName;
		this.middleName = middleName;
		this.lastName = lastName;
		this.name = name;
	}

	public static Profile getCurrentProfile() {
		return currentProfile;
	}

	public static void setCurrentProfile(Profile profile) {
		currentProfile = profile;
	}

	public String getId() {
		return id;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getMiddleName() {
		return middleName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getName() {
		return name;
	}
}
