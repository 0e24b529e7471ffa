package com.quaberix;

import android.content.Context;
import android.widget.Spinner;

/**
 * Spinner that reports when its popup opens and when it closes again. The popup counts as
 * closed when the window gets the focus back after an opening.
 */
public class CustomSpinner extends Spinner {

	public interface OnSpinnerEventsListener {
		void onSpinnerOpened(Spinner spinner);

		void onSpinnerClosed(Spinner spinner);
	}

	private OnSpinnerEventsListener listener;
	private boolean openInitiated = false;

	public CustomSpinner(Context context, int mode) {
		super(context, mode);
	}

	public void setSpinnerEventsListener(OnSpinnerEventsListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean performClick() {
		openInitiated = true;
		if (listener != null)
			listener.onSpinnerOpened(this);
		return super.performClick();
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		if (openInitiated && hasWindowFocus)
			performClosedEvent();
	}

	@Override
	public void setSelection(int position) {
		super.setSelection(position);
		// A pick in the dialog closes the popup without a focus change on every platform.
		if (openInitiated)
			performClosedEvent();
	}

	private void performClosedEvent() {
		openInitiated = false;
		if (listener != null)
			listener.onSpinnerClosed(this);
	}
}
