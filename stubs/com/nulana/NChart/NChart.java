/* Stand-in for the proprietary NChart3D renderer (com.nulana.NChart), not the real library: only
 * the members this project calls, drawn with Android Canvas by NChartView. */
package com.nulana.NChart;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * The chart model behind an NChartView: series, axes, legend, background, zoom and the delegate
 * told of taps. updateData asks every data source for its points, names and ticks. The licence
 * key is only kept: this stand-in makes and accepts no key, and its drawing is marked unlicensed.
 */
public class NChart {
	private final NChartView view;
	private String licenseKey;
	boolean shouldAntialias;
	final List<NChartSeries> series = new ArrayList<NChartSeries>();
	NChartPieSeriesSettings pieSettings = new NChartPieSeriesSettings();
	private NChartBrush background = new NChartSolidColorBrush(Color.WHITE);
	boolean drawIn3D;
	private final NChartLegend legend = new NChartLegend();
	private final NChartCartesianSystem cartesianSystem = new NChartCartesianSystem();
	NChartDelegate delegate;
	private float minZoom = 1, maxZoom = 1;
	float zoom = 1;
	int userInteractionMode;

	NChart(NChartView view) {
		this.view = view;
	}

	public void setLicenseKey(String licenseKey) {
		this.licenseKey = licenseKey;
	}

	public void setShouldAntialias(boolean shouldAntialias) {
		this.shouldAntialias = shouldAntialias;
	}

	/**
	 * Reads every series' points and legend name and the axes' captions and ticks from their data
	 * sources, then redraws.
	 */
	public void updateData() {
		for (NChartSeries s : series) {
			s.updateData();
		}
		cartesianSystem.xAxis.updateData();
		cartesianSystem.yAxis.updateData();
		view.invalidate();
	}

	public void addSeries(NChartSeries s) {
		series.add(s);
	}

	public void removeAllSeries() {
		series.clear();
	}

	public void flushChanges() {
		view.invalidate();
	}

	public void rebuildSeries() {
		view.invalidate();
	}

	public NChartSeries[] getSeries() {
		return series.toArray(new NChartSeries[series.size()]);
	}

	public NChartCartesianSystem getCartesianSystem() {
		return cartesianSystem;
	}

	public NChartBrush getBackground() {
		return background;
	}

	public void setBackground(NChartBrush background) {
		this.background = background;
	}

	public void setDrawIn3D(boolean drawIn3D) {
		this.drawIn3D = drawIn3D;
	}

	public NChartLegend getLegend() {
		return legend;
	}

	public void setDelegate(NChartDelegate delegate) {
		this.delegate = delegate;
	}

	public void setMaxZoom(float maxZoom) {
		this.maxZoom = maxZoom;
	}

	public void setMinZoom(float minZoom) {
		this.minZoom = minZoom;
	}

	/**
	 * Zooms at once to the scale, kept within the min and max zoom; the stand-in does not animate.
	 */
	public void zoomTo(float scale, float duration, float delay) {
		zoom = Math.max(minZoom, Math.min(maxZoom, scale));
		view.invalidate();
	}

	/**
	 * Kept only: the stand-in has no pan, zoom or rotate gestures. A tap always selects.
	 */
	public void setUserInteractionMode(int userInteractionMode) {
		this.userInteractionMode = userInteractionMode;
	}

	public void addSeriesSettings(NChartPieSeriesSettings settings) {
		pieSettings = settings;
	}

	/**
	 * The stand-in shows its data at once and plays no transition.
	 */
	public void playTransition(float duration, boolean reverse) {
	}

	/**
	 * Tells the delegate which point a tap at x, y hit, or null for empty space.
	 */
	void tap(float x, float y) {
		NChartPoint point = view.pointAt(x, y);
		if (delegate != null) {
			delegate.pointSelected(this, point);
		}
		view.invalidate();
	}
}
