/*
 * Stand-in for WebRTC's Java API (org.webrtc), whose served build needs Android native libraries
 * that do not load here. The Android camera capturer.
 */
package org.webrtc;

public class VideoCapturerAndroid extends VideoCapturer {

	VideoCapturerAndroid(String deviceName) {
		super(deviceName);
	}
}
