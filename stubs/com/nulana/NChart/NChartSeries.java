/* Stand-in for the proprietary NChart3D renderer (com.nulana.NChart), not the real library: only
 * the members this project calls, drawn with Android Canvas by NChartView. */
package com.nulana.NChart;

/**
 * A series: its points and legend name come from its data source when NChart.updateData runs.
 * Equality is identity.
 */
public abstract class NChartSeries {
	public int tag;
	private NChartSeriesDataSource dataSource;
	private NChartPoint[] points = new NChartPoint[0];
	private String name;
	NChartBrush brush;
	float legendMarkerSize;

	public NChartPoint[] getPoints() {
		return points;
	}

	public String getName() {
		return name;
	}

	public NChartSeriesDataSource getDataSource() {
		return dataSource;
	}

	public void setDataSource(NChartSeriesDataSource dataSource) {
		this.dataSource = dataSource;
	}

	public void setLegendMarkerSize(float legendMarkerSize) {
		this.legendMarkerSize = legendMarkerSize;
	}

	public void setBrush(NChartBrush brush) {
		this.brush = brush;
	}

	void updateData() {
		NChartPoint[] given = dataSource == null ? null : dataSource.points(this);
		points = given == null ? new NChartPoint[0] : given;
		name = dataSource == null ? null : dataSource.name(this);
	}
}
