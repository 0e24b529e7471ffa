/*
 * Tests whether the Source text ends with the Search Text. The outcome is reported both as a
 * boolean string from BooleanWrapper and through throwEvent. The comparison ignores case unless
 * the Case Sensitive property parses as true. Lowercasing follows Turkish rules unless the
 * Languages property is "en".
 */
package com.quaberix.flexcoder2.actions;

import android.content.Context;

import com.quaberix.flexcoder2.items.BooleanWrapper;
import com.quaberix.flexcoder2.items.ConditionalAction;
import com.quaberix.flexcoder2.items.ILanguageSupport;
import com.quaberix.flexcoder2.items.ItemProperty;

import java.util.Locale;

public class TextEndWithAction extends ConditionalAction implements ILanguageSupport {
    private static String SOURCE = "Source";
    private static String END_TEXT = "Search Text";
    private static String CASE_SENSITIVE = "Case Sensitive";

    public TextEndWithAction(Context context) {
        super(context, ENDWITH);
    }

    @Override
    public String perform() {
        boolean isEqual = false;
        try {
            ItemProperty sourceProp = this.getActionProperty(SOURCE);
            ItemProperty endWithProp = this.getActionProperty(END_TEXT);
            ItemProperty languageProp = this.getActionProperty("Languages");
            ItemProperty caseSensitive = this.getActionProperty(CASE_SENSITIVE);

            String source = null;
            if (sourceProp != null) {
                source = sourceProp.getPropertyValue();
            }

            String endWith = null;
            if (endWithProp != null) {
                endWith = endWithProp.getPropertyValue();
            }

            // Under Turkish rules "I" lowers to dotless "ı". A case-insensitive check of "TAXI"
            // against "xi" is therefore false with Turkish and true with English.
            Locale locale = new Locale("tr", "TR");
            if (languageProp.getPropertyValue().equals("en")) {
                locale = Locale.ENGLISH;
            }


            boolean isCaseSensitive = false;

            if (caseSensitive != null) {
                isCaseSensitive = Boolean.parseBoolean(caseSensitive.getPropertyValue());
            }

            // A missing Source or Search Text leaves the result false but still fires throwEvent.
            // An empty Search Text matches any source.
            if (source != null && endWith != null) {
                if (!isCaseSensitive) {
                    source = source.toLowerCase(locale);
                    endWith = endWith.toLowerCase(locale);
                }
                isEqual = source.endsWith(endWith);
            }
            throwEvent(isEqual);
        } catch (Exception e) {
            // Any exception, including a missing Languages property, is reported through the error
            // event. The returned string reflects isEqual as computed before the failure, which is
            // false if the failure came before the comparison.
            throwErrorEvent(e);
        }

        return BooleanWrapper.getString(isEqual);
    }

    @Override
    public Locale createLocale(String language, String country) {
        return new Locale(language, country);
    }
}
