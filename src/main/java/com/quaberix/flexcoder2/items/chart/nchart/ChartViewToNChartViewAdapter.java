/*
 * Wraps an NChartController and passes styling settings to the chart, parsing string values into
 * colors and numbers and sending int values straight through. The x axis takes its tick labels
 * from one column of a DataSourceProvider: setXAxisDataSource builds an
 * NChartAxisDataSourceAdapter over that column and gives it to the controller, which attaches it
 * to both axes. That adapter is also where the axis captions are kept. setXAxisDataSource must
 * therefore run before the label setters, the label getters or getXAxisValues, because each of
 * them dereferences the adapter.
 */
package com.quaberix.flexcoder2.items.chart.nchart;

import android.content.Context;

import com.nulana.NChart.NChartAxisTick;
import com.nulana.NChart.NChartSeries;
import com.nulana.NChart.NChartView;
import com.quaberix.flexcoder2.items.ItemBase;
import com.quaberix.flexcoder2.items.chart.AxisThick;
import com.quaberix.flexcoder2.items.chart.ChartFontData;
import com.quaberix.flexcoder2.items.chart.ChartUtil;
import com.quaberix.flexcoder2.system.datasource.DataSourceProvider;
import com.quaberix.flexcoder2.system.datasource.SingleColumnDataSourceIterator;
import com.weltetor.core.ModelBase;
import com.weltetor.datasource.AbstractTableRow;
import com.weltetor.datasource.implementation.DataSource;

/**
 * Adapter class between NChartView and our chart view abstraction.
 * 
 */
public class ChartViewToNChartViewAdapter<T extends ModelBase> {
	static final String TAG = "ChartViewToNChartViewAdapter";
	NChartController controller;
	/**
	 * Null until setXAxisDataSource creates it. The same instance supplies tick labels and axis
	 * captions to both axes.
	 */
	protected NChartAxisDataSourceAdapter axisDataSourceAdapter;
	/**
	 * Used for the x-axis values and also as the row source for resolving both axis captions in
	 * readAxisLabel.
	 */
	private DataSourceProvider xAxisDataSource;
	private String xAxisDataColumnName;

	/**
	 * The controller creates the NChartView. Zoom is capped at 10 and the interaction mode is set
	 * to 255 on the chart it owns.
	 */
	public ChartViewToNChartViewAdapter(Context context) {		
		controller = new NChartController(context);
		controller.getChartView().getChart().setMaxZoom(10.0F);
		controller.getChartView().getChart().setUserInteractionMode(255);
	}	

	/**
	 * Wraps the configured column and provider in an iterable. next returns each cell value
	 * unchanged, so the tick labels are the raw column strings.
	 */
	private  Iterable<String> getXAxisDataSourceIterator() {

		Iterable<String> yielder = new  SingleColumnDataSourceIterator<String>(xAxisDataColumnName,xAxisDataSource){
			@Override
			public  String next(String value) {
				return value;
			}
		};

		return yielder;
	}

	/**
	 * Replaces the axis adapter with a new one whose captions are empty strings. Any label set
	 * before this call is lost, so set labels after it.
	 */
	public void setXAxisDataSource(String columnName,DataSourceProvider dataSource) {
		this.xAxisDataColumnName = columnName;
		this.xAxisDataSource  = dataSource;
		axisDataSourceAdapter = new NChartAxisDataSourceAdapter(getXAxisDataSourceIterator(),"","");
		controller.setXAxisDataSourceAdapter(axisDataSourceAdapter);
	}
	
	public void setXAxisLabel(String val){
		// Needs setXAxisDataSource first, because both the adapter and xAxisDataSource are
		// dereferenced here.
		axisDataSourceAdapter.xAxisLabel = readAxisLabel(val, xAxisDataSource.getDataSourse());
	}
	
	public void setYAxisLabel(String val){
		// The y caption is resolved against the x-axis data source's first row, the same as the x
		// caption.
		axisDataSourceAdapter.yAxisLabel = readAxisLabel(val, xAxisDataSource.getDataSourse());
	}
	
	public String getXAxisLabel(){
		return axisDataSourceAdapter.xAxisLabel ;
	}
	
	public String getYAxisLabel(){
		return axisDataSourceAdapter.yAxisLabel;
	}

