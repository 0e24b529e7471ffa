/*
 * Builds a tooltip, and its text, for a given chart point.
 */
package com.quaberix.flexcoder2.items.chart.nchart;

import com.nulana.NChart.NChartPoint;
import com.nulana.NChart.NChartTooltip;

public interface ToolTipCreator {
    NChartTooltip create(NChartPoint data);
    String getTooltipText(NChartPoint point);
}
