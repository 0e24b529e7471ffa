/*
 * Runs peer-to-peer audio and video calls over WebRTC, with a WebSocketManager carrying the JSON
 * signaling messages. Incoming events are handled by the Command classes, which act on the peer
 * found by id in the static peers map and report to the static RtcListener. Outgoing calls,
 * answers and teardown are instance methods that send through sendMessage. Each Peer owns one
 * PeerConnection and observes it, so created offers, answers and gathered candidates are sent from
 * its callbacks. A peer holds one of MAX_PEER end-point slots from addPeer until removePeer frees
 * it. setCamera must build the local stream before call or answer attach it.
 */
package com.quaberix.flexcoder2.items.systemobjects.webrtc;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;

import com.quaberix.flexcoder2.activities.DynamicActivity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoCapturerAndroid;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

public class WebRtcClient implements WebSocketManager.WebSocketConnectionListener {
    private static final String TAG = "testtest";
    /**
     * With one slot, only one call can exist at a time; call ends any current call before starting
     * another.
     */
    public static final int MAX_PEER = 1;
    /**
     * endPoints[i] is true while slot i is held by a peer; addPeer sets it and removePeer and
     * onDestroy clear it.
     */
    public static boolean[] endPoints = new boolean[MAX_PEER];
    private WebSocketManager webSocketManager;
    /**
     * Static so the static Command classes and removePeer can reach peers by id without a client
     * instance.
     */
    public static HashMap<String, Peer> peers = new HashMap<>();
    public LinkedList<PeerConnection.IceServer> iceServers = new LinkedList<PeerConnection.IceServer>();
    /**
     * Shared by every connection, offer and answer; the constructor adds the receive and DTLS-SRTP
     * entries.
     */
    public static MediaConstraints pcConstraints = new MediaConstraints();
    /**
     * Static so the static commands can report to it; both setListener overloads assign it.
     */
    public static WebRtcClient.RtcListener mListener;
    public PeerConnectionFactory factory;
    public MediaStream localMS;
    private WebSocketManager.WebSocketConnectionListener listener;
    public PeerConnectionParameters pcParams;
    public AudioSource audioSource;
    public VideoSource videoSource;



    @Override
    public void onConnected() {
        // The client is the socket's listener and forwards its connect and error events unchanged
        // to the listener it was built with.
        listener.onConnected();
    }

    @Override
    public void onConnectionError() {
        listener.onConnectionError();
    }

    /**
     * Each implementation handles one signaling event for the peer with the given id; apart from
     * OnlineReceivedCommand, each expects that peer to be in peers already, since a missing id
     * makes the lookup null.
     */
    public interface Command {
        void execute(String peerId, JSONObject payload) throws JSONException;
    }

    public static class CreateOfferCommand implements Command {
        public void execute(String peerId, JSONObject payload) throws JSONException {
            Log.d(TAG,"CreateOfferCommand");
            Peer peer = peers.get(peerId);
            // The Peer is the SDP observer, so the created offer arrives in its onCreateSuccess,
            // which sends it and sets it as local description.
            peer.pc.createOffer(peer, pcConstraints);
        }
    }

    public static class CreateAnswerCommand implements Command {
        public void execute(String peerId, JSONObject payload) throws JSONException {
            Log.d(TAG,"CreateAnswerCommand");
            Peer peer = peers.get(peerId);

            // The payload is the stored offer, so the connection id chosen by the caller is kept
            // and reused in the answer and candidates.
            peer.connectionId=payload.getString("connectionId");
            JSONObject sdpJson = payload.getJSONObject("sdp");
            SessionDescription sdp = new SessionDescription(
                    SessionDescription.Type.fromCanonicalForm(sdpJson.getString("type")),
                    sdpJson.getString("sdp")
            );
            peer.pc.setRemoteDescription(peer, sdp);
            // Candidates that came while the call was ringing are applied after the offer.
            LinkedList<JSONObject> candidates = peer.pendingCandidates;
            // The list is swapped out before replaying, so a candidate that AddIceCandidateCommand
            // queues again goes to the new list instead of the one being iterated.
            peer.pendingCandidates = new LinkedList<JSONObject>();
            for (JSONObject candidate : candidates)
                new AddIceCandidateCommand().execute(peerId, candidate);
            peer.pc.createAnswer(peer, pcConstraints);
        }
    }

