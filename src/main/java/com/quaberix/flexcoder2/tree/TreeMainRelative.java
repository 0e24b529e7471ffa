package com.quaberix.flexcoder2.tree;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * The scrolled content of a Tree. Touches go to the tree's hit test, and a tap or long press on
 * the content reaches the tree's click listeners.
 */
public class TreeMainRelative extends RelativeLayout {

	private Tree tree;

	public TreeMainRelative(Context context, Tree tree) {
		super(context);
		this.tree = tree;
		setOnClickListener(tree);
		setOnLongClickListener(tree);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (tree.mainRelativedispatchTouchEvent(ev))
			return true;
		return super.dispatchTouchEvent(ev);
	}
}
