/*
 * Tests whether the Source text starts with the Search Text. The result is returned as a boolean
 * string from BooleanWrapper and also passed to throwEvent. Case is ignored unless the Case
 * Sensitive property parses as true, and Boolean.parseBoolean accepts only "true" in any letter
 * case. Lowercasing uses Turkish rules unless the Languages property is "en".
 */
package com.quaberix.flexcoder2.actions;

import android.content.Context;

import com.quaberix.flexcoder2.items.BooleanWrapper;
import com.quaberix.flexcoder2.items.ConditionalAction;
import com.quaberix.flexcoder2.items.ILanguageSupport;
import com.quaberix.flexcoder2.items.ItemProperty;

import java.util.Locale;

public class TextStartWithAction extends ConditionalAction implements ILanguageSupport {
    private static String SOURCE = "Source";
    private static String START_TEXT = "Search Text";
    private static String CASE_SENSITIVE = "Case Sensitive";

    public TextStartWithAction(Context context) {
        super(context, STARTWITH);
    }

    @Override
    public String perform() {
        boolean isEqual = false;

        try {
            ItemProperty sourceProp = this.getActionProperty(SOURCE);
            ItemProperty startWithProp = this.getActionProperty(START_TEXT);
            ItemProperty languageProp = this.getActionProperty("Languages");
            ItemProperty caseSensitive = this.getActionProperty(CASE_SENSITIVE);

            String source = null;
            if (sourceProp != null) {
                source = sourceProp.getPropertyValue();
            }

            String startWith = null;
            if (startWithProp != null) {
                startWith = startWithProp.getPropertyValue();
            }

            // Under Turkish rules "I" lowers to "ı". A case-insensitive check of "ISTANBUL"
            // against "is" is therefore false with Turkish and true with English.
            Locale locale = new Locale("tr", "TR");

            if (languageProp.getPropertyValue().equals("en")) {
                locale = Locale.ENGLISH;
            }

            boolean isCaseSensitive = false;

            if (caseSensitive != null) {
                isCaseSensitive = Boolean.parseBoolean(caseSensitive.getPropertyValue());
            }

            // A missing Source or Search Text keeps the result false, and throwEvent still runs
            // with it. An empty Search Text matches every source.
            if (source != null && startWith != null) {
                if (!isCaseSensitive) {
                    source = source.toLowerCase(locale);
                    startWith = startWith.toLowerCase(locale);
                }
                isEqual = source.startsWith(startWith);
            }

            throwEvent(isEqual);
        } catch (Exception e) {
            // Failures, such as a missing Languages property, go to the error event. The method
            // returns isEqual as it stood, which is false unless the comparison already succeeded.
            throwErrorEvent(e);
        }
        return BooleanWrapper.getString(isEqual);
    }

    @Override
    public Locale createLocale(String language, String country) {
        return null;
    }
}
