/*
 * Stand-in for WebRTC's Java API (org.webrtc), whose served build needs Android native libraries
 * that do not load here. An audio source (no microphone is opened).
 */
package org.webrtc;

public class AudioSource {
}
