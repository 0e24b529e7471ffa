/*
 * Holds the data of the latest push notification: setValues stores its Bundle and copies "body"
 * and "title", which the text and param properties return. The static instance points to the last
 * one constructed.
 */
package com.quaberix.flexcoder2.items.systemobjects;

import android.content.Context;
import android.os.Bundle;

import com.quaberix.flexcoder2.items.ItemBase;
import com.quaberix.flexcoder2.items.Page;
import com.quaberix.flexcoder2.items.consts.ItemConsts;
import com.quaberix.flexcoder2.items.consts.ItemPropertyConsts;

public class SystemPushNotification extends ItemBase {
	private String title;
	private String body;
	private Bundle bundle;
	public static SystemPushNotification instance;

	public SystemPushNotification(Context mContext, Page ownerPage, int objectId) {
		super(mContext, ownerPage, objectId);
		this.objectType = ItemConsts.SYSTEMPUSHNOTIFICATION;
		instance = this;
	}

	@Override
	public String getPropertyValue(String property) {
		String result = super.getPropertyValue(property);
		if (result == null) {
			if (property.compareTo(ItemPropertyConsts.PROPERTY_TEXT) == 0) {
				result = body;
			} else if (property.compareTo(ItemPropertyConsts.PROPERTY_PARAM) == 0) {
				result = title;
			}
		}
		return result;
	}

	public void setValues(final Bundle _bundle) {
		// A null bundle is ignored, keeping the previous notification's values.
		if (_bundle != null) {
			bundle = _bundle;
			body = _bundle.getString("body");
			title = _bundle.getString("title");
		}
	}

	/**
	 * Reads any key from the stored bundle; returns null before the first setValues.
	 */
	public String getValue(String key) {
		if (bundle != null) {
			return bundle.getString(key);
		}

		return null;
	}
}
