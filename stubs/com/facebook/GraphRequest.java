/*
 * Stand-in for the Facebook SDK's GraphRequest. Only the "me" request exists: it answers, on the
 * main thread, with the asked fields of the profile signed in on this device (fields the profile
 * doesn't hold are left out).
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

	public interface GraphJSONObjectCallback {
		void onCompleted(JSONObject object, GraphResponse response);
	}

	private final AccessToken accessToken;
	private final GraphJSONObjectCallback callback;
	private Bundle parameters = new Bundle();

	private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
		this.accessToken = accessToken;
		this.callback = callback;
	}

	public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
		return new GraphRequest(accessToken, callback);
	}

	public void setParameters(Bundle parameters) {
		this.parameters = parameters;
	}

	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				JSONObject me = me();
				callback.onCompleted(me, new GraphResponse(me));
			}
		});
	}

	private JSONObject me() {
		JSONObject me = new JSONObject();
		Profile profile = Profile.getCurrentProfile();
		if (profile == null || accessToken == null || !profile.getId().equals(accessToken.getUserId())) {
			return me;
		}
		String fields = parameters.getString("fields", "id,name");
		try {
			for (String field : fields.split(",")) {
				String value = null;
				switch (field.trim()) {
					case "id": value = profile.getId(); break;
					case "name": value = profile.getName(); break;
					case "first_name": value = profile.getFirstName(); break;
					case "middle_name": value = profile.getMiddleName(); break;
					case "last_name": value = profile.getLastName(); break;
				}
				if (value != null) {
					me.put(field.trim(), value);
				}
			}
		} catch (JSONException e) {
		}
		return me;
	}
}
