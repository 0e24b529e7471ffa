/* Stand-in for the proprietary NChart3D renderer (com.nulana.NChart), not the real library: only
 * the members this project calls, drawn with Android Canvas by NChartView. */
package com.nulana.NChart;

/**
 * Bars: one per point, side by side per category, or stacked for Additive and Percent axes.
 */
public class NChartColumnSeries extends NChartSeries {
	float borderThickness;
	NChartBrush borderBrush;

	public void setBorderThickness(float borderThickness) {
		this.borderThickness = borderThickness;
	}

	public void setBorderBrush(NChartBrush borderBrush) {
		this.borderBrush = borderBrush;
	}
}
