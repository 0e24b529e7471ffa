/* Stand-in for the proprietary NChart3D renderer (com.nulana.NChart), not the real library: only
 * the members this project calls, drawn with Android Canvas by NChartView. */
package com.nulana.NChart;

public class NChartMarker {
	NChartMarkerShape shape = NChartMarkerShape.Circle;
	float size;
	NChartBrush brush;

	public void setShape(NChartMarkerShape shape) {
		this.shape = shape;
	}

	public void setSize(float size) {
		this.size = size;
	}

	public void setBrush(NChartBrush brush) {
		this.brush = brush;
	}
}
