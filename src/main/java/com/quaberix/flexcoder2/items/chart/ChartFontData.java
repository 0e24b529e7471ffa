/*
 * Font name, style and size for chart text; only the size can change after construction.
 */
package com.quaberix.flexcoder2.items.chart;

public class ChartFontData {
	public void setSize(int size) {
		this.size = size;
	}

	public String getFontName() {
		return fontName;
	}

	public String getStyle() {
		return style;
	}

	private String fontName;

	public int getSize() {
		return size;
	}

	private String style;
	private int size;

	public ChartFontData(String fontName, String style, int size) {
		this.fontName = fontName;
		this.style = style;
		this.size = size;
	}
}
