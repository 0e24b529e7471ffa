/*
 * Hosts two children: child 0 is the content, filling the layout, and child 1 is a side menu laid
 * out just off the left edge. The menu slides in only by changing its translationX, from 0
 * (hidden) to mMenuWidth (fully shown). When slideTogether is set, the content is shifted by the
 * same amount. The layout is its own touch listener: a press near the left edge (or on an open
 * menu) starts a drag, moves make the menu follow the finger, and release animates it open or
 * closed. The open state lives in the static isMenuOpenned, so every instance shares it, and
 * mMenuWidth is only known after onLayout has run.
 */
package com.quaberix.flexcoder2.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;

import com.quaberix.flexcoder2.tools.Logger;

/**
 * The purpose of this class is set menu over content.
 *
 */
public class SpaceLayout extends ViewGroup implements View.OnTouchListener {
	private final String	TAG							= SpaceLayout.class.getSimpleName();
	//
	private View			contentView, menuView;
	//
	private int				mWidth, mHeight;
	/**
	 * beforeX is the previous x sample and currX the latest one; both are reset to 0 when the
	 * finger lifts.
	 */
	private float			beforeX, currX;
	/**
	 * THRESHOLD is the width in pixels of the left-edge strip where a press can start opening a
	 * closed menu.
	 */
	private int				THRESHOLD					= 50, STARTING = 5;
	/**
	 * isDragging is decided on press and gates all move handling; isOpenning records whether the
	 * last move went rightward, which release uses to pick open or closed.
	 */
	private boolean			isDragging					= false, isOpenning = false;
	/**
	 * Copied from the menu's measured width in onLayout; until then it is 0, so the clamp during a
	 * drag pins the menu at 0.
	 */
	private int				mMenuWidth					= 0;
	/**
	 * Static, so the flag is shared by all SpaceLayout instances and readable from other classes.
	 */
	public static boolean	isMenuOpenned				= false;
	/**
	 * When true, the content child gets the same translation as the menu, so both move as one.
	 */
	private boolean			slideTogether				= false;

	public SpaceLayout(Context context) {
		super(context);
		init();
	}

