/* Stand-in for the proprietary NChart3D renderer (com.nulana.NChart), not the real library: only
 * the members this project calls, drawn with Android Canvas by NChartView. */
package com.nulana.NChart;

import android.graphics.Color;

/**
 * Font and colour of a piece of chart text: an axis caption or the legend.
 */
public class NChartTextElement {
	private NChartFont font = new NChartFont("DEFAULT", NChartFont.STYLE_NORMAL, 12);
	private int textColor = Color.BLACK;

	public NChartFont getFont() {
		return font;
	}

	public void setFont(NChartFont font) {
		this.font = font;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}
}
