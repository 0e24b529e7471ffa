/*
 * A ViewGroup that holds a content view plus four slide-in menus, children 0 to 4 in the order
 * content, left, right, top and bottom, and shows one menu at a time. onMeasure and onLayout size
 * every child and park each menu just outside the matching edge, recording its width or height.
 * onTouch follows a gesture: detectDirectionIfNotExist picks the menu a drag drives, each move
 * shifts that menu by a translation clamped to its size, and release animates it fully open or
 * closed. The open flag and active menu type are static, so all instances share them. The content
 * fades from alpha 1 toward 0.2 as a menu opens.
 */
package com.quaberix.flexcoder2.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;

/**
 * Children 0 to 4 must all exist, and children 0 to 4 must be ViewGroups, because measure and
 * layout cast them and call getChildCount on them.
 */
public class QSpaceLayout extends ViewGroup implements View.OnTouchListener {

    private final String TAG = QSpaceLayout.class.getSimpleName();
    private final boolean IS_LOGGING_ENABLED = false;
    /**
     * Pixel margin from the edges that ACTION_DOWN compares with the touch position.
     */
    private final int TOUCH_THRESHOLD = 50;
    // Set this to force in advans openning menu
    private final float MENU_AUTO_OPEN_THRESHOLD = 5;
    // Set this to force in advans closing menu
    private final float MENU_AUTO_CLOSE_THRESHOLD = 1f / 6;
    /**
     * Milliseconds for every open and close animation, passed to ViewPropertyAnimator.setDuration.
     */
    private final long OPEN_MENU_ANIM_DURATION = 250;
    /**
     * Content alpha while a menu is fully open; dragging fades the content toward this value in a
     * straight line.
     */
    private final float CONTENT_MIN_ALPHA = 0.2f;
    private final float CONTENT_MAX_ALPHA = 1;
    /**
     * Gesture coordinates local to this view: down is the ACTION_DOWN point, before is the
     * previous move event and curr is the latest one; release sets all of them back to 0.
     */
    private float downX;
    private float beforeX;
    private float currX;
    private float downY;
    private float beforeY;
    private float currY;
    /**
     * True once a move event has an active menu type, and only then does ACTION_MOVE translate a
     * menu.
     */
    private boolean isDragging = false;
    private boolean isAvailableDragging = false;
    /**
     * Static, so it is shared by every instance; openning sets it and closing clears it.
     */
    public static boolean isMenuOpenned = false;
    /**
     * When true, the content gets the same translation as the menu, both while dragging and during
     * the animations.
     */
    private boolean slideTogether = false;
    /**
     * Zero until the first pre-draw pass records them, and recorded only once after that.
     */
    private int mWidth, mHeight;
    /**
     * taken from the menus' measured width and height
     */
    private int mLeftMenuWidth, mTopMenuHeight, mRightMenuWidth, mBottomMenuHeight;

    public enum MENU_TYPE {
        NONE, LEFT, TOP, RIGHT, BOTTOM
    }

    /**
     * Stays NONE until a drag direction is picked, and stays set while the menu is open, so later
     * drags keep driving the same menu until closing resets it.
     */
    private static MENU_TYPE mActiveMenuType = MENU_TYPE.NONE;

    private View mContentView, mLeftMenu, mRightMenu, mTopMenu, mBottomMenu;

    public QSpaceLayout(Context context) {
        super(context);
        init();
    }

