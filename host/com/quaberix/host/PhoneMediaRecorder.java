package com.quaberix.host;

import android.media.MediaRecorder;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

/**
 * The phone's microphone and camera recorder: Robolectric's MediaRecorder, which also leaves the
 * recording behind when it stops, as long as it ran, so the phone's player can play it
 * (registered in src/test/resources/robolectric.properties).
 */
@Implements(MediaRecorder.class)
public class PhoneMediaRecorder extends ShadowMediaRecorder {
	private long startedAt;

	@Override
	@Implementation
	protected void start() {
		super.start();
		startedAt = SystemClock.uptimeMillis();
	}

	@Override
	@Implementation
	protected void stop() {
		super.stop();
		MediaDevice.recorded(getOutputPath(), SystemClock.uptimeMillis() - startedAt);
	}
}
