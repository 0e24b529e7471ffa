/*
 * Converts one table row of a series into an NChartPoint, taking its y value from the value column
 * and its color from the color column. It then applies the series-level point properties.
 */
package com.quaberix.flexcoder2.items.chart;

import android.graphics.Color;

import com.nulana.NChart.NChartPoint;
import com.nulana.NChart.NChartPointState;
import com.nulana.NChart.NChartSeries;
import com.nulana.NChart.NChartSolidColorBrush;
import com.quaberix.flexcoder2.items.chart.nchart.TableRowToNChartPointConverter;
import com.weltetor.core.model.chart.SeriesBase;
import com.weltetor.datasource.AbstractTableRow;

public class CartesianSeriToNChartPointConverter implements TableRowToNChartPointConverter {
	private String valueColumn;
	private String valueColor;
	private SeriesBase seriesBase;
	/**
	 * Replaced on every convert call, so getReader returns the reader of the last converted row,
	 * or null before the first call.
	 */
	TableRowValueReader reader;

	public TableRowValueReader getReader() {
		return reader;
	}

	public CartesianSeriToNChartPointConverter(String valueColumn, String valueColor, SeriesBase seriesBase) {
		this.valueColor = valueColor;
		this.valueColumn = valueColumn;
		this.seriesBase = seriesBase;
	}

	@Override
	public NChartPoint convert(AbstractTableRow seriesObj, NChartSeries chartSerie, int index) {
		// The reader is rebuilt for each row so that getColumnValue and getColumnColor read that
		// row.
		reader = new TableRowValueReader(seriesObj);

		NChartPoint point = createPoint(index, getColumnValue(), chartSerie);
		point.getCurrentState().setBrush(new NChartSolidColorBrush(getColumnColor()));
		new SeriesBasePointPropertyBinder(point, reader, seriesBase).bind();
		return point;
	}

	private double getColumnValue() {
		return reader.asDouble(valueColumn);
	}

	private int getColumnColor() {
		// Any failure to parse the color, such as an unrecognised string, is logged and the point
		// is drawn red.
		try {
			return Color.parseColor(reader.asString(valueColor));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return Color.RED;
	}

	/**
	 * Places the point at x equal to the row index; index 2 with value 7.5 gives the point (2,
	 * 7.5).
	 */
	protected NChartPoint createPoint(int index, double value, NChartSeries seriesObj) {
		return new NChartPoint(NChartPointState.PointStateAlignedToXWithXY(index, value), seriesObj);
	}
}
