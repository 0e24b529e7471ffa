// Stand-in for MuPDF's ReaderView (com.artifex.mupdf), the parent of the first commit's ReaderViewVertical.
// Own code, written from what ReaderViewVertical and PdfView use: an AdapterView that keeps the current
// page and its two neighbours as children, pages sideways, scrolls with the finger, flings with a
// Scroller, zooms with a pinch, and settles a page once it stops moving.
package com.artifex.mupdf;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import java.util.LinkedList;

public class ReaderView extends AdapterView<Adapter>
		implements Runnable, GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener {

	public enum DISPLAY_STYLE { FILL_WIDTH, FIT_PAGE }

	protected static final int MOVING_DIAGONALLY = -1;
	protected static final int MOVING_LEFT = 1;
	protected static final int MOVING_RIGHT = 2;
	protected static final int MOVING_UP = 3;
	protected static final int MOVING_DOWN = 4;

	private static final int GAP = 20;
	private static final float MIN_SCALE = 1.0f;
	private static final float MAX_SCALE = 5.0f;

	protected Adapter mAdapter;
	protected int mCurrent;
	protected boolean mResetLayout;
	protected final SparseArray<View> mChildViews = new SparseArray<View>(3);
	protected final LinkedList<View> mViewCache = new LinkedList<View>();
	protected boolean mUserInteracting;
	protected boolean mScaling;
	protected boolean mScrollDisabled;
	protected float mScale = 1.0f;
	protected int mXScroll;
	protected int mYScroll;
	protected GestureDetector mGestureDetector;
	protected ScaleGestureDetector mScaleGestureDetector;
	protected Scroller mScroller;
	protected int mScrollerLastX;
	protected int mScrollerLastY;
	protected DISPLAY_STYLE mDisplayStyle = DISPLAY_STYLE.FIT_PAGE;

	public ReaderView(Context context) {
		this(context, (AttributeSet) null);
	}

	public ReaderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ReaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mGestureDetector = new GestureDetector(context, this);
		mScaleGestureDetector = new ScaleGestureDetector(context, this);
		mScroller = new Scroller(context);
	}

	public ReaderView(Context context, DISPLAY_STYLE style) {
		this(context);
		mDisplayStyle = style;
	}

	public int getDisplayedViewIndex() {
		return mCurrent;
	}

	public void setDisplayedViewIndex(int i) {
		if (mAdapter == null || i < 0 || i >= mAdapter.getCount()) {
			return;
		}
		mCurrent = i;
		onMoveToChild(i);
		mResetLayout = true;
		requestLayout();
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		mChildViews.clear();
		removeAllViewsInLayout();
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return mChildViews.get(mCurrent);
	}

	/**
	 * Moves to the given page; MuPDF's ReaderView throws UnsupportedOperationException here
	 * instead.
	 */
	@Override
	public void setSelection(int position) {
		setDisplayedViewIndex(position);
	}

	// Hooks for subclasses.
	protected void onChildSetup(int i, View v) {
	}

	protected void onMoveToChild(int i) {
	}

	protected void onSettle(View v) {
	}

	protected void onUnsettle(View v) {
	}

	protected void onNotInUse(View v) {
	}

	/** One step of a fling or slide; once the scroller stops the current page settles. */
	@Override
	public void run() {
		if (!mScroller.isFinished()) {
			mScroller.computeScrollOffset();
			int x = mScroller.getCurrX();
			int y = mScroller.getCurrY();
			mXScroll += x - mScrollerLastX;
			mYScroll += y - mScrollerLastY;
			mScrollerLastX = x;
			mScrollerLastY = y;
			requestLayout();
			postOnAnimation(this);
		} else if (!mUserInteracting) {
			View v = mChildViews.get(mCurrent);
			if (v != null) {
				postSettle(v);
			}
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		mScroller.forceFinished(true);
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (!mScrollDisabled) {
			mXScroll -= distanceX;
			mYScroll -= distanceY;
			requestLayout();
		}
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (mScrollDisabled) {
			return true;
		}
		View v = mChildViews.get(mCurrent);
		if (v == null) {
			return true;
		}
		Rect bounds = getScrollBounds(v);
		// A fling sideways at the page's edge slides the neighbour in instead of scrolling.
		switch (directionOfTravel(velocityX, velocityY)) {
			case MOVING_LEFT:
				if (bounds.left >= 0 && mChildViews.get(mCurrent + 1) != null) {
					slideViewOntoScreen(mChildViews.get(mCurrent + 1));
					return true;
				}
				break;
			case MOVING_RIGHT:
				if (bounds.right <= 0 && mChildViews.get(mCurrent - 1) != null) {
					slideViewOntoScreen(mChildViews.get(mCurrent - 1));
					return true;
				}
				break;
			default:
				break;
		}
		mScrollerLastX = mScrollerLastY = 0;
		mScroller.fling(0, 0, (int) velocityX, (int) velocityY,
				bounds.left, bounds.right, bounds.top, bounds.bottom);
		postOnAnimation(this);
		return true;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		float previous = mScale;
		mScale = Math.min(Math.max(mScale * detector.getScaleFactor(), MIN_SCALE), MAX_SCALE);
		float factor = mScale / previous;
		View v = mChildViews.get(mCurrent);
		if (v != null) {
			// The point under the fingers stays where it is.
			int focusX = (int) detector.getFocusX() - (v.getLeft() + mXScroll);
			int focusY = (int) detector.getFocusY() - (v.getTop() + mYScroll);
			mXScroll += focusX - focusX * factor;
			mYScroll += focusY - focusY * factor;
			for (int i = 0; i < mChildViews.size(); i++) {
				measureView(mChildViews.valueAt(i));
			}
			requestLayout();
		}
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		mScaling = true;
		mXScroll = mYScroll = 0;
		mScrollDisabled = true;
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		mScaling = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleGestureDetector.onTouchEvent(event);
		if (!mScaling) {
			mGestureDetector.onTouchEvent(event);
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mUserInteracting = true;
		}
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			mScrollDisabled = false;
			mUserInteracting = false;
			View v = mChildViews.get(mCurrent);
			if (v != null) {
				if (mScroller.isFinished()) {
					slideViewOntoScreen(v);
				}
				if (mScroller.isFinished()) {
					postSettle(v);
				}
			}
		}
		requestLayout();
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < mChildViews.size(); i++) {
			measureView(mChildViews.valueAt(i));
		}
	}

	/** Pages side by side: the current page follows the scroll, its neighbours sit a gap away. */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return;
		}
		View cv = mChildViews.get(mCurrent);
		if (!mResetLayout) {
			// The next or previous page becomes current once the current one's edge passes mid-screen.
			if (cv != null) {
				int cvLeft = cv.getLeft() + mXScroll;
				if (cvLeft + cv.getMeasuredWidth() + GAP / 2 < getWidth() / 2 && mCurrent + 1 < mAdapter.getCount()) {
					postUnsettle(cv);
					post(this);
					mCurrent++;
					onMoveToChild(mCurrent);
				} else if (cvLeft - GAP / 2 >= getWidth() / 2 && mCurrent > 0) {
					postUnsettle(cv);
					post(this);
					mCurrent--;
					onMoveToChild(mCurrent);
				}
			}
			for (int i = mChildViews.size() - 1; i >= 0; i--) {
				int key = mChildViews.keyAt(i);
				if (key < mCurrent - 1 || key > mCurrent + 1) {
					recycle(mChildViews.valueAt(i));
					mChildViews.removeAt(i);
				}
			}
		} else {
			mResetLayout = false;
			mXScroll = mYScroll = 0;
			for (int i = 0; i < mChildViews.size(); i++) {
				recycle(mChildViews.valueAt(i));
			}
			mChildViews.clear();
		}

		boolean newView = mChildViews.get(mCurrent) == null;
		cv = getOrCreateChild(mCurrent);
		Point offset = subScreenSizeOffset(cv);
		int cvLeft = newView ? offset.x : cv.getLeft() + mXScroll;
		int cvTop = newView ? offset.y : cv.getTop() + mYScroll;
		mXScroll = mYScroll = 0;
		int cvRight = cvLeft + cv.getMeasuredWidth();
		int cvBottom = cvTop + cv.getMeasuredHeight();
		Point corr = getCorrection(getScrollBounds(cvLeft, cvTop, cvRight, cvBottom));
		if (!mUserInteracting && mScroller.isFinished()) {
			// At rest the page is pulled back onto the screen.
			cvLeft += corr.x;
			cvRight += corr.x;
			cvTop += corr.y;
			cvBottom += corr.y;
		} else if (cv.getMeasuredHeight() <= getHeight()) {
			// While moving, a page shorter than the screen only moves sideways.
			cvTop += corr.y;
			cvBottom += corr.y;
		}
		cv.layout(cvLeft, cvTop, cvRight, cvBottom);

		int middle = (cvTop + cvBottom) / 2;
		if (mCurrent > 0) {
			View lv = getOrCreateChild(mCurrent - 1);
			int gap = subScreenSizeOffset(lv).x + GAP + offset.x;
			lv.layout(cvLeft - lv.getMeasuredWidth() - gap, middle - lv.getMeasuredHeight() / 2,
					cvLeft - gap, middle + lv.getMeasuredHeight() / 2);
		}
		if (mCurrent + 1 < mAdapter.getCount()) {
			View rv = getOrCreateChild(mCurrent + 1);
			int gap = offset.x + GAP + subScreenSizeOffset(rv).x;
			rv.layout(cvRight + gap, middle - rv.getMeasuredHeight() / 2,
					cvRight + gap + rv.getMeasuredWidth(), middle + rv.getMeasuredHeight() / 2);
		}
		invalidate();
	}

	private void recycle(View v) {
		onNotInUse(v);
		mViewCache.add(v);
		removeViewInLayout(v);
	}

	protected View getOrCreateChild(int i) {
		View v = mChildViews.get(i);
		if (v == null) {
			v = mAdapter.getView(i, mViewCache.isEmpty() ? null : mViewCache.removeFirst(), this);
			addAndMeasureChild(i, v);
			onChildSetup(i, v);
		}
		return v;
	}

	protected void addAndMeasureChild(int i, View v) {
		ViewGroup.LayoutParams params = v.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		addViewInLayout(v, 0, params, true);
		mChildViews.append(i, v);
		measureView(v);
	}

	/** Sizes a page to the screen (its width for FILL_WIDTH, else the whole page) times the zoom. */
	protected void measureView(View v) {
		v.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		int w = Math.max(v.getMeasuredWidth(), 1);
		int h = Math.max(v.getMeasuredHeight(), 1);
		float fit = getWidth() / (float) w;
		if (mDisplayStyle != DISPLAY_STYLE.FILL_WIDTH) {
			fit = Math.min(fit, getHeight() / (float) h);
		}
		v.measure(MeasureSpec.makeMeasureSpec((int) (w * fit * mScale), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec((int) (h * fit * mScale), MeasureSpec.EXACTLY));
	}

	/** Centres a page smaller than the screen. */
	protected Point subScreenSizeOffset(View v) {
		return new Point(Math.max((getWidth() - v.getMeasuredWidth()) / 2, 0),
				Math.max((getHeight() - v.getMeasuredHeight()) / 2, 0));
	}

	/**
	 * How far a page with these edges may move so that it still covers the screen; a page smaller
	 * than the screen in one direction may only sit centred in it.
	 */
	protected Rect getScrollBounds(int left, int top, int right, int bottom) {
		int xmin = getWidth() - right;
		int xmax = -left;
		int ymin = getHeight() - bottom;
		int ymax = -top;
		if (xmin > xmax) {
			xmin = xmax = (xmin + xmax) / 2;
		}
		if (ymin > ymax) {
			ymin = ymax = (ymin + ymax) / 2;
		}
		return new Rect(xmin, ymin, xmax, ymax);
	}

	protected Rect getScrollBounds(View v) {
		return getScrollBounds(v.getLeft() + mXScroll, v.getTop() + mYScroll,
				v.getLeft() + v.getMeasuredWidth() + mXScroll, v.getTop() + v.getMeasuredHeight() + mYScroll);
	}

	/** The smallest move that brings a page within its scroll bounds. */
	protected Point getCorrection(Rect bounds) {
		return new Point(Math.min(Math.max(0, bounds.left), bounds.right),
				Math.min(Math.max(0, bounds.top), bounds.bottom));
	}

	protected void slideViewOntoScreen(View v) {
		Point corr = getCorrection(getScrollBounds(v));
		if (corr.x != 0 || corr.y != 0) {
			mScrollerLastX = mScrollerLastY = 0;
			mScroller.startScroll(0, 0, corr.x, corr.y, 400);
			postOnAnimation(this);
		}
	}

	protected void postSettle(final View v) {
		post(new Runnable() {
			@Override
			public void run() {
				onSettle(v);
			}
		});
	}

	protected void postUnsettle(final View v) {
		post(new Runnable() {
			@Override
			public void run() {
				onUnsettle(v);
			}
		});
	}

	/** A clear direction needs one velocity at least twice the other. */
	protected static int directionOfTravel(float vx, float vy) {
		if (Math.abs(vx) > 2 * Math.abs(vy)) {
			return vx > 0 ? MOVING_RIGHT : MOVING_LEFT;
		} else if (Math.abs(vy) > 2 * Math.abs(vx)) {
			return vy > 0 ? MOVING_DOWN : MOVING_UP;
		}
		return MOVING_DIAGONALLY;
	}
}
