/*
 * Holds a video call's media settings. The constructor copies its thirteen arguments, in
 * declaration order, into public final fields of the same names, and nothing in the class changes
 * them afterwards. Readers use the fields directly because there are no accessors.
 */
package com.quaberix.flexcoder2.items.systemobjects.webrtc;

/**
 * The media settings a video call is set up with, fixed when the call view is built.
 */
public class PeerConnectionParameters {
    public final boolean videoCallEnabled;
    public final boolean audioCallEnabled;
    public final boolean frontCamera;
    public final boolean loopback;
    public final int videoWidth;
    public final int videoHeight;
    public final int videoFps;
    public final int videoStartBitrate;
    public final String videoCodec;
    public final boolean videoCodecHwAcceleration;
    public final int audioStartBitrate;
    public final String audioCodec;
    public final boolean cpuOveruseDetection;

    /**
     * Values are stored exactly as given, with no range or null checks. Sizes, frame rate and
     * bitrates may be zero or negative, and the codec names may be null.
     */
    public PeerConnectionParameters(boolean videoCallEnabled, boolean audioCallEnabled, boolean frontCamera,
            boolean loopback, int videoWidth, int videoHeight, int videoFps, int videoStartBitrate,
            String videoCodec, boolean videoCodecHwAcceleration, int audioStartBitrate, String audioCodec,
            boolean cpuOveruseDetection) {
        this.videoCallEnabled = videoCallEnabled;
        this.audioCallEnabled = audioCallEnabled;
        this.frontCamera = frontCamera;
        this.loopback = loopback;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.videoFps = videoFps;
        this.videoStartBitrate = videoStartBitrate;
        this.videoCodec = videoCodec;
        this.videoCodecHwAcceleration = videoCodecHwAcceleration;
        this.audioStartBitrate = audioStartBitrate;
        this.audioCodec = audioCodec;
        this.cpuOveruseDetection = cpuOveruseDetection;
    }
}
