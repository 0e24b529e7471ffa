/* Stand-in for the proprietary NChart3D renderer (com.nulana.NChart), not the real library: only
 * the members this project calls, drawn with Android Canvas by NChartView. */
package com.nulana.NChart;

/**
 * Where a point is: a category index X with a value Y (bar, line), or a circle with a value (pie).
 */
public class NChartPointState {
	final int x;
	final int circle;
	private final double value;
	NChartBrush brush;

	private NChartPointState(int x, int circle, double value) {
		this.x = x;
		this.circle = circle;
		this.value = value;
	}

	public static NChartPointState PointStateAlignedToXWithXY(int x, double y) {
		return new NChartPointState(x, 0, y);
	}

	public static NChartPointState PointStateWithCircleValue(int circle, double value) {
		return new NChartPointState(0, circle, value);
	}

	public double getDoubleY() {
		return value;
	}

	public double getValue() {
		return value;
	}

	public NChartBrush getBrush() {
		return brush;
	}

	public void setBrush(NChartBrush brush) {
		this.brush = brush;
	}
}
