/* Stand-in for the proprietary NChart3D renderer (com.nulana.NChart), not the real library: only
 * the members this project calls, drawn with Android Canvas by NChartView. */
package com.nulana.NChart;

import java.util.Date;

/**
 * Asked by NChart.updateData for an axis caption (name) and its category labels (ticks); a null
 * answer keeps the renderer's own choice.
 */
public interface NChartValueAxisDataSource {
	Number dateStep(NChartValueAxis axis);

	String dateToString(Date date, double value, NChartValueAxis axis);

	String doubleToString(double value, NChartValueAxis axis);

	String[] extraTicks(NChartValueAxis axis);

	Number length(NChartValueAxis axis);

	Number max(NChartValueAxis axis);

	Date maxDate(NChartValueAxis axis);

	Number min(NChartValueAxis axis);

	Date minDate(NChartValueAxis axis);

	String name(NChartValueAxis axis);

	Number step(NChartValueAxis axis);

	String[] ticks(NChartValueAxis axis);
}
