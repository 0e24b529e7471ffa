/* Stand-in for the proprietary NChart3D renderer (com.nulana.NChart), not the real library: only
 * the members this project calls, drawn with Android Canvas by NChartView. */
package com.nulana.NChart;

import android.graphics.Color;

public class NChartSolidColorBrush extends NChartBrush {
	private final int color;

	public NChartSolidColorBrush(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	@Override
	public NChartBrush copy() {
		NChartSolidColorBrush brush = new NChartSolidColorBrush(color);
		brush.setOpacity(getOpacity());
		return brush;
	}

	@Override
	int paintColor() {
		double opacity = Math.max(0, Math.min(1, getOpacity()));
		return Color.argb((int) Math.round(Color.alpha(color) * opacity), Color.red(color), Color.green(color), Color.blue(color));
	}
}
