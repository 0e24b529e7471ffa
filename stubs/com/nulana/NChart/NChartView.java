/* Stand-in for the proprietary NChart3D renderer (com.nulana.NChart), not the real library: only
 * the members this project calls, drawn with Android Canvas by NChartView. */
package com.nulana.NChart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The view that shows an NChart. It draws with Canvas (NChartPainter) instead of OpenGL, and a tap
 * tells the chart's delegate which point, if any, is under the finger.
 */
public class NChartView extends View {
	private final NChart chart = new NChart(this);
	private final List<NChartPainter.Hit> hits = new ArrayList<NChartPainter.Hit>();

	public NChartView(Context context) {
		super(context);
	}

	public NChart getChart() {
		return chart;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		new NChartPainter(chart, getResources().getDisplayMetrics(), hits).paint(canvas, getWidth(), getHeight());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			chart.tap(event.getX(), event.getY());
			performClick();
		}
		return true;
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	/**
	 * Lays the chart out again at the view's size and returns the topmost point drawn at x, y.
	 */
	NChartPoint pointAt(float x, float y) {
		new NChartPainter(chart, getResources().getDisplayMetrics(), hits)
				.paint(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)), getWidth(), getHeight());
		for (int i = hits.size() - 1; i >= 0; i--) {
			if (hits.get(i).contains(x, y)) {
				return hits.get(i).point;
			}
		}
		return null;
	}
}
