/*
 * Runs a chart load after a fixed delay. The constructor starts a worker thread that sleeps
 * DEFAULT_DELAY ms and then posts loadChart() to the main looper unless cancel() was called.
 * Cancellation is checked after the sleep and again on the main thread, so a cancel that arrives
 * between the post and its execution still suppresses the load.
 */
package com.quaberix.flexcoder2.items.chart;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

public class DelayedLoader implements Runnable {

	interface ChartLoadable
	{
		void loadChart();
	}
	
	private ChartLoadable loadable;
	private Thread thread;
	static final int DEFAULT_DELAY=5000;

    public DelayedLoader(Handler handler, ChartLoadable loadable, int id) {
        this.loadable = loadable;
		 thread =new Thread(this);
		// id is assigned before thread.start(), so the worker thread is guaranteed to see it.
		this.id=id;
        thread.start();
    }
	private AtomicBoolean isCanceled=new AtomicBoolean(false);
    private int id;

	public void cancel() {
			isCanceled.set(true);
		// The interrupt wakes the sleeping thread, which ends in the InterruptedException branch
		// without posting anything.
		thread.interrupt();
	}
	
	@Override
	public void run() {
		try {
			Thread.sleep(DEFAULT_DELAY);
			if (isCanceled.get()==false)
            {
                Runnable runnable=new Runnable() {
                    @Override
                    public void run() {
                        if (isCanceled.get()==false)
                        {
                            loadable.loadChart();
                            Log.e("","DelayedLoader:"+id);
                        }
                    }
                };
                Handler handler=new Handler(Looper.getMainLooper());
                handler.post(runnable);
            }
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

    public boolean canceled() {
        return isCanceled.get();
    }
}
