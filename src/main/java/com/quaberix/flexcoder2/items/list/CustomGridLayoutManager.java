package com.quaberix.flexcoder2.items.list;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

public class CustomGridLayoutManager extends GridLayoutManager 
{
    private Context mContext;
    /**
     * Time to scroll one inch; the per-pixel speed divides this by the screen density.
     */
    private static final float MILLISECONDS_PER_INCH = 100f;

    /**
     * Public flag the click listener clears while a zoomed picture is touched, and sets again on a
     * paging swipe.
     */
    public boolean isScrollEnabled = true;

    /**
     * Creates a GridLayoutManager with the given orientation and layout direction
     *
     * @param context Current context, will be used to access resources.
     * @param spanCount      The number of spans in the grid
     */
    public CustomGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout)
    {
        super(context, spanCount, orientation,reverseLayout);
        mContext = context;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {

        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(mContext)
        {
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // The scroller takes its direction from the grid layout.
                return CustomGridLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }

            //This returns the milliseconds it takes to
            //scroll one pixel.
            @Override
            protected float calculateSpeedPerPixel
            (DisplayMetrics displayMetrics)
            {
                // At 320 dpi, 100 / 320 = 0.3125 ms per pixel.
                return MILLISECONDS_PER_INCH/ displayMetrics.densityDpi;
            }
        };

        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }


    @Override
    public boolean canScrollHorizontally() 
    {
        // Both axes respect the flag; super still rules out the axis the orientation does not
        // scroll.
        return isScrollEnabled && super.canScrollHorizontally();
    }

    @Override
    public boolean canScrollVertically() 
    {
    	return isScrollEnabled && super.canScrollVertically();
       
    }
}
