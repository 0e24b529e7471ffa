/*
 * Builds an NChart line series from a LineSeriesModel, taking color, thickness and column names
 * from the model and resolving the color through the series' data source. The owning LineChartView
 * supplies the chart-wide legend marker size. Each row becomes a point through a
 * CartesianSeriToNChartPointConverter that getConverter creates.
 */
package com.quaberix.flexcoder2.items.chart.nchart;

import com.nulana.NChart.NChartLineSeries;
import com.nulana.NChart.NChartMarker;
import com.nulana.NChart.NChartMarkerShape;
import com.nulana.NChart.NChartSeries;
import com.nulana.NChart.NChartSolidColorBrush;
import com.quaberix.flexcoder2.items.chart.CartesianSeriToNChartPointConverter;
import com.quaberix.flexcoder2.items.chart.ChartUtil;
import com.quaberix.flexcoder2.items.chart.LineChartView;
import com.quaberix.flexcoder2.items.data.DataObject;
import com.weltetor.core.model.chart.LineChartModel;
import com.weltetor.core.model.chart.LineSeriesModel;

public class LineSeriesConverter  extends  CartesianSeriesConverter<LineSeriesModel>{

	private LineChartView owner;

	public LineSeriesConverter(DataObject<LineSeriesModel> dataObject,LineChartView owner) {
		super(dataObject);
		this.owner = owner;
	}


	@Override
	NChartSeries create() {
		// The model's color may name a column. Its resolved value is parsed, and white is used if
		// parsing fails; the line and the marker share that color.
		String colValue = ChartUtil.getColValueFromDataSource(dataObject.getModel().color, getDataSource());
		int color = StringToColorAdapter.tryParseColor(colValue);
		NChartLineSeries series = new NChartLineSeries();
		series.setBrush(new NChartSolidColorBrush(color));		
		int thickness = ChartUtil.tryParse(dataObject.getModel().thickness,1);
		series.setLineThickness(thickness);
		series.setMarker(new NChartMarker());
		series.getMarker().setShape(NChartMarkerShape.Circle);
		// The marker grows with the line width. For example, thickness 2 gives a circle of size 7.
		series.getMarker().setSize(thickness + 5);
		series.getMarker().setBrush(new NChartSolidColorBrush(color));
		return series;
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
		// Returns a new converter on every call, built from the model's seriesData column, its
		// color and the model itself.
		return new CartesianSeriToNChartPointConverter(dataObject.getModel().seriesData,dataObject.getModel().color,dataObject.getModel());
	}


	@Override
	protected float getLegendMarkerSize() {
		// Reads legendMarkerSize from the owner's LineChartModel and resolves it against the
		// owner's data source. intValue then drops any fraction before the value is returned as a
		// float.
		String value = ChartUtil.getColValueFromDataSource(((LineChartModel) owner.getModel()).legendMarkerSize, owner.getDataSource());
		return ChartUtil.tryParse(value,0).intValue();
	}


}
