/*
 * Converts font data into an NChartFont, keeping its name and size and mapping its style string to
 * an NChartFont style constant.
 */
package com.quaberix.flexcoder2.items.chart.nchart;

import com.nulana.NChart.NChartFont;
import com.quaberix.flexcoder2.items.chart.ChartFontData;

public class ChartFontDataToNChartFontConverter {

	private ChartFontData fontData;

	public ChartFontDataToNChartFontConverter(ChartFontData fontData) {
		this.fontData = fontData;
	}

	public NChartFont convert() {
		return new NChartFont(fontData.getFontName(), getStyle(fontData
				.getStyle()), fontData.getSize());
	}

	private int getStyle(String style) {
		// Matching is exact and case-sensitive, so null, "bold" or any other value reaches the
		// RuntimeException below.
		if ("BOLD".equals(style)) {
			return NChartFont.STYLE_BOLD;
		} else if ("BOLD_ITALIC".equals(style)) {
			return NChartFont.STYLE_BOLD_ITALIC;
		} else if ("ITALIC".equals(style)) {
			return NChartFont.STYLE_ITALIC;
		} else if ("NORMAL".equals(style)) {
			return NChartFont.STYLE_NORMAL;
		}
		throw new RuntimeException("Given Style value[" + style
				+ "] is not valid for nchart");
	}
}
