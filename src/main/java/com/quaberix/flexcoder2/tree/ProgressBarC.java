package com.quaberix.flexcoder2.tree;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * Indeterminate loading spinner shown centred over an item while its content loads.
 */
public class ProgressBarC extends ProgressBar {

	public ProgressBarC(Context context) {
		super(context);
		setIndeterminate(true);
	}
}
