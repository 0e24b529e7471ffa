/*
 * Exposes read-only profile properties that come from a record shared on DynamicActivity.instance.
 * getPropertyValue asks the base class first and only falls back to that record when the base
 * returns null. setPropertyValue passes through to the base and returns the opposite of its
 * result.
 */
package com.quaberix.flexcoder2.items.systemobjects;

import android.content.Context;

import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.items.ItemBase;
import com.quaberix.flexcoder2.items.Page;
import com.quaberix.flexcoder2.items.consts.ItemConsts;
import com.quaberix.flexcoder2.items.consts.ItemPropertyConsts;

public class SystemFacebookObject extends ItemBase {
    public SystemFacebookObject(Context context, Page page, int selfId) {
        super(context, page, selfId);

        // Set after the super call, so this type code replaces whatever the base constructor
        // assigned.
        objectType = ItemConsts.SYSTEMFACEBOOK;
    }

    /**
     * Plain holder filled elsewhere. Its fields start as false or empty strings, so an unfilled
     * record yields "false" or "" rather than null.
     */
    public static class SystemFacebookObjectProperties {
        public boolean isAuth = false;
        public String facebookId = "";
        public String facebookName = "";
        public String facebookFirstName = "";
        public String facebookMiddleName = "";
        public String facebookLastName = "";
        public String facebookGender = "";
        public String facebookBirthDate = "";
        public String facebookProfilePhotoUrl = "";
        public String facebookEmail = "";
        public String facebookProfileUrl = "";
    }

    @Override
    public String getPropertyValue(String propertyName) {
        String propertyValue = super.getPropertyValue(propertyName);

        // A non-null base value always wins. If the shared record is null or the name matches none
        // of the constants, the result stays null.
        if (propertyValue == null) {
            if(DynamicActivity.instance.systemFacebookObjectProperties != null) {
                if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_FACEBOOK_IS_AUTHENTICATED) == 0)
                    propertyValue = DynamicActivity.instance.systemFacebookObjectProperties.isAuth + "";
                else if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_FACEBOOK_ID) == 0)
                    propertyValue = DynamicActivity.instance.systemFacebookObjectProperties.facebookId;
                else if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_FACEBOOK_NAME) == 0)
                    propertyValue = DynamicActivity.instance.systemFacebookObjectProperties.facebookName;
                else if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_FACEBOOK_FIRST_NAME) == 0)
                    propertyValue = DynamicActivity.instance.systemFacebookObjectProperties.facebookFirstName;
                else if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_FACEBOOK_MIDDLE_NAME) == 0)
                    propertyValue = DynamicActivity.instance.systemFacebookObjectProperties.facebookMiddleName;
                else if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_FACEBOOK_LAST_NAME) == 0)
                    propertyValue = DynamicActivity.instance.systemFacebookObjectProperties.facebookLastName;
                else if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_FACEBOOK_GENDER) == 0)
                    propertyValue = DynamicActivity.instance.systemFacebookObjectProperties.facebookGender;
                else if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_FACEBOOK_BIRTHDATE) == 0)
                    propertyValue = DynamicActivity.instance.systemFacebookObjectProperties.facebookBirthDate;
                else if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_FACEBOOK_PROFILE_PHOTO_URL) == 0)
                    propertyValue = DynamicActivity.instance.systemFacebookObjectProperties.facebookProfilePhotoUrl;
                else if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_FACEBOOK_EMAIL) == 0)
                    propertyValue = DynamicActivity.instance.systemFacebookObjectProperties.facebookEmail;
                else if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_FACEBOOK_PROFILE_URL) == 0)
                    propertyValue = DynamicActivity.instance.systemFacebookObjectProperties.facebookProfileUrl;
            }
        }

        return propertyValue;
    }

    @Override
    public boolean setPropertyValue(String propertyName, String value) {
        // The result is inverted: the method returns true when the base class reports false, and
        // false when it reports true.
        boolean isSystemObjectProperty = super.setPropertyValue(propertyName, value);

        return !isSystemObjectProperty;
    }
}
