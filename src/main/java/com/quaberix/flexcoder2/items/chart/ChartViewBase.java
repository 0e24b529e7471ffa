/*
 * Base for composite chart items. The constructor gets the chart controller from the subclass's
 * init(), overlays a centered progress bar and prepares a main-thread handler. refresh() debounces
 * reloads by reposting a RefreshCallBack 2000 ms later. loadChart() runs the controller's onLoad
 * and then loadChartData, and unload() releases the controller after the item itself.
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
import com.quaberix.flexcoder2.items.itemextension.CompositeGenericItemBase;
import com.weltetor.core.ModelBase;

public abstract class ChartViewBase<T extends ModelBase> extends CompositeGenericItemBase<T> {


    /**
     * Called from the constructor before subclass field initializers have run. A subclass field
     * that has an initializer would therefore overwrite anything init() assigned to it.
     */
    protected abstract ChartController init();

    ChartController chartController;

    protected ProgressBar progressBar;

    public ChartController getChartController()
    {
        return  chartController;
    }

    public ChartViewBase(T model,int id, Page page, Context context) {
        super(model, id, page, context);
        // The controller must exist before the RefreshCallBack below is built, because that
        // callback is given the controller.
        chartController =init();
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

    /**
     * unload chart together with the item
     */
    @Override
    public void unload() {
        Log.i(TAG,"BarchartView.unload:"+getId());
        super.unload();
        chartController.onUnload();
    }

    public  void loadChart()
    {
        chartController.onLoad();
        chartController.loadChartData();
    }

    @Override
    public void refresh() {
        Log.i(TAG,"BarchartView.refresh:"+getId());

        progressBar.bringToFront();
        super.refresh();

        // Removing the pending callback first means a burst of refresh calls produces a single
        // reload. For example, calls at 0 ms and 1500 ms lead to one callback at 3500 ms.
        handler.removeCallbacks(refreshCallBack);
        handler.postDelayed(refreshCallBack,2000);
    }





    /// internal utils ///
    private RefreshCallBack refreshCallBack;
    private Handler handler;
    DelayedLoader delayedLoader;
    private static final String TAG = "ChartView";
    ///////////////




}
