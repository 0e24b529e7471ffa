/*
 * Applies cartesian-only model settings to the chart adapter after delegating the common settings
 * to ChartBasePropertyBinder. Values are resolved either through a TableRowValueReader over the
 * data source or parsed directly from the model strings.
 */
package com.quaberix.flexcoder2.items.chart;

import com.quaberix.flexcoder2.items.chart.nchart.ChartViewToNChartViewAdapter;
import com.quaberix.flexcoder2.items.chart.nchart.StringToColorAdapter;
import com.weltetor.core.model.chart.CartesianChartModel;
import com.weltetor.core.model.chart.StringToBooleanConverter;
import com.weltetor.datasource.implementation.DataSource;

public class CartesianChartBasePropertyBinder {
	/**
	 * Fallback thickness used when a tick thickness string fails to parse.
	 */
	private static final int INVALID_THICKNESS = 0;
	private CartesianChartModel model;
	ChartBasePropertyBinder chartBasePropertyBinder;
	private ChartViewToNChartViewAdapter adapter;
	private TableRowValueReader reader;
	private DataSource dataSource;

	public CartesianChartBasePropertyBinder(CartesianChartModel model, ChartViewToNChartViewAdapter adapter, DataSource dataSource) {
		this.model = model;
		this.adapter = adapter;
		this.dataSource = dataSource;
		this.chartBasePropertyBinder = new ChartBasePropertyBinder(model, adapter.getController(), dataSource);
		reader = new TableRowValueReader(dataSource);
	}

	/**
	 * The common properties are bound first, then tick marks, axis borders, grid lines, label and
	 * tick fonts, the zero line and axis visibility.
	 */
	public void bind() {
		chartBasePropertyBinder.bind();
		bindXAxisThicks();
		bindYAxisThicks();
		bindAxisBorders();
		bindAxisLines();
		// axis label text

		adapter.getController().setAxisLabelFont(new ChartFontData(model.axisLabelFontName, model.axisLabelFontStyle, toFlexFontSize(ChartUtil.tryParse(model.axisLabelFontSize, 0))));
		adapter.getController().setAxisLabelTextColor(reader.asColor(model.axisLabelTextColor));

		// axis thick text
		adapter.getController().setAxisThickFont(new ChartFontData(model.axisThickFontName, model.axisThickFontStyle, toFlexFontSize(ChartUtil.tryParse(model.axisThickFontSize, 0))));
		adapter.getController().setAxisThickTextColor(reader.asColor(model.axisThickTextColor));

		// Whether the y axis always shows zero comes straight from the model, not from the data
		// source.
		adapter.getController().getChartView().getChart().getCartesianSystem().getYAxis().setAlwaysShowZero(model.isShowingZero());

		adapter.setXAxisVisible(StringToBooleanConverter.isTrue(model.showXAxis));
		adapter.setYAxisVisible(StringToBooleanConverter.isTrue(model.showYAxis));
	}

	/**
	 * Delegates to the shared converter in ChartContext, so replacing that converter changes every
	 * size computed here.
	 */
	private int toFlexFontSize(int size) {
		return ChartContext.converter.toFlexFontSize(size);
	}

	/**
	 * Grid-line colors are passed on as strings, and thicknesses are passed unchanged from the
	 * model.
	 */
	private void bindAxisLines() {
		adapter.setVerticalGridLineThickness(model.verticalLineThickness);
		adapter.setVerticalGridLineColor(reader.asString(model.verticalLineColor));
		adapter.setHorizontalGridLineThickness(model.horizontalLineThickness);
		adapter.setHorizontalGridLineColor(reader.asString(model.horizontalLineColor));
	}

	private void bindAxisBorders() {
		adapter.setAxisBorderThickness(ChartUtil.tryParse(model.axisBorderThickness, 0));
		adapter.setAxisBorderColor(reader.asColor(model.axisBorderColor));
	}

	private void bindYAxisThicks() {
		// Y tick colors are parsed straight from the model strings with StringToColorAdapter,
		// while the x ticks go through the reader; lengths default to 10 for minor ticks and 20
		// for major ticks.
		AxisThick yMinorAxisThick = new AxisThick(StringToColorAdapter.tryParseColor(model.yAxisMinorThickColor), ChartUtil.tryParse(model.yAxisMinorThickThickness, INVALID_THICKNESS), ChartUtil.tryParse(model.yAxisMinorThickLength, 10), model.yAxisMinorThickType);
		AxisThick yMajorAxisThick = new AxisThick(StringToColorAdapter.tryParseColor(model.yAxisMajorThickColor), ChartUtil.tryParse(model.yAxisMajorThickThickness, INVALID_THICKNESS), ChartUtil.tryParse(model.yAxisMajorThickLength, 20), model.yAxisMajorThickType);

		adapter.setYAxisThickProperties(yMinorAxisThick, yMajorAxisThick);
	}

	private void bindXAxisThicks() {
		AxisThick xMinorAxisThick = new AxisThick(reader.asColor(model.xAxisMinorThickColor), ChartUtil.tryParse(model.xAxisMinorThickThickness, INVALID_THICKNESS), ChartUtil.tryParse(model.xAxisMinorThickLength, 10), model.xAxisMinorThickType);
		AxisThick xMajorAxisThick = new AxisThick(reader.asColor(model.xAxisMajorThickColor), ChartUtil.tryParse(model.xAxisMajorThickThickness, INVALID_THICKNESS), ChartUtil.tryParse(model.xAxisMajorThickLength, 20), model.xAxisMajorThickType);

		adapter.setXAxisThickProperties(xMinorAxisThick, xMajorAxisThick);
	}
}