    public QSpaceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public QSpaceLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Registers a one-shot pre-draw listener that records the view size, caches children by index,
     * and makes this view its own touch listener so onTouch gets every gesture.
     */
    private void init() {
        this.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself first, so the size is captured only once and later
                // resizes are not recorded; returning true lets the draw go ahead.
                QSpaceLayout.this.getViewTreeObserver().removeOnPreDrawListener(this);
                QSpaceLayout.this.mWidth = QSpaceLayout.this.getWidth();
                QSpaceLayout.this.mHeight = QSpaceLayout.this.getHeight();
                return true;
            }
        });

        this.mContentView = this.getChildAt(0);
        this.mLeftMenu = this.getChildAt(1);
        this.mRightMenu = this.getChildAt(2);
        this.mTopMenu = this.getChildAt(3);
        this.mBottomMenu = this.getChildAt(4);
        this.setOnTouchListener(this);
    }

    /**
     * Does nothing while no menu is open; otherwise it calls the close method of the active menu.
     * A NONE type matches no case and is skipped.
     */
    public void closeOpennedMenu() {
        if (this.isMenuOpenned) {
            switch (mActiveMenuType) {
                case LEFT:
                    this.closeLeftMenu();
                    break;
                case TOP:
                    this.closeTopMenu();
                    break;
                case RIGHT:
                    this.closeRightMenu();
                    break;
                case BOTTOM:
                    this.closeBottomMenu();
                    break;
            }
        }
    }

    /**
     * Returns NONE while closed, even if a drag in progress has already set an active type.
     */
    public static MENU_TYPE getOpennedMenuType() {
        if (isMenuOpenned) {
            return mActiveMenuType;
        } else {
            return MENU_TYPE.NONE;
        }
    }

    /**
     * @param widthMeasureSpec  (layout_width)
     * @param heightMeasureSpec (layout_height)
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The sizes are taken from the parent specs whatever their mode; each direct child is then
        // measured AT_MOST the full size.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // our measurements
        int widthMode = MeasureSpec.UNSPECIFIED;
        int heightMode = MeasureSpec.UNSPECIFIED;

        // These specs carry the full size in UNSPECIFIED mode; they are used for the content's own
        // children and for this view's own dimension.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, widthMode);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, heightMode);

        // content
        this.getChildAt(0).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
        // content children get the container's size
        for (int i = 0; i < ((ViewGroup) this.getChildAt(0)).getChildCount(); i++) {
            ((ViewGroup) this.getChildAt(0)).getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }

        // left menu
        this.getChildAt(1).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
        // right menu
        this.getChildAt(2).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
        // top menu
        this.getChildAt(3).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
        // bottom menu
        this.getChildAt(4).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));

        // UNSPECIFIED mode bits are zero, so the packed spec equals the plain size, and the view
        // measures to exactly the size the parent offered.
        this.setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Turns the parent-relative bounds into local ones: bounds (10, 20, 490, 820) give r = 480
        // and b = 800, and the content fills (0, 0, 480, 800).
        r -= l;
        b -= t;
        l = 0;
        t = 0;
        // content
        this.getChildAt(0).layout(l, t, r, b);
        // content

        // left menu
        this.mLeftMenuWidth = this.getChildAt(1).getMeasuredWidth();
        // The menu spans its measured width just left of the content's left edge.
        this.getChildAt(1).layout(l - mLeftMenuWidth, t, l, b);
        // The left menu sits from minus its width to 0, off-screen until it is translated right by
        // its width; its wide children are then clipped to it.
        for (int i = 0; i < ((ViewGroup) this.getChildAt(1)).getChildCount(); i++) {
            this.childReLayout(((ViewGroup) this.getChildAt(1)).getChildAt(i), (float) this.mLeftMenuWidth / this.mWidth);
        }
        // left menu

        // right menu
        this.mRightMenuWidth = this.getChildAt(2).getMeasuredWidth();
        // Parked just past the right edge; opening moves it by minus its width.
        this.getChildAt(2).layout(r, t, r + mRightMenuWidth, b);
        for (int i = 0; i < ((ViewGroup) this.getChildAt(2)).getChildCount(); i++) {
            this.childReLayout(((ViewGroup) this.getChildAt(2)).getChildAt(i), (float) this.mRightMenuWidth / this.mWidth);
        }
        // right menu

        // top menu
        this.mTopMenuHeight = this.getChildAt(3).getMeasuredHeight();
        // Parked above the top edge with the full width and its measured height.
        this.getChildAt(3).layout(l, t - mTopMenuHeight, r, t);
        for (int i = 0; i < ((ViewGroup) this.getChildAt(3)).getChildCount(); i++) {
            this.childReLayout(((ViewGroup) this.getChildAt(3)).getChildAt(i), (float) this.mTopMenuHeight / this.mHeight);
        }
        // top menu

        // bottom menu
        this.mBottomMenuHeight = this.getChildAt(4).getMeasuredHeight();
        // Parked below the bottom edge; opening moves it up by its height.
        this.getChildAt(4).layout(l, b, r, b + mBottomMenuHeight);
        for (int i = 0; i < ((ViewGroup) this.getChildAt(4)).getChildCount(); i++) {
            this.childReLayout(((ViewGroup) this.getChildAt(4)).getChildAt(i), (float) this.mBottomMenuHeight / this.mHeight);
        }
        // bottom menu
    }

    /**
     * A menu child that matches its parent or is wider than its menu is cut to the menu's
     * width, keeping its current left edge. The ratio argument is not read.
     */
    private void childReLayout(View view, float ratio) {
        // Changes the child's LayoutParams in place and lays it out at once; the parent width is
        // already current because the menu was laid out just before. Example: a MATCH_PARENT child
        // at left 0 in a 300 px menu is laid out from 0 to 300.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int menuWidth = ((View) view.getParent()).getWidth();
        if (params.width == LayoutParams.MATCH_PARENT || params.width == LayoutParams.MATCH_PARENT || params.width > menuWidth) {
            // todo detect correct layout_width and layout_height
            params.width = menuWidth;
            view.layout(view.getLeft(), view.getTop(), view.getLeft() + params.width, view.getBottom());
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every branch returns true, so this view consumes the whole gesture.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // All three positions start equal, so the first move delta is measured from the
                // down point.
                downX = event.getX();
                beforeX = downX;
                currX = downX;
                downY = event.getY();
                beforeY = downY;
                currY = downY;
                // TODO when deterministic open side(right or left)
                isAvailableDragging = (currX <= this.TOUCH_THRESHOLD) || (currX <= this.mWidth - this.TOUCH_THRESHOLD) || currY <= this.TOUCH_THRESHOLD || (currY <= this.mHeight - this.TOUCH_THRESHOLD);
                return true;
            case MotionEvent.ACTION_MOVE:
                // detection MoveType(X or Y) and IN_MOVE state
                currX = event.getX();
                currY = event.getY();

                // The menu is chosen on a move event only while no type is active; after that the
                // same menu is driven until it closes.
                this.detectDirectionIfNotExist();
                if (this.isDragging) {
                    float translationX = 0;
                    float translationY = 0;
                    float tmpX = 0;
                    float tmpY = 0;
                    switch (this.mActiveMenuType) {
                        case LEFT:
                            // The delta is added to the menu's current translation and clamped to
                            // the range 0 to width; a finger beyond the menu width snaps it fully
                            // open. Example: width 300, translation 100, move +40 gives 140, and
                            // alpha is 1 - 0.8 × 140/300 ≈ 0.63.
                            tmpX = (currX - beforeX);
                            translationX = currX >= this.mLeftMenuWidth ? this.mLeftMenuWidth : this.getChildAt(1).getTranslationX() + tmpX;
                            translationX = translationX >= this.mLeftMenuWidth ? this.mLeftMenuWidth : (translationX <= 0 ? 0 : translationX);
                            this.getChildAt(1).setTranslationX(translationX);
                            this.changeContentAlpha(translationX / this.mLeftMenuWidth);
                            if (this.slideTogether)
                                this.getChildAt(0).setTranslationX(translationX);
                            break;
                        case RIGHT:
                            tmpX = (currX - beforeX);
                            // Mirror of the left case, with translation in the range minus width
                            // to 0. Example: view 1080 px and menu 300 px, a finger at 700 (at
                            // most 780) snaps the translation to -300.
                            translationX = currX <= this.mWidth - this.mRightMenuWidth ? this.mRightMenuWidth * -1 : this.getChildAt(2).getTranslationX() + tmpX;
                            translationX = translationX <= -this.mRightMenuWidth ? -this.mRightMenuWidth : (translationX >= 0 ? 0 : translationX);
                            this.getChildAt(2).setTranslationX(translationX);
                            this.changeContentAlpha(translationX / -this.mRightMenuWidth);
                            if (this.slideTogether)
                                this.getChildAt(0).setTranslationX(translationX);
                            break;
                        case TOP:
                            tmpY = (currY - beforeY);
                            // Same rule as the left case, on the Y axis with the menu height.
                            translationY = currY >= this.mTopMenuHeight ? this.mTopMenuHeight : this.getChildAt(3).getTranslationY() + tmpY;
                            translationY = translationY >= this.mTopMenuHeight ? this.mTopMenuHeight : (translationY <= 0 ? 0 : translationY);
                            this.getChildAt(3).setTranslationY(translationY);
                            this.changeContentAlpha(translationY / this.mTopMenuHeight);
                            if (this.slideTogether)
                                this.getChildAt(0).setTranslationY(translationY);
                            break;
                        case BOTTOM:
                            tmpY = (currY - beforeY);
                            // Mirror of the top case: translation stays in the range minus height
                            // to 0, and a finger above mHeight minus the height snaps it fully
                            // open.
                            translationY = currY <= this.mHeight - this.mBottomMenuHeight ? this.mBottomMenuHeight * -1 : this.getChildAt(4).getTranslationY() + tmpY;
                            translationY = translationY <= -this.mBottomMenuHeight ? -this.mBottomMenuHeight : (translationY >= 0 ? 0 : translationY);
                            this.getChildAt(4).setTranslationY(translationY);
                            this.changeContentAlpha(translationY / -this.mBottomMenuHeight);
                            if (this.slideTogether)
                                this.getChildAt(0).setTranslationY(translationY);
                            break;
                    }
                }
                // Updated after each move, so the next delta covers only the next event's
                // movement.
                beforeX = currX;
                beforeY = currY;
                break;
            // On release the active menu either finishes opening or closes, based on how far it
            // travelled and the net direction of the gesture.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_MASK:

                // behavior when slide to left or right or top or bottom menu
                // mmm... temporary fixed ACTION_CANCEL

                float translationX = 0;
                float translationY = 0;
                boolean isLeftDirection;
                boolean isRightDirection;
                boolean isUpDirection;
                boolean isDownDirection;
                switch (this.mActiveMenuType) {
                    case LEFT:
                        translationX = this.getChildAt(1).getTranslationX();
                        isRightDirection = currX > downX;
                        // Opens only if the finger ended right of its down point and the
                        // translation is above one fifth of the width. Example: width 300 gives a
                        // threshold of 60, so 75 opens and 50 closes.
                        if (isRightDirection && translationX > this.mLeftMenuWidth / this.MENU_AUTO_OPEN_THRESHOLD) {
                            this.openLeftMenu();
                        } else {
                            this.closeLeftMenu();
                        }
                        break;
                    case RIGHT:
                        translationX = this.getChildAt(2).getTranslationX();
                        isLeftDirection = currX < downX;
                        // Mirror rule: the finger must end left of its down point and the
                        // translation must be below minus one fifth of the width.
                        if (isLeftDirection && translationX < -this.mRightMenuWidth / this.MENU_AUTO_OPEN_THRESHOLD) {
                            this.openRightMenu();
                        } else {
                            this.closeRightMenu();
                        }
                        break;
                    case TOP:
                        translationY = this.getChildAt(3).getTranslationY();
                        isDownDirection = currY > downY;
                        if (isDownDirection && translationY > this.mTopMenuHeight / this.MENU_AUTO_OPEN_THRESHOLD) {
                            this.openTopMenu();
                        } else {
                            this.closeTopMenu();
                        }
                        break;
                    case BOTTOM:
                        translationY = this.getChildAt(4).getTranslationY();
                        isUpDirection = currY < downY;
                        if (isUpDirection && translationY < -this.mBottomMenuHeight / this.MENU_AUTO_OPEN_THRESHOLD) {
                            this.openBottomMenu();
                        } else {
                            this.closeBottomMenu();
                        }
                        break;
                }
                // Only the gesture state is reset here; the active type is cleared by closing, so
                // an opened menu keeps it.
                this.isDragging = false;
                this.downY = this.downX = 0;
                this.beforeY = this.currY = 0;
                this.beforeX = this.currX = 0;
                break;
            default:
                return true;
        }
        return true;
    }

    /**
     * Alpha is 1 - 0.8 × ratio, so ratio 0 gives 1, 0.5 gives 0.6 and 1 gives 0.2; the callers
     * pass clamped translations, which keep the ratio between 0 and 1.
     */
    private void changeContentAlpha(float ratio) {
        this.getChildAt(0).setAlpha(this.CONTENT_MAX_ALPHA - (80 * ratio) / 100);
    }

    /**
     * Picks a menu only when none is active and none is open, using the larger component of the
     * latest move delta. Equal deltas take the vertical branch, and zero movement leaves NONE.
     * isDragging is refreshed on every call.
     */
    private void detectDirectionIfNotExist() {
        if (this.mActiveMenuType == MENU_TYPE.NONE) {
            this.isAvailableDragging = false;
            float distanceX = Math.abs(currX - beforeX);
            float distanceY = Math.abs(currY - beforeY);
            if (!this.isMenuOpenned) {
                if (distanceX > distanceY) {
                    // Example: with a 300 px left menu, a finger moving left at x = 500 picks
                    // RIGHT, while one moving left at x = 200 picks nothing.
                    if ((currX < beforeX) && (currX > this.mLeftMenuWidth)) {
                        this.mActiveMenuType = MENU_TYPE.RIGHT;
                    } else if (currX > beforeX) {
                        this.mActiveMenuType = MENU_TYPE.LEFT;
                    }
                } else {
                    if (currY < beforeY && currY > this.mTopMenuHeight) {
                        this.mActiveMenuType = MENU_TYPE.BOTTOM;
                    } else if (beforeY < currY) {
                        this.mActiveMenuType = MENU_TYPE.TOP;
                    }
                }
            }
        }
        this.isDragging = this.mActiveMenuType != MENU_TYPE.NONE;
    }

    /***---------------- Open/Close Stuff ---------------- ***/

    private void openning() {
        // The state and the minimum alpha are set at once, while the menu's translation is still
        // animating.
        isMenuOpenned = true;
        this.getChildAt(0).setAlpha(this.CONTENT_MIN_ALPHA);
    }

    private void closing() {
        // Clearing the type lets the next drag pick a menu again.
        this.mActiveMenuType = MENU_TYPE.NONE;
        this.isMenuOpenned = false;
        this.getChildAt(0).setAlpha(this.CONTENT_MAX_ALPHA);
    }

    /**
     * Same as closeOpennedMenu.
     */
    public void closeMenu() {
        this.closeOpennedMenu();
    }

    /**
     * Left Methods
     */
    private void openLeftMenu() {
        // Animates the translation to the full width with an accelerating curve, then marks the
        // menu open right away instead of at the end of the animation.
        this.getChildAt(1).animate().translationX(this.mLeftMenuWidth).setDuration(this.OPEN_MENU_ANIM_DURATION).setInterpolator(new AccelerateInterpolator()).start();
        if (this.slideTogether)
            this.getChildAt(0).animate().translationX(this.mLeftMenuWidth).setDuration(this.OPEN_MENU_ANIM_DURATION).setInterpolator(new AccelerateInterpolator()).start();
        this.openning();
    }

    private void closeLeftMenu() {
        // Animates back to the parked position and resets the open state at once.
        this.getChildAt(1).animate().translationX(0).setDuration(this.OPEN_MENU_ANIM_DURATION).setInterpolator(new AccelerateInterpolator()).start();
        if (this.slideTogether)
            this.getChildAt(0).animate().translationX(0).setDuration(this.OPEN_MENU_ANIM_DURATION).setInterpolator(new AccelerateInterpolator()).start();
        this.closing();
    }

    /**
     * Right Methods
     */
    private void openRightMenu() {
        // Opens leftward, so the target translation is negative.
        this.getChildAt(2).animate().translationX(-this.mRightMenuWidth).setDuration(this.OPEN_MENU_ANIM_DURATION).setInterpolator(new AccelerateInterpolator()).start();
        if (this.slideTogether)
            this.getChildAt(0).animate().translationX(-this.mRightMenuWidth).setDuration(this.OPEN_MENU_ANIM_DURATION).setInterpolator(new AccelerateInterpolator()).start();
        this.openning();
    }

    private void closeRightMenu() {
        this.getChildAt(2).animate().translationX(0).setDuration(this.OPEN_MENU_ANIM_DURATION).setInterpolator(new AccelerateInterpolator()).start();
        if (this.slideTogether)
            this.getChildAt(0).animate().translationX(0).setDuration(this.OPEN_MENU_ANIM_DURATION).setInterpolator(new AccelerateInterpolator()).start();
        this.closing();
    }

    /**
     * Top Methods
     */
    private void openTopMenu() {
        // Slides down by the menu height.
        this.getChildAt(3).animate().translationY(this.mTopMenuHeight).setDuration(this.OPEN_MENU_ANIM_DURATION).setInterpolator(new AccelerateInterpolator()).start();
        if (this.slideTogether)
            this.getChildAt(0).animate().translationY(this.mTopMenuHeight).setDuration(this.OPEN_MENU_ANIM_DURATION).setInterpolator(new AccelerateInterpolator()).start();
        this.openning();
    }

    private void closeTopMenu() {
        this.getChildAt(3).animate().translationY(0).setDuration(this.OPEN_MENU_ANIM_DURATION).setInterpolator(new AccelerateInterpolator()).start();
        if (this.slideTogether)
            this.getChildAt(0).animate().translationY(0).setDuration(this.OPEN_MENU_ANIM_DURATION).setInterpolator(new AccelerateInterpolator()).start();
        this.closing();
    }

    /**
     * Bottom Methods
     */
    private void openBottomMenu() {
        // Slides up, so the target translation is minus the menu height.
        this.getChildAt(4).animate().translationY(-this.mBottomMenuHeight).setDuration(this.OPEN_MENU_ANIM_DURATION).setInterpolator(new AccelerateInterpolator()).start();
        if (this.slideTogether)
            this.getChildAt(0).animate().translationY(-this.mBottomMenuHeight).setDuration(this.OPEN_MENU_ANIM_DURATION).setInterpolator(new AccelerateInterpolator()).start();
        this.openning();
    }

    private void closeBottomMenu() {
        this.getChildAt(4).animate().translationY(0).setDuration(this.OPEN_MENU_ANIM_DURATION).setInterpolator(new AccelerateInterpolator()).start();
        if (this.slideTogether)
            this.getChildAt(0).animate().translationY(0).setDuration(this.OPEN_MENU_ANIM_DURATION).setInterpolator(new AccelerateInterpolator()).start();
        this.closing();
    }
}
