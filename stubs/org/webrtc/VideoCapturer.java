/*
 * Stand-in for WebRTC's Java API (org.webrtc), whose served build needs Android native libraries
 * that do not load here. A camera capturer, named by the camera it stands for (no camera is opened).
 */
package org.webrtc;

public class VideoCapturer {

	final String deviceName;

	VideoCapturer(String deviceName) {
		this.deviceName = deviceName;
	}

	public static VideoCapturer create(String deviceName) {
		return new VideoCapturer(deviceName);
	}
}
