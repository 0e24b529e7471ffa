/*
 * Turns raw touches on a CustomRecylerView into item clicks, hold focus, unfocus and paging
 * callbacks on an OnItemClickListener. The same logic runs from onInterceptTouchEvent when
 * registered as an item touch listener, and from onTouch when set as a view touch listener. Both
 * share the down position, timestamp and STATE fields. A press held past the time threshold
 * without moving far focuses the item; leaving the slop area or lifting unfocuses it. On release,
 * a swipe beyond the move threshold pages. While a zoomed picture is touched, grid scrolling is
 * switched off.
 */
package com.quaberix.flexcoder2.items.list;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.quaberix.flexcoder2.items.ItemBase;
import com.quaberix.flexcoder2.items.Picture;
import com.quaberix.flexcoder2.items.list.CustomRecylerViewAdapter.CustomViewHolder;
import com.quaberix.flexcoder2.tree.TreeProperties.THUMB_DIRECTION;

public class CustomRecyclerViewItemClickListener
		implements RecyclerView.OnItemTouchListener,View.OnTouchListener
{

	private CustomRecylerView customRecylerView;
	private boolean isPagingEnabled=false;
	private THUMB_DIRECTION direction;
	private OnItemClickListener mListener;
	GestureDetector mGestureDetector;
	private float downX;
	private float downY;
	private long start;
	/**
	 * Milliseconds a press must last before it counts as a hold, and also the delay before
	 * downControl runs.
	 */
	private long timeTreshold=100;
	/**
	 * Pixel slop: within this distance a hold may focus, and beyond it a hold unfocuses and a
	 * release counts as a paging swipe.
	 */
	private int moveTreshold=40;

	/**
	 * When false, both handlers return true at once, consuming every event without any callback.
	 */
	public boolean enabled=true;
	private Handler handler;

	public CustomRecyclerViewItemClickListener
	(
			CustomRecylerView view,
			Context context,
			THUMB_DIRECTION direction,
			boolean isPagingEnabled,
			OnItemClickListener listener
	)
	{
		this.customRecylerView=view;
		this.mListener = listener;
		this.direction=direction;
		this.isPagingEnabled=isPagingEnabled;
		// Main-looper handler, so downControl runs on the UI thread.
		handler = new Handler(Looper.getMainLooper());
		// The detector only reports single taps; its result gates the click callback at the end of
		// each handler.
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return true;
			}
		});
	}


	/**
	 * Holder from the last ACTION_DOWN seen by onInterceptTouchEvent, used as a fallback target
	 * and by downControl.
	 */
	private CustomViewHolder viewHolder;


	@Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e)
    {
		if (!enabled) return true;

		CustomRecylerViewAdapter.CustomViewHolder childView;

		View child = view.findChildViewUnder(e.getX(), e.getY());
		// touchedView keeps the real hit result, so a click is reported only when the pointer is
		// over an item, even when the fallback holder drives the rest.
		CustomRecylerViewAdapter.CustomViewHolder touchedView = (CustomRecylerViewAdapter.CustomViewHolder) view.findViewHolderForLayoutPosition(view.getChildAdapterPosition(child));
		childView = touchedView;

		// fall back to the last pressed holder when nothing is under the pointer
		if(childView==null)
			childView=this.viewHolder;

		if (childView!=null)
		{
			if(e.getAction()==MotionEvent.ACTION_DOWN)
			{
				downX=e.getX();
				downY=e.getY();
				state=STATE.DOWN;
				start=System.currentTimeMillis();
				this.viewHolder = childView;
				// Schedules downControl to focus after the threshold. Every later non-down event
				// removes it, so a quick tap never triggers it.
				handler.postDelayed(downControl,timeTreshold);
			} else
				handler.removeCallbacks(downControl);

			// Focus and unfocus apply only when the page holds more than one item.
			if(childView.selectedPage.getItemSize()>1)
			{
				if(e.getAction()==MotionEvent.ACTION_MOVE)
				{
					// Example: down at (100,100), then a move to (120,110) 150 ms later stays
					// within 40 px on both axes after 100 ms, so the state goes from DOWN to MOVE
					// and the item is focused.
					if( state==STATE.DOWN && System.currentTimeMillis()-start>timeTreshold && Math.abs(e.getX()-downX)<moveTreshold && Math.abs(e.getY()-downY)<moveTreshold)
					{
						state = STATE.MOVE;
						mListener.onItemFocus(childView);
					}
					// Drifting more than 40 px on either axis after focusing unfocuses and sets
					// UP, so focus cannot fire again until the next down.
					if (state == STATE.MOVE && (Math.abs(e.getX()-downX)>moveTreshold || Math.abs(e.getY()-downY)>moveTreshold)){
						state=STATE.UP;
						mListener.onItemUnfocus(childView);
					}
				}

				if(e.getAction()==MotionEvent.ACTION_UP)
				{
					state=STATE.UP;
					mListener.onItemUnfocus(childView);
				}
			}

			// Event coordinates are relative to the RecyclerView, so its global offset is added
			// before comparing them with each item's global rectangle.
			Rect rect = new Rect();
			view.getGlobalVisibleRect(rect);

			int offset_x = rect.left;
			int offset_y = rect.top;

			// Walks the page's items from last to first. A zoomed picture under the pointer
			// disables grid scrolling and returns false at once, skipping paging and clicks; an
			// unzoomed one turns scrolling back on.
			for(int i=childView.normalPage.itemList.size()-1;i>=0;i--)
			{
				ItemBase itemBase = childView.normalPage.itemList.get(i);
				Rect rect1 = new Rect();
				itemBase.getGlobalVisibleRect(rect1);
				if(itemBase instanceof Picture )
				{
					Picture item=(Picture) itemBase;
					if(item.zoomingEnable)
					{
						if(rect1.contains((int)e.getX()+offset_x,(int)e.getY()+offset_y))
						{
							if(item.imageView.isZoomed()) {
								customRecylerView.gridLayoutManager.isScrollEnabled = false;
								return false;
							}else
								customRecylerView.gridLayoutManager.isScrollEnabled = true;
						}
					}
				}
			}
		}

		// Example: a horizontal drag from x=300 to x=240 moves -60, past -40, so onScrollRight is
		// called, while +60 calls onScrollLeft. Vertical layouts test y the same way, and each
		// case re-enables grid scrolling.
		if(isPagingEnabled && e.getAction()==MotionEvent.ACTION_UP)
		{
			if(direction==THUMB_DIRECTION.HORIZONTAL)
			{
				if(e.getX()-downX<-moveTreshold) {
					customRecylerView.gridLayoutManager.isScrollEnabled = true;
					mListener.onScrollRight();
				} else
				if(e.getX()-downX>moveTreshold)
				{
					customRecylerView.gridLayoutManager.isScrollEnabled = true;
					mListener.onScrollLeft();
				}
			}else
			{
				if(e.getY()-downY<-moveTreshold)
				{
					customRecylerView.gridLayoutManager.isScrollEnabled = true;
					mListener.onScrollRight();
				}else
				if(e.getY()-downY>moveTreshold)
				{
					customRecylerView.gridLayoutManager.isScrollEnabled = true;
					mListener.onScrollLeft();
				}
			}
		}


		// The tap callback's result becomes the intercept result, so a true return makes this
		// listener claim the gesture, and its onTouchEvent does nothing.
		if (touchedView != null && mListener != null && mGestureDetector.onTouchEvent(e))
		{
			return mListener.onItemClick(childView,e.getX(),e.getY());
		}
		return false;
	}

	/**
	 * Shared by both handlers: DOWN after a press, MOVE once focused, UP after unfocus or release.
	 */
	private STATE state;
	private enum STATE {DOWN,MOVE,UP};

	@Override
	public boolean onTouch(View v, MotionEvent e)
	{
		// The view-listener path has no fallback holder, no delayed focus and no zoom check, and
		// it pages only when an item is under the pointer.
		if (!enabled) return true;

		RecyclerView view = (RecyclerView) v;
		 CustomViewHolder childView;

		View child = view.findChildViewUnder(e.getX(), e.getY());
		childView = (CustomViewHolder) view.findViewHolderForLayoutPosition(view.getChildAdapterPosition(child));
		if (childView!=null)
		{
			if(e.getAction()==MotionEvent.ACTION_DOWN)
			{
				downX=e.getX();
				downY=e.getY();
				state=STATE.DOWN;
				start=System.currentTimeMillis();
			}

			if(childView.selectedPage.getItemSize()>1)
			{
				if(e.getAction()==MotionEvent.ACTION_MOVE)
				{
					if( state==STATE.DOWN && System.currentTimeMillis()-start>timeTreshold && Math.abs(e.getX()-downX)<moveTreshold && Math.abs(e.getY()-downY)<moveTreshold)
					{
						state = STATE.MOVE;
						mListener.onItemFocus(childView);
					}
					if (state == STATE.MOVE && (Math.abs(e.getX()-downX)>moveTreshold || Math.abs(e.getY()-downY)>moveTreshold)){
						state=STATE.UP;
						mListener.onItemUnfocus(childView);
					}
				}

				if(e.getAction()==MotionEvent.ACTION_UP)
				{
					state=STATE.UP;
					mListener.onItemUnfocus(childView);
				}
			}
		}

		if(childView!=null && isPagingEnabled && e.getAction()==MotionEvent.ACTION_UP)
		{
			if(direction==THUMB_DIRECTION.HORIZONTAL)
			{
				if(e.getX()-downX<-moveTreshold)
				{
					customRecylerView.gridLayoutManager.isScrollEnabled = true;
					mListener.onScrollRight();
				} else
				if(e.getX()-downX>moveTreshold)
				{
					customRecylerView.gridLayoutManager.isScrollEnabled = true;
					mListener.onScrollLeft();
				}
			}else
			{
				if(e.getY()-downY<-moveTreshold)
				{
					customRecylerView.gridLayoutManager.isScrollEnabled = true;
					mListener.onScrollRight();
				}else
				if(e.getY()-downY>moveTreshold)
				{
					customRecylerView.gridLayoutManager.isScrollEnabled = true;
					mListener.onScrollLeft();
				}
			}
		}


		if (childView!=null && mListener != null && mGestureDetector.onTouchEvent(e))
		{
			return mListener.onItemClick(childView,e.getX(),e.getY() );
		}
		return false;
	}

	/**
	 * Runs the threshold time after a down seen in onInterceptTouchEvent unless removed, focusing
	 * the pressed holder when its page has several items.
	 */
	private Runnable downControl = new Runnable() {
		@Override
		public void run()
		{
			if(viewHolder!=null && viewHolder.selectedPage.getItemSize()>1)
				mListener.onItemFocus(viewHolder);
		}
	};

	/**
	 * Left empty because all handling happens in onInterceptTouchEvent.
	 */
	@Override
	public void onTouchEvent(RecyclerView rv, MotionEvent e) {}

	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {}

	public interface OnItemClickListener
	{
		boolean onItemClick(CustomViewHolder childView, float x, float y);
		void onItemFocus(CustomViewHolder childView);
		void onItemUnfocus(CustomViewHolder holder);
		void onScrollLeft();
		void onScrollRight();
	}
}
