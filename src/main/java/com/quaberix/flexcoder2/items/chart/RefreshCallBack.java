/*
 * A Runnable that refreshes a chart only while its item is shown: each such run unloads the
 * previous load, loads again and then fetches the chart data.
 */
package com.quaberix.flexcoder2.items.chart;

import android.util.Log;

import com.quaberix.flexcoder2.items.ItemBase;

/**
 * Reloads the chart data while its item is shown.
 */
class RefreshCallBack implements Runnable {
	private static final String TAG = "RefreshCallBack";

	ItemBase itemBase;
	boolean isLoad=false;
	private ChartController chartController;

	public RefreshCallBack(ItemBase itemBase, ChartController chartController) {
		this.itemBase = itemBase;
		this.chartController = chartController;
	}

	@Override
	public void run() {
		if (this.itemBase.isShown()) {
			Log.d(TAG, "Refreshing chart:" + this.itemBase.getId());
			// On the first shown run nothing has been loaded yet, so onUnload is skipped; later
			// runs always unload before reloading.
			if(isLoad){
				this.chartController.onUnload();
			}
			this.chartController.onLoad();
			isLoad=true;
			this.chartController.loadChartData();
		}
	}

}
