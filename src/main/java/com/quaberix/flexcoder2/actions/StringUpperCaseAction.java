/*
 * Uppercases the String property's value. Turkish rules are the default, and English rules apply
 * when the Languages property is "en". Under Turkish rules "i" becomes "İ", so "izmir" yields
 * "İZMİR". A missing String property yields an empty string.
 */
package com.quaberix.flexcoder2.actions;

import android.content.Context;

import com.quaberix.flexcoder2.items.Action;
import com.quaberix.flexcoder2.items.ILanguageSupport;
import com.quaberix.flexcoder2.items.ItemProperty;

import java.util.Locale;

public class StringUpperCaseAction extends Action implements ILanguageSupport {

    private static String STRING = "String";

    public StringUpperCaseAction(Context context) {
        super(context, UPPERCASE);
    }

    @Override
    public String perform() {
        String upperCase = "";

        try {
            ItemProperty stringProperty = this.getActionProperty(STRING);
            ItemProperty languageProperty = this.getActionProperty("Languages");

            String str = "";
            if (stringProperty != null) {
                str = stringProperty.getPropertyValue();
            }

            Locale locale = createLocale("tr", "TR");
            if (languageProperty.getPropertyValue().equals(Locale.ENGLISH.getLanguage())) {
                locale = Locale.ENGLISH;
            }

            upperCase = str.toUpperCase(locale);

        } catch (Exception e) {
            // Unlike the lowercase action, a failure here, such as a missing Languages property,
            // returns null rather than any text.
            e.printStackTrace();
            return null;
        }
        return upperCase;
    }

    @Override
    public Locale createLocale(String language, String country) {
        return new Locale(language, country);
    }
}
