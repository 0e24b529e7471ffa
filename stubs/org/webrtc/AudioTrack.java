/*
 * Stand-in for WebRTC's Java API (org.webrtc), whose served build needs Android native libraries
 * that do not load here. An audio track.
 */
package org.webrtc;

public class AudioTrack extends MediaStreamTrack {

	AudioTrack(String id) {
		super(id, "audio");
	}
}
