/*
 * Lowercases the String property's value. Turkish rules apply unless the Languages property is
 * "en", in which case English rules are used. Under Turkish rules "I" lowers to dotless "ı", so
 * "TITLE" becomes "tıtle". A missing String property yields an empty string.
 */
package com.quaberix.flexcoder2.actions;

import android.content.Context;

import com.quaberix.flexcoder2.items.Action;
import com.quaberix.flexcoder2.items.ILanguageSupport;
import com.quaberix.flexcoder2.items.ItemProperty;

import java.util.Locale;

public class StringLowerCaseAction extends Action implements ILanguageSupport {
    private static String STRING = "String";

    public StringLowerCaseAction(Context context) {
        super(context, LOWERCASE);
    }

    @Override
    public String perform() {
        String lowerCase = "";

        try {
            ItemProperty stringProperty = this.getActionProperty(STRING);
            ItemProperty languageProperty = this.getActionProperty("Languages");

            if (stringProperty != null) {
                lowerCase = stringProperty.getPropertyValue();
            }

            Locale locale = createLocale("tr", "TR");
            if (languageProperty.getPropertyValue().equals(Locale.ENGLISH.getLanguage())) {
                locale = Locale.ENGLISH;
            }

            lowerCase = lowerCase.toLowerCase(locale);
        } catch (Exception e) {
        }
        // The catch swallows any failure and returns the last assigned value. If the Languages
        // property is missing, the lookup throws after the input was copied, so the text comes
        // back unconverted.
        return lowerCase;
    }

    @Override
    public Locale createLocale(String language, String country) {
        return new Locale(language, country);
    }
}