    public static class SetRemoteSDPCommand implements Command {
        public void execute(String peerId, JSONObject payload) throws JSONException {
            Log.d(TAG,"SetRemoteSDPCommand");
            Peer peer = peers.get(peerId);

            // Takes the remote side's connection id, so later messages from this peer carry the
            // same id.
            peer.connectionId=payload.getString("connectionId");
            JSONObject sdpJson = payload.getJSONObject("sdp");
            SessionDescription sdp = new SessionDescription(
                    SessionDescription.Type.fromCanonicalForm(sdpJson.getString("type")),
                    sdpJson.getString("sdp")
            );
            peer.pc.setRemoteDescription(peer, sdp);
        }
    }

    public static class AddIceCandidateCommand implements Command {
        public void execute(String peerId, JSONObject payload) throws JSONException {
            PeerConnection pc = peers.get(peerId).pc;
            // Candidates that arrive before the remote description is set wait on the peer until
            // CreateAnswerCommand applies the offer.
            if (pc.getRemoteDescription() != null) {
                // Reads the same three keys that onIceCandidate writes, so both ends use one
                // candidate format.
                JSONObject candidateJson = payload.getJSONObject("candidate");
                IceCandidate candidate = new IceCandidate(
                        candidateJson.getString("sdpMid"),
                        candidateJson.getInt("sdpMLineIndex"),
                        candidateJson.getString("candidate")
                );
                pc.addIceCandidate(candidate);
            } else {
                // The whole payload is queued, so a replay later reads the "candidate" key again.
                peers.get(peerId).pendingCandidates.add(payload);
            }
        }
    }

    public static class OfferReceivedCommand implements Command {
        public void execute(String peerId, JSONObject payload) {
            Log.d(TAG,"OfferReceivedCommand");
            // The offer is kept on the peer until answer runs CreateAnswerCommand with it.
            peers.get(peerId).payload = payload;
            mListener.onCallReceived(peerId);
        }
    }

