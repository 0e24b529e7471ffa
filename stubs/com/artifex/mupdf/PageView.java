// Stand-in for MuPDF's PageView (com.artifex.mupdf), whose pages the native renderer draws. This one
// draws a plain white page with its number; its natural size is the page size in points.
package com.artifex.mupdf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.View;

public class PageView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int page;
	private int pageCount;
	private PointF size = new PointF(612, 792);
	private boolean hq;

	public PageView(Context context) {
		super(context);
	}

	void setPage(int page, int pageCount, PointF size) {
		this.page = page;
		this.pageCount = pageCount;
		this.size = size;
		hq = false;
		requestLayout();
		invalidate();
	}

	public int getPage() {
		return page;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? (int) size.x : MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
				? (int) size.y : MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.WHITE);
		paint.setColor(hq ? Color.BLACK : Color.GRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(getWidth() / 12f);
		canvas.drawText((page + 1) + " / " + pageCount, getWidth() / 2f, getHeight() / 2f, paint);
	}

	/**
	 * Only turns the page number from grey to black; MuPDF's PageView renders a sharper image of
	 * the visible part of the page here.
	 */
	public void addHq() {
		hq = true;
		invalidate();
	}

	public void removeHq() {
		hq = false;
		invalidate();
	}

	public void releaseResources() {
		hq = false;
	}
}
