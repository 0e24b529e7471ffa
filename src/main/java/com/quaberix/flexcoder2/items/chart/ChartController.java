/*
 * Base lifecycle for chart items. onLoad creates the view once, adds it to the container and plays
 * a scale-in animation. loadChart then binds properties, sets up the axes, adds series and loads
 * data, but only while a view exists. onUnload removes the view and clears it, so the next onLoad
 * builds a new one.
 */
package com.quaberix.flexcoder2.items.chart;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.quaberix.flexcoder2.items.ItemBase;

public abstract class ChartController implements DelayedLoader.ChartLoadable {
	static String TAG = "ChartCommonBehaviours";
	/**
	 * Null before createChart and again after onUnload; loadChartData does nothing while it is
	 * null.
	 */
	View chartView;
	private DelayedLoader lastChartLoader;
	ItemBase chartContainer;

	public ChartController(ItemBase chartContainer) {
		this.chartContainer = chartContainer;
	}

	@Override
	@SuppressLint("NewApi")
	public void loadChart() {
		Log.i(TAG, "loadChart:" + chartContainer.getId());
		loadChartData();
	}

	public void createChart() {
		Log.i(TAG, "ChartController.createChart:" + chartContainer.getId());
		chartView = create();
		chartContainer.addView(chartView);
		this.animateChart(chartView);
	}

	/**
	 * The steps run in a fixed order: properties, then axes, then series, then data.
	 */
	void loadChartData() {
		if (chartView != null) {
			Log.i(TAG, "ChartController.loadChart:" + chartContainer.getId());
			bindChartProperties();
			initAxis();
			addSeries();
			loadData();
		}

	}

	abstract View create();

	abstract void initAxis();

	abstract void loadData();

	abstract void addSeries();

	abstract void bindChartProperties();

	void onInit() {

	}

	/**
	 * Listener with empty callbacks; it reacts to no animation event.
	 */
	class ChartAnimationListener implements Animation.AnimationListener {
		@Override
		public void onAnimationEnd(Animation arg0) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	}

	// scales the chart up from its center
	private void animateChart(View chartView) {
		// Runs for 350 ms.
		ScaleAnimation anim = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(350);
		anim.setAnimationListener(new ChartAnimationListener());
		chartView.startAnimation(anim);
	}

	void onLoad() {
		Log.d(TAG, this.getClass().getName() + ".load():" + chartContainer.getId());
		// The chart is created only once per load cycle; a second onLoad keeps the existing view.
		if (chartView == null) {
			createChart();
		}
	}

	void onUnload() {
		Log.d(TAG, this.getClass().getName() + ".UNload():" + chartContainer.getId());
		if (lastChartLoader != null) {
			lastChartLoader.cancel();
		}
		chartContainer.removeView(chartView);
		// Clearing the reference makes the next onLoad build a fresh chart.
		chartView = null;
	}

}
