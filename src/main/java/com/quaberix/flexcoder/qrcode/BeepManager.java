package com.quaberix.flexcoder.qrcode;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;

/**
 * Beeps and vibrates when a code is decoded. The beep is left out while the phone's ringer is
 * silent or on vibrate.
 */
public final class BeepManager {
	private static final int BEEP_DURATION_MS = 150;
	private static final long VIBRATE_DURATION_MS = 200L;

	private final Activity activity;
	private final ZXingLibConfig config;
	private boolean playBeep;
	private boolean vibrate;

	public BeepManager(Activity activity, ZXingLibConfig config) {
		this.activity = activity;
		this.config = config;
		updatePrefs();
	}

	public void updatePrefs() {
		AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		playBeep = config.playBeepSound
				&& (audioManager == null || audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL);
		vibrate = config.vibrateOnDecoded;
	}

	public void playBeepSoundAndVibrate() {
		if (playBeep) {
			try {
				final ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
				tone.startTone(ToneGenerator.TONE_PROP_BEEP, BEEP_DURATION_MS);
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						tone.release();
					}
				}, BEEP_DURATION_MS + 50);
			} catch (RuntimeException e) {
				// No audio output: the scan goes on without the beep.
			}
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
			if (vibrator != null) {
				vibrator.vibrate(VIBRATE_DURATION_MS);
			}
		}
	}
}
