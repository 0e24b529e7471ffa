package com.quaberix.flexcoder2.items;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that, with zoom enabled, can be pinched (1x to 4x of the shown size) and dragged
 * while zoomed. Until the first pinch the item's own scale type is kept; resetZoom goes back to
 * it. A tap without a drag or pinch still clicks.
 */
public class TouchImageView extends ImageView {

	private static final float MAX_SCALE = 4f;

	private boolean zoomEnable = false;
	private float scale = 1f;
	private Matrix matrix = new Matrix();
	private ScaleType baseScaleType;
	private ScaleGestureDetector scaleDetector;
	private PointF last = new PointF();
	private PointF start = new PointF();
	private boolean moved;

	public TouchImageView(Context context) {
		super(context);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
	}

	public void setZoomEnable(boolean zoomEnable) {
		this.zoomEnable = zoomEnable;
		if (!zoomEnable)
			resetZoom();
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		// A scale type set while zoomed is the one resetZoom returns to.
		if (baseScaleType != null && scaleType != ScaleType.MATRIX)
			baseScaleType = scaleType;
		else
			super.setScaleType(scaleType);
	}

	public boolean isZoomed() {
		return scale > 1f;
	}

	public void resetZoom() {
		scale = 1f;
		matrix.reset();
		if (baseScaleType != null) {
			ScaleType type = baseScaleType;
			baseScaleType = null;
			super.setScaleType(type);
		}
	}

	/**
	 * Zooms by factor around (focusX, focusY), keeping the scale between 1 and MAX_SCALE.
	 */
	public void zoom(float factor, float focusX, float focusY) {
		if (getDrawable() == null || getWidth() == 0 || getHeight() == 0)
			return;
		if (baseScaleType == null) {
			// The first zoom takes over the matrix the current scale type shows.
			matrix.set(baseMatrix());
			baseScaleType = getScaleType();
			super.setScaleType(ScaleType.MATRIX);
		}
		float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
		factor = newScale / scale;
		scale = newScale;
		matrix.postScale(factor, factor, focusX, focusY);
		fixTrans();
	}

	private Matrix baseMatrix() {
		Drawable d = getDrawable();
		Matrix m = new Matrix();
		RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		RectF dst = new RectF(0, 0, getWidth(), getHeight());
		if (getScaleType() == ScaleType.FIT_XY || src.width() <= 0 || src.height() <= 0)
			m.setRectToRect(src, dst, Matrix.ScaleToFit.FILL);
		else
			m.set(getImageMatrix());
		return m;
	}

	/**
	 * Keeps the zoomed image over the view: an image wider than the view may not leave a gap at
	 * either side, a narrower one is centred. The same holds vertically.
	 */
	public void fixTrans() {
		if (baseScaleType == null || getDrawable() == null)
			return;
		RectF r = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
		matrix.mapRect(r);
		float dx = fixOffset(r.left, r.right, getWidth());
		float dy = fixOffset(r.top, r.bottom, getHeight());
		matrix.postTranslate(dx, dy);
		setImageMatrix(matrix);
	}

	private static float fixOffset(float min, float max, float size) {
		if (max - min <= size)
			return (size - (max - min)) / 2 - min;
		if (min > 0)
			return -min;
		if (max < size)
			return size - max;
		return 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!zoomEnable || getDrawable() == null)
			return super.onTouchEvent(event);

		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				last.set(event.getX(), event.getY());
				start.set(last);
				moved = false;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				moved = true;
				break;
			case MotionEvent.ACTION_MOVE:
				if (Math.abs(event.getX() - start.x) > 10 || Math.abs(event.getY() - start.y) > 10)
					moved = true;
				if (!scaleDetector.isInProgress() && baseScaleType != null && event.getPointerCount() == 1) {
					matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
					fixTrans();
				}
				last.set(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_POINTER_UP:
				int keep = event.getActionIndex() == 0 ? 1 : 0;
				last.set(event.getX(keep), event.getY(keep));
				break;
			case MotionEvent.ACTION_UP:
				if (!moved)
					performClick();
				break;
		}
		return true;
	}
}
