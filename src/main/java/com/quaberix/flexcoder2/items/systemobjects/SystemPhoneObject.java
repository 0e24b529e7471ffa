/*
 * Answers device and build properties as strings. It reads screen size and device token from
 * DynamicActivity.instance, language from the default Locale, mode from CommonUtilities and the
 * rest from static fields of ConnectionManager. Project id and content version are also writable;
 * they update ConnectionManager's static fields, so the change is seen by every reader of them.
 */
package com.quaberix.flexcoder2.items.systemobjects;

import android.content.Context;

import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.gcm.CommonUtilities;
import com.quaberix.flexcoder2.items.ItemBase;
import com.quaberix.flexcoder2.items.Page;
import com.quaberix.flexcoder2.items.consts.ItemConsts;
import com.quaberix.flexcoder2.items.consts.ItemPropertyConsts;
import com.quaberix.flexcoder2.managers.ConnectionManager;

import java.util.Locale;

public class SystemPhoneObject extends ItemBase {

	public SystemPhoneObject(Context mContext, Page ownerPage, int objectId) {
		super(mContext, ownerPage, objectId);
		this.objectType = ItemConsts.SYSTEMPHONE;
	}

	@Override
	public String getPropertyValue(String property) {
		// Base properties win; unknown names return null.
		String result = super.getPropertyValue(property);
		if (result == null) {
			if (property.compareTo(ItemPropertyConsts.PROPERTY_SCREEN_WIDTH) == 0) {
				// Appending "" converts the value to text; for object fields, a null becomes
				// "null".
				result = DynamicActivity.instance.getScreenWidth() + "";
			} else if (property.compareTo(ItemPropertyConsts.PROPERTY_SCREEN_HEIGHT) == 0) {
				result = DynamicActivity.instance.getScreenHeight() + "";
			} else if (property.compareTo(ItemPropertyConsts.PROPERTY_COLOR_DEPTH) == 0) {
				// A fixed value, not read from the display.
				result = "65535";
			} else if (property.compareTo(ItemPropertyConsts.PROPERTY_LANGUAGE) == 0) {
				result = Locale.getDefault().getLanguage();
			} else if (property.compareTo(ItemPropertyConsts.PROPERTY_OS_VERSION) == 0) {
				result = ConnectionManager.osVersion + "";
			} else if (property.compareTo(ItemPropertyConsts.PROPERTY_OS_TYPE) == 0) {
				result = "ANDROID";
			} else if (property.compareTo(ItemPropertyConsts.PROPERTY_CONTENT_VERSION) == 0) {
				result = ConnectionManager.version + "";
			} else if (property.compareTo(ItemPropertyConsts.PROPERTY_DEVICE_MODEL) == 0) {
				result = ConnectionManager.deviceModel + "";
			} else if (property.compareTo(ItemPropertyConsts.PROPERTY_DEVICE_ID) == 0) {
				result = ConnectionManager.deviceId + "";
			} else if (property.compareTo(ItemPropertyConsts.PROPERTY_DEVICE_TOKEN) == 0) {
				result = DynamicActivity.instance.getDeviceToken();
			} else if (property.compareTo(ItemPropertyConsts.PROPERTY_FLEXCODER_VERSION) == 0) {
				// Returned without conversion, so a null field stays null here.
				result = ConnectionManager.fxVersion;
			} else if (property.compareTo(ItemPropertyConsts.PROPERTY_COMPANY_ID) == 0) {
				result = ConnectionManager.companyId + "";
			} else if (property.compareTo(ItemPropertyConsts.PROPERTY_PROJECT_ID) == 0) {
				result = ConnectionManager.projectId + "";
			} else if (property.compareTo(ItemPropertyConsts.PROPERTY_MODE) == 0) {
				result = CommonUtilities.mode;
			}
		}
		return result;
	}

	@Override
	public boolean setPropertyValue(String property, String value) {
		// The base class gets the first chance; only when it reports false are project id and
		// content version handled, returning true, while other names keep the base result.
		boolean result = super.setPropertyValue(property, value);
		if (!result) {
			if (property.compareTo(ItemPropertyConsts.PROPERTY_PROJECT_ID) == 0) {
				ConnectionManager.projectId = value;
				return true;
			} else if (property.compareTo(ItemPropertyConsts.PROPERTY_CONTENT_VERSION) == 0) {
				ConnectionManager.version = value;
				return true;
			}
		}
		return result;
	}

}
