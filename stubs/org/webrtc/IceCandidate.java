/*
 * Stand-in for WebRTC's Java API (org.webrtc), whose served build needs Android native libraries
 * that do not load here. An ICE candidate as SDP text.
 */
package org.webrtc;

public class IceCandidate {

	public final String sdpMid;
	public final int sdpMLineIndex;
	public final String sdp;

	public IceCandidate(String sdpMid, int sdpMLineIndex, String sdp) {
		this.sdpMid = sdpMid;
		this.sdpMLineIndex = sdpMLineIndex;
		this.sdp = sdp;
	}
}
