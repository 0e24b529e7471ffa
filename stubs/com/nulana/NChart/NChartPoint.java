/* Stand-in for the proprietary NChart3D renderer (com.nulana.NChart), not the real library: only
 * the members this project calls, drawn with Android Canvas by NChartView. */
package com.nulana.NChart;

/**
 * A point of a series, with an optional label and tooltip drawn next to it.
 */
public class NChartPoint {
	private final NChartPointState state;
	private final NChartSeries series;
	private NChartTooltip tooltip;
	private NChartTooltip label;
	float highlightShift;
	boolean highlighted;

	public NChartPoint(NChartPointState state, NChartSeries series) {
		this.state = state;
		this.series = series;
	}

	public NChartPointState getCurrentState() {
		return state;
	}

	public NChartSeries getSeries() {
		return series;
	}

	public NChartTooltip getTooltip() {
		return tooltip;
	}

	public void setTooltip(NChartTooltip tooltip) {
		this.tooltip = tooltip;
	}

	public NChartTooltip getLabel() {
		return label;
	}

	public void setLabel(NChartTooltip label) {
		this.label = label;
	}

	/**
	 * A mask of 0 takes the highlight off; any other mask shifts the point out (pie slices) by the
	 * highlight shift.
	 */
	public void highlight(int mask, float duration, float delay) {
		highlighted = mask != 0;
	}

	public void setHighlightShift(float highlightShift) {
		this.highlightShift = highlightShift;
	}
}
