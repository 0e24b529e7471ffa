/*
 * Capitalizes the first letter of each word or each sentence of the String property. Casing
 * follows Turkish rules unless the Languages property is English. The text is split with a
 * StringTokenizer that also returns the delimiters as tokens, so joining every token back keeps
 * the text whole while the first letter of each piece is raised. The Capitalize property chooses
 * between the word and sentence delimiter sets.
 */
package com.quaberix.flexcoder2.actions;

import android.content.Context;

import com.quaberix.flexcoder2.items.Action;
import com.quaberix.flexcoder2.items.ILanguageSupport;
import com.quaberix.flexcoder2.items.ItemProperty;

import java.util.Locale;
import java.util.StringTokenizer;

public class StringCapitalizeAction extends Action implements ILanguageSupport {
    private final String SPACE_CHAR = " ";
    private final String word = "kelime";
    private final String sentence = "c\u00fcmle";

    private static String STRING = "String";
    private static String TYPE_CAPITALIZE = "Capitalize";

    public StringCapitalizeAction(Context context) {
        super(context, CAPITALIZE);
    }

    @Override
    public String perform() {
        String output = "";

        try {
            ItemProperty stringProperty = this.getActionProperty(STRING);
            ItemProperty languageProperty = this.getActionProperty("Languages");
            ItemProperty typeProperty = this.getActionProperty(TYPE_CAPITALIZE);

            String str = "";
            if (stringProperty != null) {
                str = stringProperty.getPropertyValue();
            }

            // Turkish casing is the default, so "i" becomes "İ". Only a Languages value equal to
            // "en" switches to English, where "i" becomes "I". A missing Languages property throws
            // here, and the method returns an empty string.
            Locale locale = createLocale("tr", "TR");

            if (languageProperty.getPropertyValue().equals(Locale.ENGLISH.getLanguage())) {
                locale = Locale.ENGLISH;
            }

            // Word mode also splits on spaces, commas and colons
            String delimeter = "";
            // Word mode is chosen only when the Capitalize value exactly equals the word field.
            // Any other value uses the sentence delimiters.
            if(typeProperty.getPropertyValue().equals(word)){
                delimeter = " ,\\.?!-/\\\"\'()[]:";
            }else {
                delimeter = "\\.?!-/\\\"\'()[]";
            }

            StringBuilder stringBuilder = new StringBuilder();
            // Returned delimiters are one-character tokens, and the tokenizer never yields an
            // empty token, so the substring calls below always have a first character. An empty
            // input produces no tokens and an empty result.
            StringTokenizer stringTokenizer = new StringTokenizer(str, delimeter, true);

            while(stringTokenizer.hasMoreElements()){
                String readStr = stringTokenizer.nextElement().toString();
                // In sentence mode a space is not a delimiter, so text after a full stop arrives
                // as " world" and its second character is raised: "hello. world" becomes "Hello.
                // World". In word mode "hi there" splits into "hi", " ", "there" and becomes "Hi
                // There".
                if(readStr.startsWith(SPACE_CHAR) && readStr.length() > SPACE_CHAR.length()){
                  stringBuilder.append(readStr.substring(0,1));
                  stringBuilder.append(readStr.substring(1,2).toUpperCase(locale));
                  stringBuilder.append(readStr.substring(2));
                }else {
                    stringBuilder.append(readStr.substring(0,1).toUpperCase(locale));
                    stringBuilder.append(readStr.substring(1));
                }
            }
            output = stringBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return output;
    }

    @Override
    public Locale createLocale(String language, String country) {
        return new Locale(language, country);
    }
}
