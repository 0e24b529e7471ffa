/* Stand-in for the proprietary NChart3D renderer (com.nulana.NChart), not the real library: only
 * the members this project calls, drawn with Android Canvas by NChartView. */
package com.nulana.NChart;

import android.graphics.Color;

/**
 * Major or minor ticks of an axis: inside, outside or across the axis line.
 */
public class NChartAxisTick {
	NChartAxisTickType type = NChartAxisTickType.Outer;
	float length = 5;
	float thickness = 1;
	int color = Color.BLACK;

	public void setType(NChartAxisTickType type) {
		this.type = type;
	}

	public void setLength(float length) {
		this.length = length;
	}

	public void setThickness(float thickness) {
		this.thickness = thickness;
	}

	public void setColor(int color) {
		this.color = color;
	}
}
