/*
 * Declares language and region codes, the supported language list, and a factory for building a
 * Locale from them.
 */
package com.quaberix.flexcoder2.items;

import java.util.Locale;

public interface ILanguageSupport
{
	String EN = "en";
	String EN_LANG_UK = "UK";
	String EN_LANG_US = "US";
	String TR = "tr";
	String TR_LANG = "TR";
	
	String LANGS = "Languages";
	String[] languages = new String[] { EN, TR };

	Locale createLocale(String lang, String o_lang);
}
