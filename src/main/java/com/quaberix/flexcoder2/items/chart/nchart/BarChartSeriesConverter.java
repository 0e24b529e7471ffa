/*
 * Builds a column (bar) series for one data object. create colors the series and sets its border
 * from columns of the series' data source, and getConverter supplies the per-row point converter
 * that the base class hands to its adapter. The legend and data columns come from the bar series
 * model, while precision and legend marker size are read from the owning chart's model.
 */
package com.quaberix.flexcoder2.items.chart.nchart;

import com.nulana.NChart.NChartColumnSeries;
import com.nulana.NChart.NChartSeries;
import com.nulana.NChart.NChartSolidColorBrush;
import com.nulana.NChart.NChartValueAxesType;
import com.quaberix.flexcoder2.items.chart.BarChartView;
import com.quaberix.flexcoder2.items.chart.CartesianSeriToNChartPointConverter;
import com.quaberix.flexcoder2.items.chart.ChartUtil;
import com.quaberix.flexcoder2.items.data.DataObject;
import com.weltetor.core.model.chart.BarChartModel;
import com.weltetor.core.model.chart.BarSeriesModel;

public class BarChartSeriesConverter extends
		CartesianSeriesConverter<BarSeriesModel> {

	private BarChartView owner;

	public BarChartSeriesConverter(DataObject<BarSeriesModel> dataObject,
			NChartValueAxesType valueAxisName, BarChartView owner) {
		super(dataObject);
		this.owner = owner;
	}

	public String getPresicion() {
		// 3 is passed to tryParse as the default; the result is returned as a string.
		int tryParse = ChartUtil.tryParse(
				((BarChartModel) owner.getModel()).displayTextPrecision,
				3);
		return tryParse + "";
	}

	@Override
	public NChartSeries create() {
		String column = dataObject.getModel().color;
		// The color column is resolved against this series' data source and the string parsed; the
		// border color follows the same path.
		int rgb = StringToColorAdapter.tryParseColor(ChartUtil
				.getColValueFromDataSource(column, getDataSource()));
		NChartColumnSeries barChart = new NChartColumnSeries();
		barChart.setBrush(new NChartSolidColorBrush(rgb));
		barChart.setBorderThickness(getBorderThickness());
		barChart.setBorderBrush(new NChartSolidColorBrush(getBorderColor()));
		return barChart;
	}

	private int getBorderColor() {
		String colorString = getColumnValue(dataObject.getModel().barBorderColor);
		return StringToColorAdapter.tryParseColor(colorString);
	}

	private float getBorderThickness() {
		// The thickness is parsed as a whole number with 0 as the default and widened to float.
		return columnAsInt(dataObject.getModel().barBorderThickness);
	}

	private int columnAsInt(String barBorderColor) {
		String columnValue = this.getColumnValue(barBorderColor);
		return ChartUtil.tryParse(columnValue, 0);
	}

	private String getColumnValue(String column) {
		String colValueFromDataSource = ChartUtil.getColValueFromDataSource(
				column, getDataSource());
		return colValueFromDataSource;
	}

	@Override
	protected String getLegenColumnName() {
		return dataObject.getModel().legendText;
	}

	@Override
	protected String getColumnName() {
		return dataObject.getModel().seriesData;
	}

	@Override
	public TableRowToNChartPointConverter getConverter() {
		// The plain cartesian converter builds each point from the seriesData and color columns,
		// and the decorator adds bar tooltips on top of that.
		TableRowToNChartPointConverter converter = new BarChartPointDecorator(
				new CartesianSeriToNChartPointConverter(
						dataObject.getModel().seriesData,
						dataObject.getModel().color, dataObject.getModel()),
				dataObject.getModel());
		return converter;
	}

	@Override
	protected float getLegendMarkerSize() {
		// Unlike the other values here, the marker size column is resolved against the owner's
		// data source, not this series'.
		return ChartUtil.tryParse(ChartUtil.getColValueFromDataSource(
				((BarChartModel) owner.getModel()).legendMarkerSize,
				owner.getDataSource()), 0);
	}
}
