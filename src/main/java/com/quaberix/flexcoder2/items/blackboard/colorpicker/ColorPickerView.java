/*
 * The colour table is built once in the constructor and never changes; only the index in selected
 * changes. onTouchEvent maps a touch to a table index, stores it, asks for a redraw and notifies
 * listeners. onDraw paints the grid at the current view size and outlines the cell at that index.
 * getSelectedColor looks the index up for callers.
 */
package com.quaberix.flexcoder2.items.blackboard.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Colour palette: COLUMNS hues in full, light and dark rows, plus a row of greys from white to
 * black. A touch picks the cell under the finger, outlines it and tells every listener.
 */
public class ColorPickerView extends View {

	private static final int COLUMNS = 8;
	private static final int ROWS = 4;

	/**
	 * Stored row by row, so cell (row, column) sits at index row * COLUMNS + column; rows 0 to 3
	 * hold the full, light, dark and grey colours.
	 */
	private final int[] colors = new int[COLUMNS * ROWS];
	private final Paint cellPaint = new Paint();
	private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<OnColorChangedListener> listeners = new ArrayList<OnColorChangedListener>();
	/**
	 * -1 until the first touch; getSelectedColor then answers black and no outline is drawn.
	 */
	private int selected = -1;

	public ColorPickerView(Context context) {
		this(context, null);
	}

	public ColorPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		for (int c = 0; c < COLUMNS; c++) {
			// Hues step by 360 / 8 = 45 degrees, so column 3 gets hue 135.
			float hue = 360f * c / COLUMNS;
			colors[c] = Color.HSVToColor(new float[]{hue, 1f, 1f});
			colors[COLUMNS + c] = Color.HSVToColor(new float[]{hue, 0.45f, 1f});
			colors[2 * COLUMNS + c] = Color.HSVToColor(new float[]{hue, 1f, 0.5f});
			// Integer division spreads the greys evenly: c = 0 gives 255, c = 3 gives 255 - 765 /
			// 7 = 146, c = 7 gives 0.
			int grey = 255 - 255 * c / (COLUMNS - 1);
			colors[3 * COLUMNS + c] = Color.rgb(grey, grey, grey);
		}
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(4);
	}

	public void addOnColorChangedListener(OnColorChangedListener listener) {
		listeners.add(listener);
	}

	public int getSelectedColor() {
		return selected < 0 ? Color.BLACK : colors[selected];
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Float cell sizes let the grid fill the view exactly even when its size is not a multiple
		// of COLUMNS or ROWS.
		float w = (float) getWidth() / COLUMNS;
		float h = (float) getHeight() / ROWS;
		for (int i = 0; i < colors.length; i++) {
			float x = (i % COLUMNS) * w;
			float y = (i / COLUMNS) * h;
			cellPaint.setColor(colors[i]);
			canvas.drawRect(x, y, x + w, y + h, cellPaint);
		}
		if (selected >= 0) {
			float x = (selected % COLUMNS) * w;
			float y = (selected / COLUMNS) * h;
			// The outline contrasts with the picked cell: black on light colours, white on dark.
			framePaint.setColor(Color.luminance(colors[selected]) > 0.5f ? Color.BLACK : Color.WHITE);
			// Insetting by half the stroke width of 4 keeps the whole outline inside the picked
			// cell.
			canvas.drawRect(x + 2, y + 2, x + w - 2, y + h - 2, framePaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Guards the divisions below before the view has been laid out.
		if (getWidth() == 0 || getHeight() == 0)
			return false;
		// For a width of 800, x = 350 gives 350 * 8 / 800 = 3.5, which truncates to column 3.
		int column = (int) (event.getX() * COLUMNS / getWidth());
		int row = (int) (event.getY() * ROWS / getHeight());
		// A finger dragged past an edge still maps to the nearest edge cell.
		column = Math.max(0, Math.min(COLUMNS - 1, column));
		row = Math.max(0, Math.min(ROWS - 1, row));
		int index = row * COLUMNS + column;
		// Dragging within one cell does not repeat the redraw or the notifications.
		if (index != selected) {
			selected = index;
			invalidate();
			for (OnColorChangedListener l : listeners)
				l.onColorChanged(colors[index]);
		}
		// Consuming every event, including the first down, keeps the following move events coming
		// so dragging changes the pick.
		return true;
	}
}
