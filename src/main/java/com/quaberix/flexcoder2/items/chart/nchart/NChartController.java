/*
 * Owns a single NChartView and gives one setter or getter per chart property, reaching into the
 * chart, its legend and its cartesian system. The constructor creates the view and calls init,
 * which sets the license key and turns on antialiasing. Series are added, reloaded and cleared
 * through this class. Font and text-color setters apply to both the x and y axis, while the
 * matching getters read only the x axis. The axis data source given to setXAxisDataSourceAdapter
 * is kept and attached to both axes.
 */
package com.quaberix.flexcoder2.items.chart.nchart;

import android.content.Context;

import com.nulana.NChart.NChartDelegate;
import com.nulana.NChart.NChartFont;
import com.nulana.NChart.NChartLegendBlockAlignment;
import com.nulana.NChart.NChartLegendContentAlignment;
import com.nulana.NChart.NChartSeries;
import com.nulana.NChart.NChartSolidColorBrush;
import com.nulana.NChart.NChartValueAxisDataSource;
import com.nulana.NChart.NChartView;
import com.quaberix.flexcoder2.items.chart.ChartFontData;

/**
 * Adapter class encapsulating NChartView.
 *
 */
public class NChartController {

	private NChartView mNChartView;
	private NChartValueAxisDataSource axisDataSource;	
	private static String LICENCE_KEY = "YOUR_NCHART_LICENSE_KEY";

	public NChartController(Context context) {
		mNChartView = new NChartView(context);
		init();
	}

	/**
	 * Also called from the constructor. It applies the license key and antialiasing to the chart.
	 */
	public void init() {	
		mNChartView.getChart().setLicenseKey(LICENCE_KEY);
		mNChartView.getChart().setShouldAntialias(true);
	}

	public void reload() {
		mNChartView.getChart().updateData();
	}

	public final NChartView getChartView() {
		return mNChartView;
	}

	public void addSeries(NChartSeries series) {
		getChartView().getChart().addSeries(series);
	}

	/**
	 * The same adapter goes to both axes, which is why its name and ticks methods branch on the
	 * axis kind.
	 */
	public void setXAxisDataSourceAdapter(NChartAxisDataSourceAdapter axisDataSourceAdapter) {
		this.axisDataSource = axisDataSourceAdapter;
		mNChartView.getChart().getCartesianSystem().getXAxis().setDataSource( axisDataSource);
		
		mNChartView.getChart().getCartesianSystem().getYAxis().setDataSource(axisDataSource);
	}
	
	public void setBackgroundColor(int v){
		mNChartView.getChart().setBackground(new NChartSolidColorBrush(v));
	}
	
	public int getBackgroundColor(){
		// The cast assumes the background is a solid color brush, as setBackgroundColor installs.
		// Any other brush type throws ClassCastException.
		return ((NChartSolidColorBrush) mNChartView.getChart().getBackground()).getColor();
	}
	
	public void setVerticalLineTickness(int verticalGridLineThickness){
		// Vertical grid lines are the XAlongY lines of the cartesian system. The thickness is
		// stored there and read back as an int.
		mNChartView.getChart().getCartesianSystem().getXAlongY().setThickness(verticalGridLineThickness);
	}

	public int getVerticalGridLineThickness(){
		return (int) mNChartView.getChart().getCartesianSystem().getXAlongY().getThickness();
	}

	public int getVerticalGridLineColor(){
		return mNChartView.getChart().getCartesianSystem().getXAlongY().getColor();
	}
	
	public void setVerticalGridLineColor(int verticalGridLineColor){
		mNChartView.getChart().getCartesianSystem().getXAlongY().setColor(verticalGridLineColor);
	}
	
	public int getHorizontalGridLineThickness(){
		// Horizontal grid lines are the YAlongX lines, mirroring the vertical pair above.
		return (int) mNChartView.getChart().getCartesianSystem().getYAlongX().getThickness();
	}

	public int getHorizontalGridLineColor(){
		return  mNChartView.getChart().getCartesianSystem().getYAlongX().getColor();
	}

	public void setHorizontalLineTickness(int verticalGridLineThickness){
		mNChartView.getChart().getCartesianSystem().getYAlongX().setThickness(verticalGridLineThickness);
	}
	
