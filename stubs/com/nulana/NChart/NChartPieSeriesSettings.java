/* Stand-in for the proprietary NChart3D renderer (com.nulana.NChart), not the real library: only
 * the members this project calls, drawn with Android Canvas by NChartView. */
package com.nulana.NChart;

/**
 * Pie settings; a hole ratio of 0 is a full pie, above 0 a ring.
 */
public class NChartPieSeriesSettings {
	float holeRatio;

	public void setHoleRatio(float holeRatio) {
		this.holeRatio = holeRatio;
	}
}
