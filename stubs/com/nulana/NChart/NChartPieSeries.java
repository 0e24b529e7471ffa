/* Stand-in for the proprietary NChart3D renderer (com.nulana.NChart), not the real library: only
 * the members this project calls, drawn with Android Canvas by NChartView. */
package com.nulana.NChart;

/**
 * Slices of a pie: each point is one slice of its circle.
 */
public class NChartPieSeries extends NChartSeries {
	float borderThickness;

	public NChartBrush getBrush() {
		return brush;
	}

	public void setBorderThickness(float borderThickness) {
		this.borderThickness = borderThickness;
	}
}
