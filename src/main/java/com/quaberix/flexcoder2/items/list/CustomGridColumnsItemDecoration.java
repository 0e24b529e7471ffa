/*
 * Spaces grid cells by giving each ordinary item half the horizontal and vertical inset on every
 * side, so two neighbours are separated by the full inset.
 */
package com.quaberix.flexcoder2.items.list;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CustomGridColumnsItemDecoration extends RecyclerView.ItemDecoration {
    private int insetHorizontal;
    private int insetVertical;
    public CustomGridColumnsItemDecoration(int insetHorizontal,int insetVertical)
    {
        this.insetHorizontal=insetHorizontal;
        this.insetVertical=insetVertical;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) 
    {
    	// A view position of -1 in the grid layout params marks a spacer, which gets no offset at
    	// all.
    	boolean spaceElement=
        		((GridLayoutManager.LayoutParams)view.getLayoutParams()).getViewPosition()==-1;
    	
    	if(spaceElement)
        	outRect.set(0, 0, 0, 0);
    	else
    	{
        	// Integer halving: an inset of 5 gives 2 per side, so neighbours end up 4 pixels apart
        	// rather than 5.
        	outRect.left = insetHorizontal/2;
        	outRect.top = insetVertical/2;
        	outRect.right = insetHorizontal/2;
        	outRect.bottom=insetVertical/2;
    	}
    }
}
