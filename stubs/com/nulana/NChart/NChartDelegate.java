/* Stand-in for the proprietary NChart3D renderer (com.nulana.NChart), not the real library: only
 * the members this project calls, drawn with Android Canvas by NChartView. */
package com.nulana.NChart;

/**
 * Told of taps: pointSelected gets the tapped point, or null for a tap on empty space.
 */
public interface NChartDelegate {
	void timeIndexChanged(NChart chart, double timeIndex);

	void pointSelected(NChart chart, NChartPoint point);

	void didChangeZoomPhase(NChart chart, NChartEventPhase phase);

	void didEndAnimating(NChart chart, Object object, NChartAnimationType type);
}
