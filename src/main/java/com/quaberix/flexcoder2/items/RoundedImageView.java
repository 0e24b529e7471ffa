package com.quaberix.flexcoder2.items;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.widget.ImageView;

/**
 * ImageView clipped to the circle inscribed in its bounds. The background colour fills that
 * circle instead of the whole rectangle, and the image sits inside it with a small inset.
 */
public class RoundedImageView extends ImageView {

	private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path clipPath = new Path();
	private boolean hasBackground = false;

	public RoundedImageView(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_CENTER);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		int inset = Math.min(w, h) / 5;
		setPadding(inset, inset, inset, inset);
	}

	@Override
	public void setBackgroundColor(int color) {
		bgPaint.setColor(color);
		hasBackground = true;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(cx, cy);
		clipPath.reset();
		clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(clipPath);
		if (hasBackground)
			canvas.drawCircle(cx, cy, radius, bgPaint);
		super.onDraw(canvas);
		canvas.restore();
	}
}
