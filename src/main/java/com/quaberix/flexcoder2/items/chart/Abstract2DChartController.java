/*
 * Drives a two-dimensional cartesian NChart from a chart item's model and data source. create()
 * builds the ChartViewToNChartViewAdapter and returns its view, so it must run before any other
 * method here. After that, ChartController.loadChartData calls bindChartProperties, initAxis,
 * addSeries and loadData in that order. Subclasses supply the series list and a per-series
 * converter. addSeries fills seriesDataSourceAdapterMap, and the tooltip and the index-based
 * accessors read it by looking up the series object at a given position in getSeries().
 */
package com.quaberix.flexcoder2.items.chart;

import android.util.Log;
import android.view.View;

import com.nulana.NChart.NChartPoint;
import com.nulana.NChart.NChartSeries;
import com.quaberix.flexcoder2.items.chart.nchart.CartesianSeriesConverter;
import com.quaberix.flexcoder2.items.chart.nchart.ChartViewToNChartViewAdapter;
import com.quaberix.flexcoder2.items.chart.nchart.NChartController;
import com.quaberix.flexcoder2.items.chart.nchart.NChartSeriesDataSourceAdapter;
import com.quaberix.flexcoder2.items.chart.nchart.ToolTipDelegate2D;
import com.quaberix.flexcoder2.items.data.DataObject;
import com.quaberix.flexcoder2.items.itemextension.CompositeGenericItemBase;
import com.quaberix.flexcoder2.system.datasource.DataSourceProvider;
import com.weltetor.core.model.chart.CartesianChartModel;
import com.weltetor.core.model.chart.SeriesBase;
import com.weltetor.datasource.implementation.DataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class Abstract2DChartController<C extends CartesianChartModel, T extends SeriesBase> extends ChartController {



	private ChartViewToNChartViewAdapter<T> chartviewAdapter;
	private CompositeGenericItemBase<C> chartView;
	ToolTipDelegate2D toolTipDelegate2D;
	List<NChartSeriesDataSourceAdapter> adapters = new ArrayList<NChartSeriesDataSourceAdapter>();
	/**
	 * Keys each series data object to the NChartSeries built for it; put replaces an entry whose
	 * key is equal.
	 */
	HashMap<DataObject<T>, NChartSeries> seriesDataSourceAdapterMap = new HashMap<DataObject<T>, NChartSeries>();

	public Abstract2DChartController(CompositeGenericItemBase<C> chartView) {
		super(chartView);
		this.chartView = chartView;
	}

	@Override
	public View create() {
		chartviewAdapter = new ChartViewToNChartViewAdapter<T>(chartView.getContext());
		return chartviewAdapter.getController().getChartView();
	}

	@Override
	public void initAxis() {
		// The x-axis source is wrapped in a provider, so the chart item's data source is fetched
		// each time it is asked for rather than captured once here.
		chartviewAdapter.setXAxisDataSource(chartView.getModel().xAxisData, new DataSourceProvider() {
			@Override
			public DataSource getDataSourse() {
				return chartView.getDataSource();
			}
		});
		chartviewAdapter.setXAxisLabel(chartView.getModel().xAxisLabel);
		chartviewAdapter.setYAxisLabel(chartView.getModel().yAxisLabel);

	}

	@Override
	public void loadData() {
		chartviewAdapter.loadData();
	}



	@Override
	public void addSeries() {
		// Both the chart and the adapter list are emptied before rebuilding, so calling addSeries
		// again does not stack duplicate series.
		chartviewAdapter.removeAllSeries();
		adapters.clear();

		List<DataObject<T>> series = getSeries();
		for (int i = 0; i < series.size(); i++) {
			DataObject<T> seriesObj = series.get(i);
			CartesianSeriesConverter<T> cartesianSeriesConverter = createConverter(seriesObj);
			NChartSeries chartSerie = cartesianSeriesConverter.get();
			adapters.add(cartesianSeriesConverter.getSeriesDataSourceAdapter());
			// A series with zero points is left off the chart but is still recorded in adapters
			// and the map, so lookups by index still find it.
			if (cartesianSeriesConverter.getTotalPointCount() > 0) {
				chartviewAdapter.addSeries(chartSerie);
				Log.i(TAG, "adding new series:" + cartesianSeriesConverter.getSeriesLegend());
			} else {
				Log.i(TAG, "series wont be add since no data:" + cartesianSeriesConverter.getSeriesLegend());
			}
			seriesDataSourceAdapterMap.put(seriesObj, chartSerie);

			if (!chartView.getModel().isLegendEnabled()) {
				cartesianSeriesConverter.disableLegend();
			}

		}
		// The tooltip delegate is built only after the loop, so it sees every mapped series; it
		// formats values with the precision read from the model.
		toolTipDelegate2D = new ToolTipDelegate2D(new PointToTooltipAdapter<T>(seriesDataSourceAdapterMap, getDisplayTextPrecision()));
		getNChartController().setDelegate(toolTipDelegate2D);
	}

	/**
	 * Resolves the model's displayTextPrecision through a TableRowValueReader over the chart's
	 * data source and returns it as an int.
	 */
	private int getDisplayTextPrecision() {
		TableRowValueReader tableRowValueReader = new TableRowValueReader(chartView.getDataSource());
		return tableRowValueReader.asInt(chartView.getModel().displayTextPrecision);
	}

	@Override
	public void bindChartProperties() {
		CartesianChartBasePropertyBinder binder = new CartesianChartBasePropertyBinder(chartView.getModel(), chartviewAdapter, chartView.getDataSource());
		binder.bind();

	}

	String[] getXAxisValues() {
		return chartviewAdapter.getXAxisValues();
	}

	abstract List<DataObject<T>> getSeries();

	abstract CartesianSeriesConverter<T> createConverter(DataObject<T> seriesObj);

	/**
	 * The index is a position in getSeries(), and the result is only available once addSeries has
	 * mapped that series.
	 */
	double[] getSeriesData(int index) {
		List<DataObject<T>> series = getSeries();
		return getSeriesData(seriesDataSourceAdapterMap.get(series.get(index)));
	}

	private double[] getSeriesData(NChartSeries nChartSeries) {
		NChartPoint[] points = nChartSeries.getPoints();
		// A series without points yields an empty array rather than null.
		if (points == null) {
			return new double[0];
		}
		// Copies each point's current y value; for points with y 1.5, 2 and 4 the result is [1.5,
		// 2.0, 4.0].
		double[] values = new double[nChartSeries.getPoints().length];
		for (int i = 0; i < values.length; i++) {
			values[i] = nChartSeries.getPoints()[i].getCurrentState().getDoubleY();
		}
		return values;
	}

	String getXAxisLabel() {
		return chartviewAdapter.getXAxisLabel();
	}

	String getYAxisLabel() {
		return chartviewAdapter.getYAxisLabel();
	}

	String getSeriesLegend(int i) {
		List<DataObject<T>> series = getSeries();
		// The legend text comes from the name of the NChartSeries data source, not from the series
		// model.
		return seriesDataSourceAdapterMap.get(series.get(i)).getDataSource().name(null);
	}

	/**
	 * Available only after create() has built the adapter.
	 */
	public NChartController getNChartController() {
		return chartviewAdapter.getController();
	}
	@Override
	void onUnload() {
		super.onUnload();
		// The NChart controller is reset after the base class has removed the view. A chart that
		// was never drawn (unloaded within the refresh delay) has no controller yet.
		if (chartviewAdapter != null)
			chartviewAdapter.getController().reset();
	}

	NChartSeries getNChartSeries(int i) {
		List<DataObject<T>> series = getSeries();
		return seriesDataSourceAdapterMap.get(series.get(i));
	}

}
