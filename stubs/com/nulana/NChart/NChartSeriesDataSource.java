/* Stand-in for the proprietary NChart3D renderer (com.nulana.NChart), not the real library: only
 * the members this project calls, drawn with Android Canvas by NChartView. */
package com.nulana.NChart;

import android.graphics.Bitmap;

/**
 * Asked by NChart.updateData for the points and the legend name of a series.
 */
public interface NChartSeriesDataSource {
	NChartPoint[] points(NChartSeries series);

	NChartPoint[] extraPoints(NChartSeries series);

	String name(NChartSeries series);

	Bitmap image(NChartSeries series);
}
