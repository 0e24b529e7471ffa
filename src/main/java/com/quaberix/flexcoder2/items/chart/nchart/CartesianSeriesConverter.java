/*
 * A template for turning a data object into an NChart series. get calls the subclass's create,
 * tags the series with the data object's id, sets the legend marker size and wraps the data source
 * in an adapter built from the subclass's point converter and legend column. Call get before
 * disableLegend, getSeriesLegend or getSeries, because the adapter and series are only assigned
 * there.
 */
package com.quaberix.flexcoder2.items.chart.nchart;

import android.util.Log;

import com.nulana.NChart.NChartSeries;
import com.quaberix.flexcoder2.items.chart.ChartUtil;
import com.quaberix.flexcoder2.items.data.DataObject;
import com.weltetor.core.ModelBase;
import com.weltetor.datasource.implementation.DataSource;

public abstract class CartesianSeriesConverter<T extends ModelBase> {

	private NChartSeriesDataSourceAdapter adapter;
	private boolean hasPoints;
	private NChartSeries series;
	private NChartSeriesDataSourceAdapter seriesDataSourceAdapter;

	public NChartSeriesDataSourceAdapter getSeriesDataSourceAdapter() {
		return seriesDataSourceAdapter;
	}

	DataSource getDataSource() {
		return dataObject.getDataSource();
	}

	CartesianSeriesConverter(DataObject<T> dataObject) {
		this.dataObject = dataObject;
	}

	DataObject<T> dataObject;

	public NChartSeries get() {
		series = create();
		series.tag = dataObject.getId();
		series.setLegendMarkerSize(getLegendMarkerSize());
		seriesDataSourceAdapter = getSeriesAdapter();
		// The adapter is attached only when it yields points; an empty source leaves the series
		// without a data source and leaves hasPoints unchanged.
		if (seriesDataSourceAdapter.getPointCount() > 0) {
			series.setDataSource(seriesDataSourceAdapter);
			hasPoints = true;
		}
		Log.d("CartesianSeriesConverter", "hasPoints:"
				+ hasPoints);
		return series;
	}

	public void disableLegend() {
		adapter.disableLegend();
	}

	public String getSeriesLegend() {
		return adapter.getLegendName();
	}

	private NChartSeriesDataSourceAdapter getSeriesAdapter() {
		adapter = new NChartSeriesDataSourceAdapter(
				dataObject.getDataSource(), getConverter());
		adapter.setLegendName(ChartUtil
				.getColValueFromDataSource(getLegenColumnName(),
						getDataSource()));
		return adapter;
	}

	public NChartSeries getSeries() {
		return series;
	}

	/**
	 * Counts every row of the data source, whether or not get attached any points.
	 */
	public int getTotalPointCount() {
		return dataObject.getDataSource().getrowCount();
	}

	abstract NChartSeries create();

	protected abstract String getLegenColumnName();

	protected abstract String getColumnName();

	public abstract TableRowToNChartPointConverter getConverter();
	
	protected abstract float getLegendMarkerSize();
}
