/*
 * Stand-in for WebRTC's Java API (org.webrtc), whose served build needs Android native libraries
 * that do not load here. A data channel (never opened by the app).
 */
package org.webrtc;

public class DataChannel {
}
