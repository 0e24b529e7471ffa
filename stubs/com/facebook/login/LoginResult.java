/*
 * Stand-in for the Facebook SDK's LoginResult: the token of a finished login, which no login here
 * gives.
 */
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {

	private AccessToken accessToken;

	public AccessToken getAccessToken() {
		return accessToken;
	}
}
