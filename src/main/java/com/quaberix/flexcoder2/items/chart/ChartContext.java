/*
 * Holds the global, replaceable converter from model font sizes to chart font sizes.
 */
package com.quaberix.flexcoder2.items.chart;

public class ChartContext {
	static public interface FontSizeToFlexFontSizeConverter {
		public int toFlexFontSize(int fontSizeType);
	}

	static public FontSizeToFlexFontSizeConverter converter = new DefaultFlexFontSizeConverTer();
}
