/*
 * Lays out three children: content filling the bounds, a left menu parked just past the left edge,
 * and a right menu just past the right edge. A menu slides in or out by animating its horizontal
 * translation. Opening dims the content, covers it with a black overlay that closes the menu on
 * tap, and moves clickability to the menus; closing reverses this. The open flag and the active
 * menu type are static, so all instances share them and openedMenuType can be read without an
 * instance.
 */
package com.quaberix.flexcoder2.custom;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;

public class LeftRightMenuLayout extends ViewGroup {
	public static enum MENU_TYPE {
		NONE, LEFT, TOP, RIGHT, BOTTOM
	}

	private final String TAG = LeftRightMenuLayout.class.getSimpleName();

	/**
	 * Milliseconds used for every open and close slide.
	 */
	private final long OPEN_MENU_ANIM_DURATION = 300;
	/**
	 * Alpha for both the dimmed content and the black overlay while a menu is open; closing
	 * restores the content to CONTENT_MAX_ALPHA.
	 */
	private final float CONTENT_MIN_ALPHA = 0.7f;
	private final float CONTENT_MAX_ALPHA = 1f;

	/**
	 * Recorded once, at the first pre-draw pass.
	 */
	private int mWidth;
	private int mHeight;
	/**
	 * Copied from each menu's layout-params width on every layout pass; these are the distances
	 * the open animations translate by.
	 */
	private int mLeftMenuWidth;
	private int mRightMenuWidth;

	/**
	 * Black overlay added inside the content while a menu is open; tapping it calls closeMenu.
	 */
	View alphaLayer;
	/**
	 * When true, the content is translated by the same distance as the menu.
	 */
	private boolean slideTogether = false;

	/**
	 * Static and shared by all instances; LEFT or RIGHT selects which menu closeOpenedMenu
	 * animates back.
	 */
	private static MENU_TYPE mActiveMenuType = MENU_TYPE.NONE;

	public static boolean isMenuOpened = false;

	public LeftRightMenuLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public LeftRightMenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LeftRightMenuLayout(Context context) {
		super(context);
		init();
	}