	/**
	 * Fills the label template from row 0 of the filtered table using
	 * ItemBase.getReplaceStringWithTableRow. When there is no data source, the template is
	 * returned as written.
	 */
	private String readAxisLabel(String value,DataSource dataSource){
		if(dataSource!= null){
			AbstractTableRow rowAt = dataSource.getFilteredTable().getTableRow(0);
			String cellValue = ItemBase.getReplaceStringWithTableRow(rowAt, value);
			return cellValue;
		}
		return value;

	}
	
	public void loadData() {
		controller.reload();
	}

	public void addSeries(NChartSeries series) {
		controller.addSeries(series);
	}

	public void setVerticalGridLineThickness(String verticalGridLineThickness) {
		// The string is parsed through ChartUtil.tryParse with 0 as the second argument.
		controller.setVerticalLineTickness(ChartUtil.tryParse(verticalGridLineThickness, 0));
	}

	
	public void setVerticalGridLineColor(String verticalGridLineColor) {
		// An unparsable color string becomes Color.WHITE, the default that
		// StringToColorAdapter.tryParseColor uses.
		controller.setVerticalGridLineColor(StringToColorAdapter.tryParseColor(verticalGridLineColor));
	}


	public void setHorizontalGridLineThickness(String horizontalGridLineThickness) {
		controller.setHorizontalLineTickness(ChartUtil.tryParse(horizontalGridLineThickness, 0));
		
	}

	public void setHorizontalGridLineColor(String horizontalGridLineColor) {
		controller.setHorizontalGridLineColor(StringToColorAdapter.tryParseColor(horizontalGridLineColor));
	}

	public void setLegendFont(ChartFontData legendFont) {
		controller.setLegendFont(legendFont);

	}
	
	public void setLegendTextColor(int color){
		controller.setLegendTextColor(color);
	}

	public void removeAllSeries() {
		// Delegates to controller.reset, which removes every series and rebuilds the chart.
		controller.reset();
	}

	public void setAxisBorderThickness(int v) {
		controller.getChartView().getChart().getCartesianSystem().setBorderThickness(v);
	}

	public void setAxisBorderColor(int color) {
		controller.getChartView().getChart().getCartesianSystem().setBorderColor(color);
	}

	/**
	 * Major ticks are bound first, then minor ticks. Each AxisThick supplies type, length,
	 * thickness and color.
	 */
	public void setXAxisThickProperties(AxisThick minorContainer, AxisThick majorContainer) {
		bindAxis(majorContainer, controller.getChartView().getChart().getCartesianSystem().getXAxis().getMajorTicks());	
		bindAxis(minorContainer, controller.getChartView().getChart().getCartesianSystem().getXAxis().getMinorTicks());	
	}

	private void bindAxis(AxisThick container, NChartAxisTick tick) {
		tick.setType(container.typeAsNChartAxisThick());
		tick.setLength(container.getThickLen());
		tick.setThickness(container.getThickness());
		tick.setColor(container.getColor());
	}

	public void setYAxisThickProperties(AxisThick minorContainer, AxisThick majorContainer) {
		bindAxis(majorContainer, controller.getChartView().getChart().getCartesianSystem().getYAxis().getMajorTicks());	
		bindAxis(minorContainer, controller.getChartView().getChart().getCartesianSystem().getYAxis().getMinorTicks());		
	}

	public void setXAxisVisible(boolean b) {
		controller.getChartView().getChart().getCartesianSystem().getXAxis().setLabelsVisible(b);
	}

	public void setYAxisVisible(boolean b) {
		controller.getChartView().getChart().getCartesianSystem().getYAxis().setLabelsVisible(b);

	}

	public NChartView getView() {
		return controller.getChartView();
	}

	public final NChartController getController(){
		return controller;
	}

	public void setBackgroundColor(String bgColor) {
		int color = StringToColorAdapter.tryParseColor(bgColor);
		controller.setBackgroundColor(color);
	}			

	/**
	 * Calls the adapter's ticks for the x axis, which runs the column iterable again, so the
	 * result reflects the data at call time.
	 */
	public String[] getXAxisValues() {		
		return axisDataSourceAdapter.ticks(controller.getChartView().getChart().getCartesianSystem().getXAxis());
	}
}
