/*
 * Stand-in for WebRTC's Java API (org.webrtc), whose served build needs Android native libraries
 * that do not load here. A video source fed by a capturer; it only keeps whether it is capturing.
 */
package org.webrtc;

public class VideoSource {

	private boolean capturing = true;

	public boolean isCapturing() {
		return capturing;
	}

	public void stop() {
		capturing = false;
	}

	public void restart() {
		capturing = true;
	}

	public void dispose() {
		capturing = false;
	}
}
