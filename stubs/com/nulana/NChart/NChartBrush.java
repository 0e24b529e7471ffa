/* Stand-in for the proprietary NChart3D renderer (com.nulana.NChart), not the real library: only
 * the members this project calls, drawn with Android Canvas by NChartView. */
package com.nulana.NChart;

/**
 * Fill of a series, point, background or tooltip, with an opacity from 0 to 1.
 */
public abstract class NChartBrush {
	private double opacity = 1;

	public double getOpacity() {
		return opacity;
	}

	public void setOpacity(double opacity) {
		this.opacity = opacity;
	}

	public abstract NChartBrush copy();

	/**
	 * The ARGB colour to paint with, opacity applied.
	 */
	abstract int paintColor();
}