    public static class ExpireReceivedCommand implements Command {
        public void execute(String peerId, JSONObject payload) {
            Log.d(TAG,"ExpireReceivedCommand");
            Peer peer = peers.get(peerId);
            // removePeer notifies the listener of the removed stream, closes the connection and
            // frees the slot before the expiry is reported.
            removePeer(peerId);
            mListener.onExpire(peerId);
        }

    }
    public static class TimeoutReceivedCommand implements Command {
        public void execute(String peerId, JSONObject payload) {
            Log.d(TAG,"ExpireReceivedCommand");
            Peer peer = peers.get(peerId);
            // Same teardown as an expiry, but the listener is told of a timeout.
            removePeer(peerId);
            mListener.onTimeout(peerId);
        }

    }
    public static class OnlineReceivedCommand implements Command {
        public void execute(String peerId, JSONObject payload) {
            Log.d(TAG,"OnlineReceivedCommand");
            try {
                // An ONLINE notice starts an offer with an empty payload; a JSON error is printed
                // and no offer is made.
                new CreateOfferCommand().execute(peerId, new JSONObject());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    public static class BusyReceivedCommand implements Command {
        public void execute(String peerId, JSONObject payload) {
            Log.d(TAG,"BusyReceivedCommand");
            Peer peer = peers.get(peerId);
            // Frees the slot before reporting, so a new call can be placed from the listener
            // callback.
            removePeer(peerId);
            mListener.onBusy(peerId);
        }

    }
    public static class CallRejectedCommand implements Command {
        public void execute(String peerId, JSONObject payload) {
            Log.d(TAG,"CallRejectedCommand");
            Peer peer = peers.get(peerId);
            removePeer(peerId);
            mListener.onCallRejected();
        }

    }

    public static class EndCallCommand implements Command {
        public void execute(String peerId, JSONObject payload) {
            Log.d(TAG,"CallRejectedCommand");
            Peer peer = peers.get(peerId);
            // The remote side ended the call; local teardown comes first, then the listener is
            // told the conversation ended.
            removePeer(peerId);
            mListener.onVideoConversationEnded();
        }

    }

    public static class CallCancelledCommand implements Command {
        public void execute(String peerId, JSONObject payload) {
            Log.d(TAG,"CallCancelledCommand");
            Peer peer = peers.get(peerId);
            // A call cancelled by the caller is torn down before the listener hears of it.
            removePeer(peerId);
            mListener.onCallCancelled();


        }
    }

    /**
     * Inner, not static, because it needs the enclosing client's factory, ICE servers and socket
     * manager.
     */
    public class Peer implements SdpObserver, PeerConnection.Observer {
        public PeerConnection pc;
        public String id;
        /**
         * Index into endPoints; the listener sees it plus one when the remote stream is added.
         */
        public int endPoint;
        public JSONObject payload;
        /**
         * Empty until a remote description arrives; while empty, outgoing messages use a token
         * from randomToken() instead.
         */
        public String connectionId = "";
        /**
         * Candidates received before the remote description; AddIceCandidateCommand fills it and
         * CreateAnswerCommand drains it.
         */
        public LinkedList<JSONObject> pendingCandidates = new LinkedList<JSONObject>();

        public Peer(String id, int endPoint) {


            // Registering this as observer routes the connection's state, candidate and stream
            // events to the methods below.
            this.pc = factory.createPeerConnection(iceServers, pcConstraints, this);
            this.id = id;
            this.endPoint = endPoint;


        }

        @Override
        public void onCreateSuccess(final SessionDescription sdp) {
            try {
                JSONObject payload = new JSONObject();
                JSONObject sdpJsonObject = new JSONObject();
                sdpJsonObject.put("type",sdp.type.canonicalForm());
                sdpJsonObject.put("sdp",sdp.description);
                payload.put("sdp",sdpJsonObject);
                // An answer reuses the caller's id; an offer from a fresh peer gets a token
                // because no id has arrived yet.
                payload.put("connectionId",connectionId.length()>0?connectionId:webSocketManager.randomToken());
                payload.put("browser","android");
                payload.put("type","media");
                // Only offers carry the caller's visible name, so the callee can show who is
                // calling.
                if(sdp.type.canonicalForm().toUpperCase().contentEquals("OFFER"))
                    payload.put("VisibleName",SystemWebRTCObject.visibleName);

                // The type goes out in canonical form, for example "offer", and sendMessage
                // upper-cases it to "OFFER".
                sendMessage(id, sdp.type.canonicalForm(), payload);



                // The local description is set after the message is sent; its completion comes
                // back to onSetSuccess or onSetFailure.
                pc.setLocalDescription(this, sdp);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSetSuccess() {
        }

        @Override
        public void onCreateFailure(String error) {
            Log.e(TAG, "onCreateFailure -> " + error);
        }

        @Override
        public void onSetFailure(String error) {
            Log.e(TAG, "onSetFailure -> " + error);
        }

        @Override
        public void onSignalingChange(PeerConnection.SignalingState newState) {
            Log.e(TAG, "onSignalingChange -> " + this.id+" -> "+newState.toString());
        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState newState) {
            Log.e(TAG, "onIceConnectionChange -> " + this.id+" -> "+newState.toString());
            // Every state change is reported as text, not only disconnection.
            mListener.onConnectionChanged(newState.toString());
            // A dropped connection tears down the peer and is reported as the end of the
            // conversation.
            if(newState == PeerConnection.IceConnectionState.DISCONNECTED){
                removePeer(id);
                mListener.onVideoConversationEnded();

            }

        }

        @Override
        public void onIceConnectionReceivingChange(boolean receiving) {
        }

        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState newState) {
        }

        @Override
        public void onIceCandidate(final IceCandidate candidate) {
            try {
                JSONObject payload = new JSONObject();
                JSONObject candidateJsonObject = new JSONObject();
                candidateJsonObject.put("sdpMLineIndex",candidate.sdpMLineIndex);
                candidateJsonObject.put("sdpMid",candidate.sdpMid);
                candidateJsonObject.put("candidate",candidate.sdp);
                payload.put("candidate",candidateJsonObject);
                payload.put("type","media");
                // Uses the same connection-id rule as onCreateSuccess, so candidates match the SDP
                // exchange once an id is known.
                payload.put("connectionId",connectionId.length()>0?connectionId:webSocketManager.randomToken());


                sendMessage(id, "CANDIDATE", payload);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onAddStream(MediaStream mediaStream) {
            // Slot numbers are reported from one, so slot 0 appears to the listener as end point
            // 1.
            mListener.onAddRemoteStream(mediaStream, endPoint+1);
        }

        @Override
        public void onRemoveStream(MediaStream mediaStream) {
            // Losing the remote stream removes the whole peer, which also closes its connection.
            removePeer(id);
        }

        @Override
        public void onDataChannel(DataChannel dataChannel) {
        }

        @Override
        public void onRenegotiationNeeded() {
        }



    }

    //Constructor
    public WebRtcClient(String stunServer, String turnServerTcp, String turnServerUdp, String turnServerUser, String turnServerPass, final String signalingUri, String userId, WebSocketManager.WebSocketConnectionListener listener) {

        // Receives the socket's connect and error events through onConnected and
        // onConnectionError.
        this.listener = listener;


        // Sets up globals with audio and video enabled and hardware video acceleration off; the
        // three-argument setListener repeats this with its own settings.
        PeerConnectionFactory.initializeAndroidGlobals(DynamicActivity.instance, true, true, false);

        factory = new PeerConnectionFactory();
        webSocketManager = new WebSocketManager(signalingUri,userId,this,this);


        // The STUN server takes no credentials; both TURN entries use the same user name and
        // password.
        iceServers.add(new PeerConnection.IceServer(stunServer));
        iceServers.add(new PeerConnection.IceServer(turnServerTcp,turnServerUser,turnServerPass));
        iceServers.add(new PeerConnection.IceServer(turnServerUdp,turnServerUser,turnServerPass));


        // Offers and answers ask to receive audio and video even when the local stream sends less.
        pcConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        pcConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));

        pcConstraints.optional.add(new MediaConstraints.KeyValuePair("DtlsSrtpKeyAgreement", "true"));

    }

    public void setListener(WebRtcClient.RtcListener listener, Context context, PeerConnectionParameters pcParams) {
        this.mListener = listener;
        this.pcParams = pcParams;
        // Re-initializes with the given context and the hardware acceleration flag from pcParams,
        // then replaces the factory, so call this before setCamera builds tracks.
        PeerConnectionFactory.initializeAndroidGlobals(context, true, true, pcParams.videoCodecHwAcceleration);
        factory = new PeerConnectionFactory();
    }

    public void setListener(WebRtcClient.RtcListener listener){
        this.mListener = listener;
    }

    /**
     * Wraps the payload in an envelope with the destination, upper-cased type and static project
     * id; any failure, including a closed socket, is printed and swallowed, so callers never see
     * an error.
     */
    public void sendMessage(String to, String type, JSONObject payload) throws JSONException {
        try {
            JSONObject message = new JSONObject();
            message.put("dst", to);
            message.put("type", type.toUpperCase());
            message.put("ProjectID",SystemWebRTCObject.signalingProjectId);
            message.put("payload", payload);
            webSocketManager.getSocket().send(message.toString());
            Log.e("testtest","send "+message.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void register(String ProjectID,String UserID,String visibleName,String PushToken) {
        try {
            JSONObject message = new JSONObject();
            message.put("type", "REGISTER");
            message.put("ProjectID",ProjectID);
            message.put("UserID",UserID);
            message.put("VisibleName",visibleName);
            message.put("PushToken",PushToken);
            // A fixed OS type value is always sent with the registration.
            message.put("OSType","2");

            webSocketManager.getSocket().send(message.toString());
            // the message carries the push token, so it is not logged
            Log.e("testtest","send REGISTER");
        } catch (Exception e) {
            e.printStackTrace(); 
        }
    }

    public void online(String to) {
        try {
            JSONObject message = new JSONObject();
            // Sent without a project id or payload, unlike messages from sendMessage.
            message.put("type", "ONLINE");
            message.put("dst", to);
            webSocketManager.getSocket().send(message.toString());
            Log.e("testtest","send "+message.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void call(String id) {
        // Any current call is ended, and its peers told ENDCALL, before a slot is sought for the
        // new one.
        endCall();

        int endPoint = findEndPoint();
        // findEndPoint returns MAX_PEER when every slot is taken; then no peer is made and
        // onCallSent is not reported.
        if (endPoint == MAX_PEER)
            return; // no free end point

        Peer peer = addPeer(id, endPoint);
        try {
            // The local stream from setCamera is attached before the offer, so the offer includes
            // its tracks.
            peer.pc.addStream(localMS);
            new CreateOfferCommand().execute(id, new JSONObject());
            mListener.onCallSent(id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public void answer() {
        try {

            // Answers every waiting peer using the offer stored by OfferReceivedCommand; any
            // failure stops the loop and is printed.
            for(Peer peer : peers.values()){
                peer.pc.addStream(localMS);
                new CreateAnswerCommand().execute(peer.id, peer.payload);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void endCall() {
        try {
            for(Peer peer : peers.values()){
                // The peer is removed locally before the message goes out; sendMessage needs only
                // the id.
                removePeer(peer.id);
                JSONObject endCall = new JSONObject();
                sendMessage(peer.id,"ENDCALL",endCall);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void reject() {
        try {
            for(Peer peer : peers.values()){
                removePeer(peer.id);
                JSONObject reject = new JSONObject();
                sendMessage(peer.id,"REJECT",reject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    public void busy(String id) {
        try {
            // removePeer ignores an unknown id, so BUSY is sent even when no peer record exists.
            removePeer(id);
            JSONObject busy = new JSONObject();
            sendMessage(id,"BUSY",busy);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    public void timeout() {
        try {
            for(Peer peer : peers.values()){
                removePeer(peer.id);
                JSONObject timeout = new JSONObject();
                sendMessage(peer.id,"TIMEOUT",timeout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    public void cancel() {
        try {
            for(Peer peer : peers.values()){
                removePeer(peer.id);
                JSONObject cancel = new JSONObject();
                sendMessage(peer.id,"CANCEL",cancel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public Peer addPeer(String id, int endPoint) {
        Peer peer = new Peer(id, endPoint);
        // A peer with the same id replaces the earlier map entry.
        peers.put(id, peer);

        endPoints[endPoint] = true;
        return peer;
    }

    public static void removePeer(String id) {
        Peer peer = peers.get(id);
        if (peer == null) return;
        // The listener hears of the removal before the connection is closed and the slot freed.
        mListener.onRemoveRemoteStream(peer.endPoint);
        peer.pc.close();
        peers.remove(peer.id);
        endPoints[peer.endPoint] = false;
    }


    public void onPause() {
        if(videoSource != null) videoSource.stop();
    }

    public void onResume() {
        if(videoSource != null) videoSource.restart();
    }

    /**
     * Disposes each connection, then the video source and the factory, and finally closes the
     * socket. The disposed peers leave the shared map and free their slots for the next client.
     */
    public void onDestroy() {
        for (Peer peer : peers.values()) {
            peer.pc.dispose();
        }
        peers.clear();
        Arrays.fill(endPoints, false);
        if (videoSource != null) videoSource.dispose();
        factory.dispose();
        webSocketManager.getSocket().close();
    }

    public int findEndPoint() {
        // First free slot wins; with MAX_PEER of 1 this returns 0 when the slot is free and 1 when
        // it is taken.
        for (int i = 0; i < MAX_PEER; i++) if (!endPoints[i]) return i;
        return MAX_PEER;
    }

    /**
     * Implement this interface to be notified of events.
     */
    public interface RtcListener {
        void onConnectionChanged(String state);
        /**
         * The argument is the calling peer's id, as OfferReceivedCommand passes it.
         */
        void onCallReceived(String state);
        void onLocalStream(MediaStream localStream);

        /**
         * endPoint counts from one, being the peer's slot plus one.
         */
        void onAddRemoteStream(MediaStream remoteStream, int endPoint);

        /**
         * endPoint here is the raw slot index, not plus one.
         */
        void onRemoveRemoteStream(int endPoint);

        void onVideoConversationStarted();
        void onVideoConversationEnded();

        void onCallRejected();

        void onTimeout(String id);

        void onBusy(String id);

        void onExpire(String id);

        void onCallSent(String id);

        void onCallCancelled();




    }



    public void rotateCamera(boolean isFront) {
        if (localMS != null) {
            // All old video tracks leave the stream before the new camera's track is added.
            for (VideoTrack videoTrack : localMS.videoTracks) {
                localMS.removeTrack(videoTrack);
            }
            VideoTrack videoTrack = createVideoTrack(isFront);
            localMS.addTrack(videoTrack);
            mListener.onLocalStream(localMS);
        }

        // Each connection gets the local stream removed and added back, so it carries the new
        // track.
        for (Peer peer : peers.values()) {
            peer.pc.removeStream(localMS);
            peer.pc.addStream(localMS);

        }
    }

    public void enableVideoTrack() {
        // Resumes capture on the newest source, as onResume does.
        if (videoSource != null) videoSource.restart();
    }

    public void disableVideoTrack() {
        if (videoSource != null) videoSource.stop();
    }

    public void enableAudioTrack() {
        // Audio is muted or unmuted per track while the tracks stay in the stream.
        if (localMS != null) for (AudioTrack audioTrack : localMS.audioTracks) audioTrack.setEnabled(true);
    }

    public void disableAudioTrack() {
        if (localMS != null) for (AudioTrack audioTrack : localMS.audioTracks) audioTrack.setEnabled(false);
    }

    public void setCamera() {

        if (localMS == null) {
            // The stream is made once and reused; later calls only rebuild its tracks.
            localMS = factory.createLocalMediaStream("ARDAMS");
        }
        for (VideoTrack videoTrack : localMS.videoTracks) {
            localMS.removeTrack(videoTrack);
        }

        // pcParams comes from the three-argument setListener, which must have run first.
        if (pcParams.videoCallEnabled) {
            VideoTrack videoTrack = createVideoTrack(pcParams.frontCamera);

            localMS.addTrack(videoTrack);
        }
        if (pcParams.audioCallEnabled) {
            audioSource = factory.createAudioSource(new MediaConstraints());
            localMS.addTrack(factory.createAudioTrack("ARDAMSa0", audioSource));
        }

        // The listener gets the stream to show the local preview.
        mListener.onLocalStream(localMS);
    }


    /**
     * Create a video track
     */
    private VideoTrack createVideoTrack(boolean isFront) {
        VideoCapturer capturer = getVideoCapturer(isFront);

        MediaConstraints videoConstraints = new MediaConstraints();

        // The previous source is stopped and disposed first, so that its camera is free for the
        // new capturer. onPause, onResume and onDestroy act on the newest source.
        if (videoSource != null) {
            videoSource.stop();
            videoSource.dispose();
        }
        videoSource = factory.createVideoSource(capturer, videoConstraints);
        return factory.createVideoTrack("ARDAMSv0", videoSource);
    }

    private VideoCapturer getVideoCapturer(boolean isFront) {

        // True maps to facing value 1, the Android constant for front-facing, and false to 0 for
        // back-facing.
        return VideoCapturerAndroid.create(getNameOfFrontFacingDevice(isFront?1:0));

    }


    public static String getNameOfFrontFacingDevice(int cameraId) {
        // Despite its name, it returns the first camera whose facing equals the argument, or null
        // when none does; a camera whose info can't be read is skipped.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            try {
                Camera.getCameraInfo(i, info);
                if (info.facing == cameraId)
                    return getDeviceName(i);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return null;
    }

    public static String getDeviceName(int id) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(id, info);
        // For camera 1 facing front with orientation 270 this gives "Camera 1, Facing front,
        // Orientation 270".
        return "Camera " + id + ", Facing "
                + (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? "front" : "back")
                + ", Orientation " + info.orientation;
    }

}