	public void setHorizontalGridLineColor(int verticalGridLineColor){
		mNChartView.getChart().getCartesianSystem().getYAlongX().setColor(verticalGridLineColor);
	}
	
	
	public void setDrawIn3D(boolean drawIn3d){
		mNChartView.getChart().setDrawIn3D(drawIn3d);
	}
	/**
	 * Changes the brush that is currently installed. A later setBackgroundColor installs a new
	 * brush, so set the opacity after the color.
	 */
	public void setChartBackgroundOpacity(double opacity){
		mNChartView.getChart().getBackground().setOpacity(opacity);
	}
	
	public ChartFontData getLegendFont(){
		// Converts the legend's NChartFont back to ChartFontData. An unrecognised style makes the
		// converter throw.
		return new NChartFontToChartDataConverter(mNChartView.getChart().getLegend().getFont()).convert();
	}

	public void setLegendFont(ChartFontData chartFormData){		
		NChartFont nChartFont = new ChartFontDataToNChartFontConverter(chartFormData).convert();		
		mNChartView.getChart().getLegend().setFont(nChartFont);
	}
	
	public int getLegendTextColor(){
		return mNChartView.getChart().getLegend().getTextColor();
	}

	public void setLegendTextColor(int textColor){
		mNChartView.getChart().getLegend().setTextColor(textColor);
	}

	public void setLegendContentAlignment(NChartLegendContentAlignment alignment){
		mNChartView.getChart().getLegend().setContentAlignment(alignment);
	}

	public void setLegendBlockAlignment(NChartLegendBlockAlignment alignment){
		mNChartView.getChart().getLegend().setBlockAlignment(alignment);
	}	


	public ChartFontData getAxisLabelFont(){
		// Reads the x-axis caption only; setAxisLabelFont keeps the x and y captions the same.
		NChartFont font = mNChartView.getChart().getCartesianSystem().getXAxis().getCaption().getFont();
		return new NChartFontToChartDataConverter(font).convert();
	}

	public void setAxisLabelFont(ChartFontData chartFormData){		
		NChartFont nChartFont = new ChartFontDataToNChartFontConverter(chartFormData).convert();	
		mNChartView.getChart().getCartesianSystem().getXAxis().getCaption().setFont(nChartFont);
		mNChartView.getChart().getCartesianSystem().getYAxis().getCaption().setFont(nChartFont);
	}

	public int getAxisLabelTextColor(){
		return mNChartView.getChart().getCartesianSystem().getXAxis().getCaption().getTextColor();
	}

	public void setAxisLabelTextColor(int textColor){
		mNChartView.getChart().getCartesianSystem().getXAxis().getCaption().setTextColor(textColor);
		mNChartView.getChart().getCartesianSystem().getYAxis().getCaption().setTextColor(textColor);

	}	
	
	public ChartFontData getAxisThickFont(){
		// The tick-label font is read from the x axis, matching what setAxisThickFont writes to
		// both axes.
		NChartFont font = mNChartView.getChart().getCartesianSystem().getXAxis().getFont();
		return new NChartFontToChartDataConverter(font).convert();
	}

	public void setAxisThickFont(ChartFontData chartFormData){		
		NChartFont nChartFont = new ChartFontDataToNChartFontConverter(chartFormData).convert();	
		mNChartView.getChart().getCartesianSystem().getXAxis().setFont(nChartFont);
		mNChartView.getChart().getCartesianSystem().getYAxis().setFont(nChartFont);
	}

	public int getAxisThickTextColor(){
		return mNChartView.getChart().getCartesianSystem().getXAxis().getTextColor();
	}

	public void setAxisThickTextColor(int textColor){
		mNChartView.getChart().getCartesianSystem().getXAxis().setTextColor(textColor);
		mNChartView.getChart().getCartesianSystem().getYAxis().setTextColor(textColor);
	}	

	/**
	 * Removes all series and flushes, then rebuilds the now-empty series set and flushes again.
	 */
	public void reset() {
		getChartView().getChart().removeAllSeries();
		getChartView().getChart().flushChanges();
		getChartView().getChart().rebuildSeries();
		getChartView().getChart().flushChanges();
	}

	public void setDelegate(NChartDelegate delegate){
		getChartView().getChart().setDelegate(delegate);
	}
}