	private void init() {
		// The listener removes itself, so the size is captured only on the first frame.
		ViewTreeObserver vto = getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				getViewTreeObserver().removeOnPreDrawListener(this);
				mWidth = getWidth();
				mHeight = getHeight();
				return true;
			}
		});
		alphaLayer = new View(getContext());
		alphaLayer.setBackgroundColor(Color.BLACK);
		alphaLayer.setAlpha(CONTENT_MIN_ALPHA);
		alphaLayer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				closeMenu();
			}
		});
	}

	/**
	 * Child order is fixed: index 0 is content, 1 the left menu, 2 the right menu; onMeasure
	 * throws when there are fewer than three children.
	 */
	public View getContent() {
		return getChildAt(0);
	}

	public View getLeftMenu() {
		return getChildAt(1);
	}

	public View getRightMenu() {
		return getChildAt(2);
	}

	/**
	 * Does nothing unless a menu is open; NONE and any other type fall through the switch without
	 * action.
	 */
	private void closeOpenedMenu() {
		if (isMenuOpened) {
			switch (mActiveMenuType) {
			case LEFT:
				closeLeftMenu();
				break;

			case RIGHT:
				closeRightMenu();
				break;
			}
		}
	}

	public static MENU_TYPE openedMenuType() {
		if (isMenuOpened)
			return mActiveMenuType;
		return MENU_TYPE.NONE;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int childCount = getChildCount();
		if (childCount < 3)
			throw new IllegalStateException(
					"LeftRightMenuLayout requires three children");

		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// UNSPECIFIED has zero mode bits, so these specs equal the plain sizes, and
		// setMeasuredDimension records widthSize and heightSize.
		int ws = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.UNSPECIFIED);
		int hs = MeasureSpec.makeMeasureSpec(heightSize,
				MeasureSpec.UNSPECIFIED);

		// measure child Views
		final View content = getContent();
		content.measure(
				MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST));

		ViewGroup.LayoutParams leftParams = getChildAt(1).getLayoutParams();
		ViewGroup.LayoutParams rightParams = getChildAt(2).getLayoutParams();

		final View leftMenu = getLeftMenu();
		// Each menu is limited to its layout-params width and to the full height.
		leftMenu.measure(
				MeasureSpec.makeMeasureSpec(leftParams.width,
						MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST));

		final View rightMenu = getRightMenu();
		rightMenu
				.measure(
						MeasureSpec.makeMeasureSpec(rightParams.width,
								MeasureSpec.AT_MOST),
						MeasureSpec.makeMeasureSpec(heightSize,
								MeasureSpec.AT_MOST));
		setMeasuredDimension(ws, hs);

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The left menu occupies l minus its width up to l, and the right menu r up to r plus its
		// width, both outside the bounds. Example: with l=0, r=1080 and a 300-pixel left menu, it
		// spans -300..0 until openLeftMenu translates it by 300 to 0..300.
		getContent().layout(l, t, r, b);

		int leftMenuWidth = getChildAt(1).getLayoutParams().width;
		mLeftMenuWidth = leftMenuWidth;
		getLeftMenu().layout(l - leftMenuWidth, t, l, b);

		int rightMenuWidth = getChildAt(2).getLayoutParams().width;
		mRightMenuWidth = rightMenuWidth;
		getRightMenu().layout(r, t, r + rightMenuWidth, b);
	}

	/**
	 * Sets the distance of the left menu.
	 */
	public void setLeftMenuWidth(int pixels) {
		final View leftMenu = getLeftMenu();
		LayoutParams params = leftMenu.getLayoutParams();
		params.width = pixels;
		// Reassigning the params and requesting layout makes onLayout place the menu again and
		// refresh mLeftMenuWidth for the next animation.
		leftMenu.setLayoutParams(params);
		leftMenu.requestLayout();
		requestLayout();
		invalidate();
	}

	/**
	 * Sets the distance of the right menu.
	 */
	public void setRightMenuWidth(int pixels) {
		final View rightMenu = getRightMenu();
		LayoutParams params = rightMenu.getLayoutParams();
		params.width = pixels;
		rightMenu.setLayoutParams(params);
		rightMenu.requestLayout();
		requestLayout();
		invalidate();
	}

	/**
	 * Common tasks to do to right before start a menu opening
	 */
	private void openning() {
		isMenuOpened = true;
		getContent().setAlpha(CONTENT_MIN_ALPHA);
		((ViewGroup) getContent()).addView(alphaLayer);
		getContent().setClickable(false);
		getLeftMenu().setClickable(true);
		getRightMenu().setClickable(true);
	}

	/**
	 * Common tasks to do after completed closing a menu
	 */
	private void closing() {
		isMenuOpened = false;
		mActiveMenuType = MENU_TYPE.NONE;
		getChildAt(0).setAlpha(CONTENT_MAX_ALPHA);
		((ViewGroup) getChildAt(0)).removeView(alphaLayer);
		getContent().setClickable(true);
		getLeftMenu().setClickable(false);
		getRightMenu().setClickable(false);
	}

	/**
	 * Closes through closeOpenedMenu, then clears the shared state again so it ends as NONE even
	 * when no menu was open.
	 */
	public void closeMenu() {
		closeOpenedMenu();
		mActiveMenuType = MENU_TYPE.NONE;
		isMenuOpened = false;
	}

	/**
	 * Create a translate animator
	 */
	private ObjectAnimator createTranslateAnimator(View target, float to,
			long duration) {
		// Hardware layer for the slide; the end listener sets the left menu child back to
		// LAYER_TYPE_NONE.
		target.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		// translationX is animated to an absolute target: a positive width slides the left menu
		// into view, a negative width slides the right menu in, and 0 returns either one to its
		// laid-out position.
		ObjectAnimator animator = ObjectAnimator.ofFloat(target, "translationX", to);
		animator.setDuration(duration);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				getChildAt(1).setLayerType(View.LAYER_TYPE_NONE, null);
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});
		return animator;
	}

	public void openLeftMenu() {
		mActiveMenuType = MENU_TYPE.LEFT;
		isMenuOpened = true;
		createTranslateAnimator(getLeftMenu(), mLeftMenuWidth,
				OPEN_MENU_ANIM_DURATION).start();

		if (slideTogether)
			createTranslateAnimator(getContent(), mLeftMenuWidth,
					OPEN_MENU_ANIM_DURATION).start();
		// Runs right after the animators start, so the open state and dimming apply immediately
		// rather than at the end of the slide.
		openning();
	}

	private void closeLeftMenu() {
		createTranslateAnimator(getLeftMenu(), 0f, OPEN_MENU_ANIM_DURATION)
				.start();

		if (slideTogether)
			createTranslateAnimator(getContent(), 0f, OPEN_MENU_ANIM_DURATION)
					.start();
		closing();
	}

	public void openRightMenu() {
		mActiveMenuType = MENU_TYPE.RIGHT;
		isMenuOpened = true;
		// The negative target moves the right menu leftward by its width, into the visible area.
		createTranslateAnimator(getRightMenu(), -mRightMenuWidth,
				OPEN_MENU_ANIM_DURATION).start();

		if (slideTogether)
			createTranslateAnimator(getContent(), -mRightMenuWidth,
					OPEN_MENU_ANIM_DURATION).start();
		openning();
	}

	private void closeRightMenu() {
		createTranslateAnimator(getRightMenu(), 0f, OPEN_MENU_ANIM_DURATION)
				.start();

		if (slideTogether)
			createTranslateAnimator(getContent(), 0f, OPEN_MENU_ANIM_DURATION)
					.start();
		// The state is reset as soon as the close slide starts, not when it finishes.
		closing();
	}
}