	public SpaceLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public SpaceLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * The pre-draw listener caches the layout's size on the first frame only, and returning true
	 * lets that frame draw.
	 */
	private void init() {
		getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			public boolean onPreDraw() {
				// Unregistering inside the callback makes it run once rather than before every
				// frame.
				getViewTreeObserver().removeOnPreDrawListener(this);
				mWidth = getWidth();
				mHeight = getHeight();
				return true;
			}
		});
		// Registering itself means onTouch receives the touch events that reach this view.
		this.setOnTouchListener(this);
		contentView = getChildAt(0);
		menuView = getChildAt(1);
	}

	/**
	 * We put the two children on the screen. The menu is placed left of the
	 * content, outside the visible area.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View contentView = getChildAt(0);
		// Child coordinates are relative to this view, so the content spans r - l by b - t.
		contentView.layout(0, 0, r - l, b - t);
		View menuView = getChildAt(1);
		int width = menuView.getMeasuredWidth();
		// The menu sits just left of the visible area, so translationX 0 hides it and translationX
		// mMenuWidth shows it fully. E.g. a width of 300 lays it out from -300 to 0, and shifting
		// it by 300 covers 0 to 300.
		menuView.layout(-width, 0, 0, b - t);
		// check if its children widths were set
		mMenuWidth = width;
		// The menu child must be a ViewGroup; any of its children with MATCH_PARENT or a width
		// above the menu's is clamped to the menu width and relaid in place. For example, with a
		// 300 px menu, a 400 px child becomes 300 px wide.
		for (int index = 0; index < ((ViewGroup) getChildAt(1)).getChildCount(); index++) {
			View view = ((ViewGroup) getChildAt(1)).getChildAt(index);
			LayoutParams params = view.getLayoutParams();
			if (params.width == LayoutParams.MATCH_PARENT || params.width == LayoutParams.MATCH_PARENT || params.width > mMenuWidth) {
				params.width = mMenuWidth;
				view.layout(view.getLeft(), view.getTop(), view.getLeft() + params.width, view.getBottom());

			}
		}

	}

	/**
	 * Both children are measured with the parent's offered size as an upper bound, and each child
	 * of the content is measured with no limit, which needs the content to be a ViewGroup.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.UNSPECIFIED;
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int heightMode = MeasureSpec.UNSPECIFIED;
		// UNSPECIFIED has zero mode bits, so these specs equal the plain sizes, and
		// setMeasuredDimension receives the full width and height offered by the parent.
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, widthMode);
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, heightMode);
		getChildAt(0).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
		for (int i = 0; i < ((ViewGroup) getChildAt(0)).getChildCount(); i++) {
			((ViewGroup) getChildAt(0)).getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(height, MeasureSpec.UNSPECIFIED));
		}
		// The menu's measured width from this call becomes mMenuWidth in the next onLayout.
		getChildAt(1).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
		setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * Acts only when the menu is flagged open and slides only the menu back to 0 over 250 ms. The
	 * flag clears at once, not when the animation ends.
	 */
	public void closeMenu(){
		if(isMenuOpenned){
			getChildAt(1).animate().translationX(0).setDuration(250).setInterpolator(new AccelerateInterpolator()).start();
			isMenuOpenned = false;
		}
	}

	/**
	 * Always returns true, so the whole gesture is consumed and the moves and release after a
	 * press arrive here.
	 */
	public boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			beforeX = event.getX();
			currX = beforeX;
			isOpenning = false;
			// When open, a press anywhere over the menu width starts a drag; when closed, only
			// within THRESHOLD of the left edge. For example, a closed menu drags on a press at
			// x=40 but not at x=60.
			if (isMenuOpenned) {
				isDragging = currX <= getChildAt(1).getMeasuredWidth() ? true : false;
			} else {
				isDragging = currX <= THRESHOLD ? true : false;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_MASK:
			// The final position is chosen from how far the menu is shown and from the direction
			// of the last move.
			float transpX = getChildAt(1).getTranslationX();
			// First rule: open if the last move went right and more than a fifth is shown, e.g.
			// over 60 px for a 300 px menu.
			if (isOpenning && transpX > (mMenuWidth / 5.0f)) {
				getChildAt(1).animate().translationX(mMenuWidth).setDuration(250).setInterpolator(new AccelerateInterpolator()).start();
				// if we slide together
				if (slideTogether) {
					getChildAt(0).animate().translationX(mMenuWidth).setDuration(150).setInterpolator(new AccelerateInterpolator()).start();
				}
				isMenuOpenned = true;
			} else {
				getChildAt(1).animate().translationX(0).setDuration(250).setInterpolator(new AccelerateInterpolator()).start();
				// if we slide together
				if (slideTogether) {
					getChildAt(0).animate().translationX(0).setDuration(250).setInterpolator(new AccelerateInterpolator()).start();
				}
				isMenuOpenned = false;
			}
			// Second rule, applied after the first, so isMenuOpenned ends with its value: open if
			// the last move went right or at least two thirds are shown. For a 300 px menu at 250
			// px after a leftward move, 250 ≥ 200 opens it.
			if (isOpenning || transpX >= (mMenuWidth / 3.0f) * 2.0f) {
				getChildAt(1).animate().translationX(mMenuWidth).setDuration(250).setInterpolator(new AccelerateInterpolator()).start();
				// if we slide together
				if (slideTogether) {
					getChildAt(0).animate().translationX(mMenuWidth).setDuration(250).setInterpolator(new AccelerateInterpolator()).start();
				}
				isMenuOpenned = true;
			} else {
				getChildAt(1).animate().translationX(0).setDuration(250).setInterpolator(new AccelerateInterpolator()).start();
				// if we slide together
				if (slideTogether) {
					getChildAt(0).animate().translationX(0).setDuration(250).setInterpolator(new AccelerateInterpolator()).start();
				}
				isMenuOpenned = false;
			}
			// Clearing the drag state makes the next gesture start from its own press.
			isDragging = false;
			beforeX = 0;
			currX = 0;
			break;
		// A secondary finger lifting is ignored; the gesture goes on until the primary release.
		case MotionEvent.ACTION_POINTER_UP:

			break;
		case MotionEvent.ACTION_MOVE:
			// Moves do nothing unless the press started a drag.
			if (isDragging) {
				currX = event.getX();
				float movement = currX - beforeX;
				Logger.debug("Diff = " + movement);
				float moveTo;
				// A finger beyond the menu width snaps it fully open; otherwise the menu shifts by
				// the finger's change since the last sample, e.g. 100 plus a 20 px move gives 120.
				if (event.getX() > mMenuWidth) {
					moveTo = mMenuWidth;
				} else {
					moveTo = getChildAt(1).getTranslationX() + movement;
				}
				// limit x to mMenuWidth, otherwise to 0
				moveTo = moveTo >= mMenuWidth ? mMenuWidth : (moveTo <= 0 ? 0 : moveTo);
				getChildAt(1).setTranslationX(moveTo);
				if (slideTogether) {
					getChildAt(0).setTranslationX(moveTo);
				}
				// Only the direction of this latest move is kept, so a final small leftward move
				// makes isOpenning false.
				isOpenning = currX > beforeX ? true : false;
				// Movement is measured from sample to sample, not from the press point.
				beforeX = currX;
			}
			break;
		}
		return true;
	}

}
