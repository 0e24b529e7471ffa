/*
 * Feeds axis captions and x-axis tick labels to NChart. The controller attaches one instance to
 * both the x and y axis, so each callback switches on the axis kind. Only name and ticks return
 * values. Every other callback returns null for every axis, as does ticks for any axis that is not
 * X.
 */
package com.quaberix.flexcoder2.items.chart.nchart;

import com.nulana.NChart.NChartValueAxis;
import com.nulana.NChart.NChartValueAxisDataSource;

import java.util.ArrayList;
import java.util.Date;

/**
 * Axis data source adapter class for providing axis labels.
 *
 */
public class NChartAxisDataSourceAdapter implements NChartValueAxisDataSource{
	Iterable<String> xAxisValueIterator;
	Iterable<String> yAxisValueIterator;
	/**
	 * Set at construction and assigned directly by ChartViewToNChartViewAdapter's label setters.
	 */
	String xAxisLabel,yAxisLabel;
	public NChartAxisDataSourceAdapter( Iterable<String> xAxisValueIterator,String xAxisLabel,String yAxisLabel) {
		super();
		this.xAxisValueIterator = xAxisValueIterator;
		
		this.xAxisLabel = xAxisLabel;
		this.yAxisLabel = yAxisLabel;
	}	
	
	@Override
	public Number dateStep(NChartValueAxis axis) {
		return null;
	}

	@Override
	public String dateToString(Date date, double value,
			NChartValueAxis axis) {
		return null;
	}

	@Override
	public String doubleToString(double value, NChartValueAxis axis) {		
		return null;
	}

	@Override
	public String[] extraTicks(NChartValueAxis axis) {
		return null;
	}

	@Override
	public Number length(NChartValueAxis axis) {
		return null;
	}

	@Override
	public Number max(NChartValueAxis axis) {
		return null;
	}

	@Override
	public Date maxDate(NChartValueAxis axis) {
		return null;
	}

	@Override
	public Number min(NChartValueAxis axis) {	
		return null;
	}

	@Override
	public Date minDate(NChartValueAxis axis) {
		return null;
	}

	@Override
	public String name(NChartValueAxis axis) {
		// Returns the x caption for the X axis and the y caption for the Y axis; any other kind
		// gets null.
		switch(axis.getKind()){
		case X:
			return xAxisLabel;
		case Y:
			return yAxisLabel;
		default:
			return null;
		}
	}

	@Override
	public Number step(NChartValueAxis axis) {		
		return null;
	}

	@Override
	public String[] ticks(NChartValueAxis axis) {		
		// Only the X axis gets explicit ticks, one per value in the column iterable.
		switch(axis.getKind()){
		case X:
			return readXAxisValues();
		default:
			return null;
		}
	}
	
	/**
	 * Walks the whole iterable on each call and copies the values in order into an array. An empty
	 * column gives an empty array.
	 */
	private String[] readXAxisValues(){
		ArrayList<String> val = new ArrayList<String>();
		for(String rawValue:xAxisValueIterator){
			val.add(rawValue);
		}
		String[] stringVals = new String[val.size()];
		val.toArray(stringVals);
		return stringVals;
	}
}
