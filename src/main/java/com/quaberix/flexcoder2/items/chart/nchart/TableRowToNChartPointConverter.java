/*
 * Turns one table row, its series and its row index into a chart point;
 * NChartSeriesDataSourceAdapter calls it once per row, in row order.
 */
package com.quaberix.flexcoder2.items.chart.nchart;

import com.nulana.NChart.NChartPoint;
import com.nulana.NChart.NChartSeries;
import com.weltetor.datasource.AbstractTableRow;

public interface TableRowToNChartPointConverter {
	NChartPoint convert(AbstractTableRow row,NChartSeries series,int index);
}
