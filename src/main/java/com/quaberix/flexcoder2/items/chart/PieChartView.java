/*
 * Pie chart item with the same lifecycle as ChartViewBase, but built on GenericItemBase. The
 * constructor creates and initializes a PieChartController, overlays a centered progress bar and
 * prepares a main-thread handler. refresh() schedules a RefreshCallBack 2000 ms after the last
 * call, and loadChart() runs the controller's onLoad and then loadChartData. unload() releases the
 * controller after the item itself.
 */
package com.quaberix.flexcoder2.items.chart;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.quaberix.flexcoder2.items.Page;
import com.quaberix.flexcoder2.items.itemextension.GenericItemBase;
import com.weltetor.core.model.chart.PieChartModel;

public class PieChartView  extends GenericItemBase<PieChartModel> {

     class PieChartSeriesData
    {
        final int value;
        final int color;

         public PieChartSeriesData(int value, int color) {

            this.value = value;
            this.color = color;
        }
    }
    PieChartController chartController;

    public PieChartView(PieChartModel model, int id, Page page, Context context) {
        super(model, id, page, context);
        // The controller is created and initialized before the RefreshCallBack below, which is
        // given it.
        chartController= new PieChartController(this);
        chartController.onInit();

        progressBar=new ProgressBar(context);

        // center the progress bar

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

        addView(progressBar , params);
        progressBar.setVisibility(View.VISIBLE);
        refreshCallBack=new RefreshCallBack(this,chartController);
        handler=new Handler(Looper.getMainLooper());
    }



    /// internal utils ///
    private RefreshCallBack refreshCallBack;
    private Handler handler;
    boolean isLoad=false;
    protected ProgressBar progressBar;
    ///////////////
    @Override
    public void refresh() {
        Log.i("PieChartView","PieChartView.refresh:"+getId());

        // Raises the progress bar above the item's other children before the refresh.
        progressBar.bringToFront();
        super.refresh();

        // Reposting after removal coalesces repeated refreshes into one callback, 2000 ms after
        // the latest call.
        handler.removeCallbacks(refreshCallBack);
        handler.postDelayed(refreshCallBack,2000);
    }
    /**
     * unload chart together with the item
     */
    @Override
    public void unload() {
        super.unload();
        chartController.onUnload();
    }

    public  void loadChart()
    {
        chartController.onLoad();
        chartController.loadChartData();
    }
}
