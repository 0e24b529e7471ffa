package com.quaberix.flexcoder2.items;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Finger-drawing surface of the blackboard. Each finished touch adds one drawing (a pen stroke, a
 * shape, a grid, an eraser stroke or a text) to a history; undo and redo move through that
 * history and clear empties it. Closed shapes are filled when a fill style is chosen.
 */
public class CanvasView extends View {

	public enum Mode { DRAW, ERASER, TEXT }

	public enum Drawer { PEN, LINE, RECTANGLE, TRIANGLE, CIRCLE, ELLIPSE, GRID }

	public enum LineType { NORMAL, DASHED, DOTTED, DASHED_DOTTED }

	public enum MyStyles { PAINT, CUSTOM }

	/**
	 * One entry of the history. Paints are copies, so later setting changes do not alter it.
	 */
	private static class Drawing {
		Path path;
		Paint strokePaint;
		Paint fillPaint;
		boolean eraser;
		String text;
		float x, y;
	}

	private final List<Drawing> history = new ArrayList<Drawing>();
	/**
	 * Number of history entries shown; entries past it are the ones redo brings back.
	 */
	private int historyPointer = 0;
	private Drawing current;

	private Mode mode = Mode.DRAW;
	private Drawer drawer = Drawer.PEN;
	private LineType lineType = LineType.NORMAL;
	private int baseColor = Color.WHITE;
	private int strokeColor = Color.BLACK;
	private float strokeWidth = 3;
	private int fillColor = Color.WHITE;
	private boolean fillEnabled = false;
	private int patternResID = 0;
	private String text = "";
	private float fontSize = 32;
	private Typeface fontFamily = Typeface.DEFAULT;
	private int gridRows = 2;
	private int gridColumns = 2;
	private float startX, startY;

	public CanvasView(Context context) {
		super(context);
		// BlackBoardExtended reads the drawing back through getDrawingCache.
		setDrawingCacheEnabled(true);
	}

	public void setMode(Mode mode) { this.mode = mode; }

	public void setDrawer(Drawer drawer) { this.drawer = drawer; }

	public void setLineType(LineType lineType) { this.lineType = lineType; }

	public void setPaintStrokeColor(int color) { this.strokeColor = color; }

	public void setPaintStrokeWidth(float width) { this.strokeWidth = width; }

	public void setPaintFillColor(int color) { this.fillColor = color; }

	public void setText(String text) { this.text = text; }

	public void setFontSize(float size) { this.fontSize = size; }

	public void setFontFamily(Typeface typeface) { this.fontFamily = typeface; }

	public void setBaseColor(int color) {
		this.baseColor = color;
		invalidate();
	}

	/**
	 * Grids drawn from now on get rows x columns cells (at least one each).
	 */
	public void setGridRowColumn(int rows, int columns) {
		this.gridRows = Math.max(1, rows);
		this.gridColumns = Math.max(1, columns);
	}

	/**
	 * Turns filling of closed shapes on or off; patternResID is a pattern drawable, 0 for the plain
	 * fill colour.
	 */
	public void setFillOptions(boolean filled, int patternResID) {
		this.fillEnabled = filled;
		this.patternResID = patternResID;
	}

	/**
	 * PAINT with STROKE draws outlines only, PAINT with another style fills with the fill colour,
	 * and CUSTOM fills with the repeated pattern drawable.
	 */
	public void setPaintStyle(MyStyles style, Paint.Style paintStyle, int patternResID) {
		if (style == MyStyles.CUSTOM) {
			setFillOptions(true, patternResID);
		} else {
			setFillOptions(paintStyle != Paint.Style.STROKE, 0);
		}
	}

	public void undo() {
		if (historyPointer > 0) {
			historyPointer--;
			invalidate();
		}
	}

	public void redo() {
		if (historyPointer < history.size()) {
			historyPointer++;
			invalidate();
		}
	}

	public void clear() {
		history.clear();
		historyPointer = 0;
		current = null;
		invalidate();
	}

	private Paint createStrokePaint() {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(strokeColor);
		float w = Math.max(1, strokeWidth);
		if (mode == Mode.ERASER) {
			// Erasing draws a wider stroke in the board colour, taken at draw time.
			paint.setStrokeWidth(w * 3);
		} else if (lineType == LineType.DASHED) {
			paint.setPathEffect(new DashPathEffect(new float[]{w * 4, w * 2}, 0));
		} else if (lineType == LineType.DOTTED) {
			paint.setPathEffect(new DashPathEffect(new float[]{1, w * 2}, 0));
		} else if (lineType == LineType.DASHED_DOTTED) {
			paint.setPathEffect(new DashPathEffect(new float[]{w * 4, w * 2, 1, w * 2}, 0));
		}
		return paint;
	}

