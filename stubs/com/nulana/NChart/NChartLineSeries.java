/* Stand-in for the proprietary NChart3D renderer (com.nulana.NChart), not the real library: only
 * the members this project calls, drawn with Android Canvas by NChartView. */
package com.nulana.NChart;

/**
 * A line through the points, with a marker on each point.
 */
public class NChartLineSeries extends NChartSeries {
	float lineThickness = 1;
	private NChartMarker marker;

	public void setLineThickness(float lineThickness) {
		this.lineThickness = lineThickness;
	}

	public NChartMarker getMarker() {
		return marker;
	}

	public void setMarker(NChartMarker marker) {
		this.marker = marker;
	}
}
