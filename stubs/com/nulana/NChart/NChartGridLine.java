/* Stand-in for the proprietary NChart3D renderer (com.nulana.NChart), not the real library: only
 * the members this project calls, drawn with Android Canvas by NChartView. */
package com.nulana.NChart;

import android.graphics.Color;

/**
 * Grid lines of the cartesian system; thickness 0 draws none.
 */
public class NChartGridLine {
	private float thickness = 1;
	private int color = Color.LTGRAY;

	public float getThickness() {
		return thickness;
	}

	public void setThickness(float thickness) {
		this.thickness = thickness;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}
}
