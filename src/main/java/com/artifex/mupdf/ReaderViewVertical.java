/*
 * Lays out pages from a ReaderView adapter as a vertical strip: the current page with its previous
 * page above and its next page below. Drag deltas from onScroll and setScrollAmount build up in
 * mXScroll/mYScroll, and the next onLayout adds them to the current page's position and then
 * clears them. onLayout moves to a neighbour page once the current one crosses the middle of the
 * view, and recycles any page outside the current ±1 into mViewCache. Flings and slide corrections
 * run through mScroller, and this view is posted as a Runnable to step it.
 */
package com.artifex.mupdf;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class ReaderViewVertical extends ReaderView {

    /**
     * Starts true and is cleared by the first touch event of any kind.
     */
    boolean isNotScaledYed = true;
    int counter = 0;

    public ReaderViewVertical(Context context) {
        super(context);
    }

    public ReaderViewVertical(Context context, AttributeSet set) {
        super(context, set);
    }

    public ReaderViewVertical(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
    }

    public ReaderViewVertical(Context context, DISPLAY_STYLE style) {
        super(context, style);
    }

    /**
     * Only accumulates the deltas; the page does not move until onLayout consumes
     * mXScroll/mYScroll. Returns true even while scrolling is disabled, so the gesture stays
     * consumed.
     */
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (!mScrollDisabled) {
            mXScroll -= distanceX;
            mYScroll -= distanceY;
            requestLayout();
        }
        return true;
    }

    public boolean onTouchEvent(MotionEvent event) {
        isNotScaledYed = false;
        mScaleGestureDetector.onTouchEvent(event);

        // The gesture detector is skipped during a pinch, so the same events cannot also scroll or
        // fling.
        if (!mScaling) mGestureDetector.onTouchEvent(event);

        if ((event.getActionMasked() == MotionEvent.ACTION_DOWN))
            mUserInteracting = true;
        if ((event.getActionMasked() == MotionEvent.ACTION_UP)) {
            mScrollDisabled = false;
            mUserInteracting = false;

            View cv = mChildViews.get(mCurrent);
            if (cv != null) {
                if (mScroller.isFinished()) {
                    slideViewOntoScreenHorizontally(cv);
                }
                // startScroll makes the scroller unfinished, so postSettle runs only when no slide
                // was started just above.
                if (mScroller.isFinished())
                    postSettle(cv);
            }
        }
        requestLayout();
        return true;
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View cv = mChildViews.get(mCurrent);

        // Removing children that are not adjacent to the current one keeps
        // memory usage down
        if (mResetLayout == false) { // if there is no layout reset
            if (cv != null) {
                // point.y is always 0 here, so the page advances once its bottom plus 10 px falls
                // above half the view height. Example: top -600, height 800, view height 800:
                // -600+800+10 = 210 < 400, so mCurrent moves to the next page.
                Point point = subScreenSizeOffset(cv);

                // if view's bottom is above the middle of the screen move to next
                if (cv.getTop() + cv.getMeasuredHeight() + point.y + 10 + mYScroll < getHeight() / 2
                        && mCurrent + 1 < mAdapter.getCount()) {
                    postUnsettle(cv);
                    post(this);
                    mCurrent++;
                    onMoveToChild(mCurrent);
                }
                // if view's top is below the middle of the screen move to previous
                if (cv.getTop() - point.y - 10 + mYScroll >= getHeight() / 2 && mCurrent > 0) {
                    postUnsettle(cv);
                    post(this);
                    mCurrent--;
                    onMoveToChild(mCurrent);
                }
            }
            int n = mChildViews.size();
            // The keys are copied first because removing entries from the SparseArray while
            // indexing it would shift later indices.
            int[] viewArray = new int[n];
            for (int x = 0; x < n; x++)
                viewArray[x] = mChildViews.keyAt(x);

            for (int x = 0; x < n; x++) {
                // Only the current page and its two neighbours stay attached; the others go to
                // mViewCache for reuse.
                if (viewArray[x] < mCurrent - 1 || viewArray[x] > mCurrent + 1) {
                    View v = mChildViews.get(viewArray[x]);
                    onNotInUse(v);
                    mViewCache.add(v);
                    removeViewInLayout(v);
                    mChildViews.remove(viewArray[x]);
                }
            }
        } else {
            // A reset drops any pending scroll and detaches every page, so the current page is
            // rebuilt at its default position below.
            mResetLayout = false;
            mYScroll = 0;
            mXScroll = 0;

            int n = mChildViews.size();
            for (int x = 0; x < n; x++) {
                View v = mChildViews.valueAt(x);
                onNotInUse(v);
                mViewCache.add(v);
                removeViewInLayout(v);

            }
            mChildViews.clear();
            // Allow a chance for the previous current child to be deleted
            // before we add the new one
            post(this);
        }

        // Ensure current view is present
        boolean newView;
        int cvLeft, cvRight, cvTop, cvBottom;
        // Must be checked before getOrCreateChild, which adds the view if it is missing.
        newView = (mChildViews.get(mCurrent) == null);
        cv = getOrCreateChild(mCurrent);

        // Work out size
        Point point = subScreenSizeOffset(cv);
        if (newView) {
            // A new page is centred horizontally at top 0.
            cvLeft = point.x;
            cvTop = point.y;
            if (mCurrent == 0 && cvTop > 0) cvTop = 0;
        } else {
            // An existing page moves by the pending scroll, but its left edge may not go past the
            // view's left. Only the first page has its top clamped to 0.
            cvLeft = cv.getLeft() + mXScroll;
            if (cvLeft > getLeft()) cvLeft = getLeft();
            cvTop = cv.getTop() + mYScroll;
            if (mCurrent == 0 && cvTop > 0) cvTop = 0;
        }
        // Cleared so that the same drag is not applied again on the next layout.
        mYScroll = 0;
        mXScroll = 0;
        cvRight = cvLeft + cv.getMeasuredWidth();
        // Stops a page that is wider than the screen from being dragged so far left that it leaves
        // a gap on the right.
        if (cvRight < getRight()) {
            cvRight = getRight();
            cvLeft = cvRight - cv.getMeasuredWidth();
        }
        cvBottom = cvTop + cv.getMeasuredHeight();
        // The last page cannot be dragged up past the bottom edge. Its bottom is pinned there and
        // its top is recomputed from its height.
        if (mCurrent + 1 == mAdapter.getCount() && cvBottom < getBottom()) {
            cvBottom = getBottom();
            cvTop = cvBottom - cv.getMeasuredHeight();
        }

        if (!mUserInteracting) {
            mScroller.isFinished();
        }

        // Position and size view
        if (mAdapter.getCount() == 1) {
            // With a single page, both axes are corrected by the bounds ReaderView computes.
            Point corr = getCorrection(getScrollBounds(cvLeft, cvTop, cvRight, cvBottom));
            cvRight += corr.x;
            cvLeft += corr.x;
            cvTop += corr.y;
            cvBottom += corr.y;
        } else {
            // With several pages, only a page that fits the width gets the correction, and only
            // horizontally, so vertical paging is left alone.
            if (cv.getMeasuredWidth() <= getWidth()) {
                Point corr = getCorrection(getScrollBounds(cvLeft, cvTop, cvRight, cvBottom));
                cvRight += corr.x;
                cvLeft += corr.x;
            }
        }
        // The neighbours are laid out with the current page's height and horizontal extent, not
        // with their own measured sizes.
        int height = cv.getMeasuredHeight();
        cv.layout(cvLeft, cvTop, cvRight, cvBottom);

        if (mCurrent > 0) {
            View lv = getOrCreateChild(mCurrent - 1);
            Point leftOffset = subScreenSizeOffset(lv);
            // Offsets have y = 0, so the gap is 20. Example: cvTop 100, height 1000 puts the
            // previous page at -920..80.
            int gap = 20 + point.y + leftOffset.y;
            lv.layout(cvLeft, cvTop - height - gap, cvRight, cvTop - gap);
        }
        if (mCurrent + 1 < mAdapter.getCount()) {

            View rv = getOrCreateChild(mCurrent + 1);
            Point rightOffset = subScreenSizeOffset(rv);
            int gap = 20 + point.y + rightOffset.y;
            // Example: cvBottom 1100, height 1000 puts the next page at 1120..2120.
            rv.layout(cvLeft, cvBottom+gap, cvRight,
                    cvBottom + height + gap );
        }

        invalidate();
    }


    /**
     * The ratio scales the rectangle so that its width equals this view's width. Its height scales
     * by the same ratio from a fixed top. Example: width 500 in a 1000-wide view gives ratio 2, so
     * height 700 becomes 1400.
     */
    private Rect fitByWidth(int left, int top, int right, int bottom) {

        Rect viewRect = new Rect(left, top, right, bottom);

        int width = viewRect.right - viewRect.left;

        double ratio = this.getWidth() / (double) width;

        int newWidth = (int) (width * ratio);

        int dW = newWidth - width;

        int add = dW / 2;
        viewRect.left = viewRect.left - add;
        viewRect.right = viewRect.left + newWidth;
        viewRect.left = viewRect.left - add;

        int height = viewRect.bottom - viewRect.top;
        int newHeight = (int) (height * ratio);


        viewRect.bottom = viewRect.top + newHeight;

        return viewRect;
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // While scrolling is disabled the fling is consumed without moving anything.
        if (mScrollDisabled) return true;

        View cv = mChildViews.get(mCurrent);

        View neighbourChild = null;

        if (cv != null) {
            Rect bounds = getScrollBounds(cv);
            // When the page has no scroll range on either axis, the view's own edges, inset 20 px
            // vertically, serve as the bounds.
            if (bounds.left == bounds.right && bounds.top == bounds.bottom) {
                bounds.left = this.getLeft();
                bounds.right = this.getRight();
                bounds.top = this.getTop() + 20;
                bounds.bottom = this.getBottom() - 20;
            }

            switch (directionOfTravel(velocityX, velocityY)) {
                case -1:
                    break;
                case 1:
                    break;
                case 2:
                    break;
                case 3:
                    if (bounds.bottom >= this.getBottom()) {
                        neighbourChild = mChildViews.get(mCurrent + 1);
                    }
                    break;
                case 4:
                    if (bounds.top >= 0) {
                        neighbourChild = mChildViews.get(mCurrent - 1);
                        Log.e("mevzuat", "DOWN accept");
                    }
                    break;
                default:
                    break;
            }


            // Reset to match the fling's start at 0,0. The fling has min and max X of 0, so it
            // travels only vertically, between -2000 and 2000.
            mScrollerLastY = mScrollerLastX = 0;

            Rect expandedBounds = new Rect(bounds);
            expandedBounds.inset(-100, -100);


            // Vertical fling range is fixed, horizontal fling is disabled
            mScroller.fling(0, 0, (int) velocityX, (int) velocityY,
                    0, 0,
                    -2000, 2000
            );
            post(this);
        }

        return true;
    }


    /**
     * Animates the page by the full correction on both axes over 400 ms. It does nothing when the
     * page already needs no correction.
     */
    protected void slideViewOntoScreen(View cv) {
        Point corr = getCorrection(getScrollBounds(cv));
        if (corr.x != 0 || corr.y != 0) {
            mScrollerLastY = mScrollerLastX = 0;
            mScroller.startScroll(0, 0, corr.x, corr.y, 400);
            post(this);
        }
    }

    /**
     * Starts a scroll only when some correction exists, but moves only horizontally. A purely
     * vertical correction therefore runs a zero-distance 400 ms scroll.
     */
    private void slideViewOntoScreenHorizontally(View cv) {
        Point corr = getCorrection(getScrollBounds(cv));
        if (corr.x != 0 || corr.y != 0) {
            mScrollerLastY = mScrollerLastX = 0;
            mScroller.startScroll(0, 0, corr.x, 0, 400);
            post(this);
        }
    }

    /**
     * Replaces any pending drag. The values take effect at the next onLayout, which this method
     * does not request.
     */
    public void setScrollAmount(int x, int y) {
        this.mXScroll = x;
        this.mYScroll = y;


    }


    /**
     * Missing layout params default to WRAP_CONTENT on both axes. The view is then recorded under
     * its adapter index so that onLayout can find and recycle it.
     */
    protected void addAndMeasureChild(int i, View v) {
        ViewGroup.LayoutParams params = v.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        addViewInLayout(v, 0, params, true);
        mChildViews.append(i, v); // Record the view against it's adapter index
        measureView(v);
    }

    /**
     * Returns the horizontal margin that centres the view, never negative, with y always 0.
     * Example: view width 1080, child 900 gives 90; a child of 1200 gives 0.
     */
    protected Point subScreenSizeOffset(View v) {
        return new Point(Math.max((getWidth() - v.getMeasuredWidth()) / 2, 0), 0);
    }

    public void fitScreen() {

    }

}
