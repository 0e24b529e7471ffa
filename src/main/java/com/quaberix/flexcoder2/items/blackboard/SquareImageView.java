/*
 * Shows an image in a square view by cutting the measured width or height down to the smaller of
 * the two, then draws a border of width 5 pixels over it. The border is white when isSelected is
 * true and gray otherwise.
 */
package com.quaberix.flexcoder2.items.blackboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {

	/**
	 * Read only in onDraw, so after changing it the caller must call invalidate() for the border
	 * colour to update.
	 */
	public boolean isSelected = false;
	private Paint strokePaint;

	public SquareImageView(Context context)
	{
		super(context);
		init();
	}

	public SquareImageView(Context context, @Nullable AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public SquareImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		strokePaint = new Paint();
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(5);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		// For example, a measured size of 120 by 80 becomes 80 by 80; when the two are equal
		// nothing changes.
		if (width < height) {
			height = width;
		} else {
			width = height;
		}

		// Set the width/height of view
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		strokePaint.setColor(isSelected ? Color.WHITE : Color.GRAY);

		// The rectangle is inset by one pixel from the clip bounds so the stroke does not fall
		// outside the drawable area.
		Rect rectangle_border = canvas.getClipBounds();
		canvas.drawRect(new Rect(1, 1, rectangle_border.right - 1, rectangle_border.bottom -1), strokePaint);
	}
}
