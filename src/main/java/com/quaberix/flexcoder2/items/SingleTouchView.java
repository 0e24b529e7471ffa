package com.quaberix.flexcoder2.items;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import com.quaberix.flexcoder2.items.blackboard.BlackBoard;

/**
 * One-finger drawing surface of a BlackBoard: every stroke goes into one path, drawn with the
 * board's pen colour and size over its background colour.
 */
public class SingleTouchView extends View {

	private final BlackBoard board;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();

	public SingleTouchView(Context context, BlackBoard board) {
		super(context);
		this.board = board;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		setDrawingCacheEnabled(true);
		reloadPaint();
	}

	/**
	 * Takes the board's current pen colour, pen size and background colour.
	 */
	public void reloadPaint() {
		paint.setColor(board.getPenTextColor());
		paint.setStrokeWidth(board.getPensize());
		setBackgroundColor(board.getBgColor());
		invalidate();
	}

	public void clearScreen() {
		path.reset();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawPath(path, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				path.moveTo(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_UP:
				path.lineTo(event.getX(), event.getY());
				break;
			default:
				return false;
		}
		invalidate();
		return true;
	}
}
