/*
 * Stand-in for WebRTC's Java API (org.webrtc), whose served build needs Android native libraries
 * that do not load here. A media track: an id, a kind and an enabled flag; no media flows.
 */
package org.webrtc;

public class MediaStreamTrack {

	private final String id;
	private final String kind;
	private boolean enabled = true;

	MediaStreamTrack(String id, String kind) {
		this.id = id;
		this.kind = kind;
	}

	public String id() {
		return id;
	}

	public String kind() {
		return kind;
	}

	public boolean enabled() {
		return enabled;
	}

	public boolean setEnabled(boolean enable) {
		enabled = enable;
		return true;
	}
}
