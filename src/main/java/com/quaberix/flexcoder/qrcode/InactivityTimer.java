package com.quaberix.flexcoder.qrcode;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs an action once the scanner has seen no activity for a while. onActivity starts the wait
 * again; onPause and shutdown stop it.
 */
public final class InactivityTimer {
	private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable onInactive;

	public InactivityTimer(Runnable onInactive) {
		this.onInactive = onInactive;
		onActivity();
	}

	public void onActivity() {
		handler.removeCallbacks(onInactive);
		handler.postDelayed(onInactive, INACTIVITY_DELAY_MS);
	}

	public void onResume() {
		onActivity();
	}

	public void onPause() {
		handler.removeCallbacks(onInactive);
	}

	public void shutdown() {
		onPause();
	}
}
