/* Stand-in for the proprietary NChart3D renderer (com.nulana.NChart), not the real library: only
 * the members this project calls, drawn with Android Canvas by NChartView. */
package com.nulana.NChart;

/**
 * An X (categories) or Y (values) axis. Caption and category labels come from the data source
 * when NChart.updateData runs.
 */
public class NChartValueAxis extends NChartTextElement {
	private final NChartValueAxisKind kind;
	private final NChartTextElement caption = new NChartTextElement();
	private final NChartAxisTick majorTicks = new NChartAxisTick();
	private final NChartAxisTick minorTicks = new NChartAxisTick();
	private NChartValueAxisDataSource dataSource;
	boolean labelsVisible = true;
	boolean alwaysShowZero;
	String name;
	String[] ticks;

	NChartValueAxis(NChartValueAxisKind kind) {
		this.kind = kind;
	}

	public NChartValueAxisKind getKind() {
		return kind;
	}

	public void setDataSource(NChartValueAxisDataSource dataSource) {
		this.dataSource = dataSource;
	}

	public NChartTextElement getCaption() {
		return caption;
	}

	public NChartAxisTick getMajorTicks() {
		return majorTicks;
	}

	public NChartAxisTick getMinorTicks() {
		return minorTicks;
	}

	public void setLabelsVisible(boolean labelsVisible) {
		this.labelsVisible = labelsVisible;
	}

	public void setAlwaysShowZero(boolean alwaysShowZero) {
		this.alwaysShowZero = alwaysShowZero;
	}

	void updateData() {
		name = dataSource == null ? null : dataSource.name(this);
		ticks = dataSource == null ? null : dataSource.ticks(this);
	}

	/**
	 * The value label of a Y tick: the data source's text, or the value itself.
	 */
	String valueToString(double value) {
		String text = dataSource == null ? null : dataSource.doubleToString(value, this);
		if (text != null) {
			return text;
		}
		return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf((float) value);
	}
}
