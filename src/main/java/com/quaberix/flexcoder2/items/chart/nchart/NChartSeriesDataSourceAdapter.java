/*
 * Supplies an NChart series with points built from a DataSource, one point per row. Each row goes
 * through a TableRowToNChartPointConverter. The legend name is shown only while the legend is
 * enabled; it starts enabled with a null name. The image and extra-points callbacks always return
 * null.
 */
package com.quaberix.flexcoder2.items.chart.nchart;

import android.graphics.Bitmap;
import android.util.Log;

import com.nulana.NChart.NChartPoint;
import com.nulana.NChart.NChartSeries;
import com.nulana.NChart.NChartSeriesDataSource;
import com.weltetor.datasource.AbstractTableRow;
import com.weltetor.datasource.implementation.DataSource;

public class NChartSeriesDataSourceAdapter implements NChartSeriesDataSource {

	private static final String TAG = "NChartSeriesDataSourceAdapter";
	private DataSource dataSource;
	
	private TableRowToNChartPointConverter converter;
	private String legendName = null;
	private boolean enableSeriesLegend = true;
	
	public NChartSeriesDataSourceAdapter(DataSource dataSource,TableRowToNChartPointConverter converter) {		
		this.dataSource = dataSource;
		this.converter  = converter;
	}

	@Override
	public Bitmap image(NChartSeries series) {
		return null;
	}

	@Override
	public String name(NChartSeries series) {
		return enableSeriesLegend ? legendName : null;
	}


	@Override
	public NChartPoint[] points(NChartSeries series) {
		return createPoints(series);
	}


	private NChartPoint[] createPoints(NChartSeries series) {
		// The array has exactly getrowCount slots. Row i is fetched with getSeekTableRow and
		// converted with its index, so point i matches row i. For example, 3 rows give 3 points.
		NChartPoint[] xerseries = new NChartPoint[dataSource.getrowCount()];
		for(int i=0;i< dataSource.getrowCount();i++){
			AbstractTableRow row =   dataSource.getSeekTableRow(i);
			xerseries[i] = converter.convert(row, series,i);
		}
		Log.d(TAG, "loading series:" + series.getName());
		Log.d(TAG, "loading series point count:" + xerseries.length);
		return xerseries;
	}

	public void enableLegend() {
		 enableSeriesLegend = true;
	}

	public void disableLegend() {
		 enableSeriesLegend = false;
	}

	public void setLegendName(String legentText) {
		 legendName = legentText;
	}
	
	/**
	 * Goes through name, so this returns null while the legend is disabled even if a name is set.
	 */
	public String getLegendName(){
		return name(null);
	}
	
	public int getPointCount(){
		// Returns 0 when the adapter was built without a data source; otherwise it returns the row
		// count.
		if(dataSource==null){
			return 0;
		}
		return dataSource.getrowCount();
	}

	@Override
	public NChartPoint[] extraPoints(NChartSeries series) {
		return null;
	}

}
