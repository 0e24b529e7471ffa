/*
 * Stand-in for the Facebook SDK's LoginManager, a sign-in service that is not rebuilt here. A login
 * reports to the registered callback on the main thread: with no account on this device
 * (no current Profile) it ends in cancel, as when the user closes the login screen; with one it
 * succeeds with a token for that profile. Logout forgets the profile.
 */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {

	private static LoginManager instance;

	private FacebookCallback<LoginResult> callback;

	public static synchronized LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		this.callback = callback;
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback == null) {
					return;
				}
				Profile profile = Profile.getCurrentProfile();
				if (profile == null) {
					callback.onCancel();
				} else {
					callback.onSuccess(new LoginResult(new AccessToken(UUID.randomUUID().toString(), profile.getId())));
				}
			}
		});
	}

	public void logOut() {
		Profile.setCurrentProfile(null);
	}
}
