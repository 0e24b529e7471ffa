/*
 * Custom view drawn over the camera preview. It darkens everything outside the framing rectangle
 * from CameraManager. Inside the frame it either shows a captured result bitmap or draws a border,
 * a pulsing laser line and dots for candidate result points. Points are added through
 * addPossibleResultPoint and consumed by onDraw, which swaps in a fresh list each time, so each
 * batch is drawn once brightly and then once faintly. While no result bitmap is set, onDraw
 * schedules its own repaint of the frame area every 80 ms.
 */
package com.quaberix.flexcoder.qrcode;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.quaberix.flexcoder2.activities.R;

import java.util.ArrayList;
import java.util.List;

public final class ViewfinderView extends View {
	/**
	 * Alpha steps cycled once per draw, so the laser fades up and down over eight frames, which is
	 * 640 ms at the 80 ms delay.
	 */
	private static final int[] SCANNER_ALPHA = { 0, 64, 128, 192, 255, 192, 128, 64 };
	private static final long ANIMATION_DELAY = 80L;
	/**
	 * Used for current candidate points and the result bitmap; points from the previous frame use
	 * half of it, 0x50.
	 */
	private static final int CURRENT_POINT_OPACITY = 0xA0;
	/**
	 * Cap on the pending point list; when it is exceeded, the oldest entries are trimmed.
	 */
	private static final int MAX_RESULT_POINTS = 20;

	private final Paint paint;
	private Bitmap resultBitmap;
	private final int maskColor;
	private final int resultColor;
	private final int frameColor;
	private final int laserColor;
	private final int resultPointColor;
	private int scannerAlpha;
	/**
	 * Points collected since the last draw; onDraw replaces this list rather than clearing it.
	 */
	private List<ResultPoint> possibleResultPoints;
	/**
	 * Points drawn in the previous frame, shown again smaller and dimmer; null when that draw had
	 * no new points.
	 */
	private List<ResultPoint> lastPossibleResultPoints;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);

		paint = new Paint();
		Resources resources = getResources();
		maskColor = resources.getColor(R.color.zxinglib_viewfinder_mask);
		resultColor = resources.getColor(R.color.zxinglib_result_view);
		frameColor = resources.getColor(R.color.zxinglib_viewfinder_frame);
		laserColor = resources.getColor(R.color.zxinglib_viewfinder_laser);
		resultPointColor = resources.getColor(R.color.zxinglib_possible_result_points);
		scannerAlpha = 0;
		possibleResultPoints = new ArrayList<ResultPoint>(5);
		lastPossibleResultPoints = null;
	}

	@Override
	public void onDraw(Canvas canvas) {
		Rect frame = CameraManager.get().getFramingRect();
		// With no framing rectangle, nothing is drawn and no follow-up repaint is scheduled, so
		// the animation starts only once a rectangle exists.
		if (frame == null) {
			return;
		}
		int width = canvas.getWidth();
		int height = canvas.getHeight();
		paint.setColor(resultBitmap != null ? resultColor : maskColor);
		// The four rectangles cover the areas above, left of, right of and below the frame; the +1
		// on right and bottom keeps the frame's edge pixels uncovered.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
		canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
		canvas.drawRect(0, frame.bottom + 1, width, height, paint);

		if (resultBitmap != null) {
			paint.setAlpha(CURRENT_POINT_OPACITY);
			canvas.drawBitmap(resultBitmap, null, frame, paint);
		} else {

			paint.setColor(frameColor);
			// Border two pixels thick on each side, drawn inside the frame bounds.
			canvas.drawRect(frame.left, frame.top, frame.right + 1, frame.top + 2, paint);
			canvas.drawRect(frame.left, frame.top + 2, frame.left + 2, frame.bottom - 1, paint);
			canvas.drawRect(frame.right - 1, frame.top, frame.right + 1, frame.bottom - 1, paint);
			canvas.drawRect(frame.left, frame.bottom - 1, frame.right + 1, frame.bottom + 1, paint);

			// Draw a "laser scanner" line through the middle to show decoding is active
			paint.setColor(laserColor);
			paint.setAlpha(SCANNER_ALPHA[scannerAlpha]);
			scannerAlpha = (scannerAlpha + 1) % SCANNER_ALPHA.length;
			// Example: a frame with top 100 and height 200 puts the laser's middle at y 200, drawn
			// three pixels high from 199 to 202.
			int middle = frame.height() / 2 + frame.top;
			canvas.drawRect(frame.left + 2, middle - 1, frame.right - 1, middle + 2, paint);

			Rect previewFrame = CameraManager.get().getFramingRectInPreview();
			// Result points are in preview-image coordinates, so they are scaled by the ratio of
			// the on-screen frame to the preview frame; 400 screen pixels over 200 preview pixels
			// gives 2.0.
			float scaleX = frame.width() / (float) previewFrame.width();
			float scaleY = frame.height() / (float) previewFrame.height();

			List<ResultPoint> currentPossible = possibleResultPoints;
			List<ResultPoint> currentLast = lastPossibleResultPoints;
			if (currentPossible.isEmpty()) {
				lastPossibleResultPoints = null;
			} else {
				// A new list is swapped in before drawing, so addPossibleResultPoint adds to that
				// list while the current one is iterated under its lock; the drawn list becomes
				// the previous set for the next frame.
				possibleResultPoints = new ArrayList<ResultPoint>(5);
				lastPossibleResultPoints = currentPossible;
				paint.setAlpha(CURRENT_POINT_OPACITY);
				paint.setColor(resultPointColor);
				synchronized (currentPossible) {
					for (ResultPoint point : currentPossible) {
						canvas.drawCircle(frame.left + (int)(point.getX() * scaleX), frame.top + (int)(point.getY() * scaleY), 6.0f, paint);
					}
				}
			}
			if (currentLast != null) {
				paint.setAlpha(CURRENT_POINT_OPACITY / 2);
				paint.setColor(resultPointColor);
				synchronized (currentLast) {
					for (ResultPoint point : currentLast) {
						canvas.drawCircle(frame.left + (int)(point.getX() * scaleX), frame.top + (int)(point.getY() * scaleY), 3.0f, paint);
					}
				}
			}

			// Request another update at the animation interval, repainting only the framing area,
			// not the entire viewfinder mask.
			postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
		}
	}

	/**
	 * Removing the bitmap brings back the scanning drawing and its scheduled repaints on the next
	 * onDraw.
	 */
	public void clearResult() {
		resultBitmap = null;
		invalidate();
	}

	/**
	 * While a result bitmap is set, onDraw schedules no further repaints, so the laser animation
	 * stops.
	 */
	public void drawResultBitmap(Bitmap barcode) {
		resultBitmap = barcode;
		invalidate();
	}

	public void addPossibleResultPoint(ResultPoint point) {
		List<ResultPoint> points = possibleResultPoints;
		synchronized (points) {
			points.add(point);
			int size = points.size();
			if (size > MAX_RESULT_POINTS) {
				// Trims the oldest entries down to half the cap: at 21 points, 11 are removed and
				// 10 are kept.
				points.subList(0, size - MAX_RESULT_POINTS / 2).clear();
			}
		}
	}
}