	private Paint createFillPaint() {
		if (!fillEnabled)
			return null;
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(fillColor);
		if (patternResID != 0) {
			Bitmap pattern = BitmapFactory.decodeResource(getResources(), patternResID);
			// Only the pattern's alpha is kept, so the pattern shows in the fill colour.
			if (pattern != null)
				paint.setShader(new BitmapShader(pattern.extractAlpha(), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
		}
		return paint;
	}

	private boolean isClosedShape() {
		return drawer == Drawer.RECTANGLE || drawer == Drawer.TRIANGLE || drawer == Drawer.CIRCLE
				|| drawer == Drawer.ELLIPSE || drawer == Drawer.GRID;
	}

	/**
	 * Adds a drawing to the history, dropping what undo had taken back.
	 */
	private void addToHistory(Drawing drawing) {
		while (history.size() > historyPointer)
			history.remove(history.size() - 1);
		history.add(drawing);
		historyPointer = history.size();
	}

	/**
	 * Rebuilds the shape path of the current drawing from the touch start to (x, y).
	 */
	private void updateShape(Path path, float x, float y) {
		path.reset();
		float left = Math.min(startX, x), right = Math.max(startX, x);
		float top = Math.min(startY, y), bottom = Math.max(startY, y);
		switch (drawer) {
			case LINE:
				path.moveTo(startX, startY);
				path.lineTo(x, y);
				break;
			case RECTANGLE:
				path.addRect(left, top, right, bottom, Path.Direction.CW);
				break;
			case TRIANGLE:
				path.moveTo((left + right) / 2, top);
				path.lineTo(right, bottom);
				path.lineTo(left, bottom);
				path.close();
				break;
			case CIRCLE:
				path.addCircle(startX, startY, (float) Math.hypot(x - startX, y - startY), Path.Direction.CW);
				break;
			case ELLIPSE:
				path.addOval(new RectF(left, top, right, bottom), Path.Direction.CW);
				break;
			case GRID:
				path.addRect(left, top, right, bottom, Path.Direction.CW);
				for (int r = 1; r < gridRows; r++) {
					float gy = top + (bottom - top) * r / gridRows;
					path.moveTo(left, gy);
					path.lineTo(right, gy);
				}
				for (int c = 1; c < gridColumns; c++) {
					float gx = left + (right - left) * c / gridColumns;
					path.moveTo(gx, top);
					path.lineTo(gx, bottom);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				startX = x;
				startY = y;
				if (mode == Mode.TEXT) {
					current = null;
					break;
				}
				current = new Drawing();
				current.path = new Path();
				current.strokePaint = createStrokePaint();
				current.eraser = mode == Mode.ERASER;
				if (mode == Mode.DRAW && isClosedShape())
					current.fillPaint = createFillPaint();
				current.path.moveTo(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				if (current == null)
					break;
				if (mode == Mode.ERASER || drawer == Drawer.PEN)
					current.path.lineTo(x, y);
				else
					updateShape(current.path, x, y);
				break;
			case MotionEvent.ACTION_UP:
				if (mode == Mode.TEXT) {
					// A tap puts the text with its baseline at the touch point.
					if (text != null && text.length() > 0) {
						Drawing drawing = new Drawing();
						drawing.text = text;
						drawing.x = x;
						drawing.y = y;
						drawing.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
						drawing.strokePaint.setColor(strokeColor);
						drawing.strokePaint.setTextSize(fontSize);
						drawing.strokePaint.setTypeface(fontFamily);
						addToHistory(drawing);
					}
				} else if (current != null) {
					if (mode == Mode.ERASER || drawer == Drawer.PEN) {
						// A tap without a move still leaves a dot.
						current.path.lineTo(x + 0.1f, y);
					} else {
						updateShape(current.path, x, y);
					}
					addToHistory(current);
					current = null;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				current = null;
				break;
			default:
				return true;
		}
		invalidate();
		return true;
	}

	private void draw(Canvas canvas, Drawing drawing) {
		if (drawing.text != null) {
			canvas.drawText(drawing.text, drawing.x, drawing.y, drawing.strokePaint);
			return;
		}
		if (drawing.fillPaint != null)
			canvas.drawPath(drawing.path, drawing.fillPaint);
		if (drawing.eraser)
			drawing.strokePaint.setColor(baseColor);
		canvas.drawPath(drawing.path, drawing.strokePaint);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(baseColor);
		for (int i = 0; i < historyPointer; i++)
			draw(canvas, history.get(i));
		if (current != null)
			draw(canvas, current);
	}
}
