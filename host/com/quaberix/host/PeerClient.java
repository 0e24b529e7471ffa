/*
 * Drives one simulated call participant over a WebSocket. The constructor connects and registers.
 * call() builds a connection and asks for an offer. received() parses each incoming message and
 * either stores an offer for answer(), applies a remote answer or candidate, or ends the call. The
 * fields pc, offer, other and connectionId hold the single call in progress. Session descriptions
 * come back through onCreateSuccess and ICE candidates through onIceCandidate, and both are sent
 * on to other. Each event is appended to the shared report list as a line prefixed with this
 * peer's id.
 */
package com.quaberix.host;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

import java.net.URI;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import signalling.SignalingServer;

/**
 * A second video-call user beside the app: another phone's client of the signalling server,
 * speaking the same messages as the app (REGISTER, OFFER, ANSWER, CANDIDATE, ENDCALL, ...), with the
 * org.webrtc stand-in for its offers and answers. Played by the launcher's peer steps; what it
 * receives is reported as lines.
 */
final class PeerClient implements PeerConnection.Observer, SdpObserver {

	private final String id;
	private final String projectId;
	private final List<String> report;
	private final WebSocketClient socket;
	private final PeerConnectionFactory factory = new PeerConnectionFactory();
	/**
	 * Non-null while a call is being set up or is running; together with offer it makes the peer
	 * answer new offers with BUSY.
	 */
	private PeerConnection pc;
	/**
	 * Id of the user on the other end; the destination of every message sent through send(type,
	 * payload).
	 */
	private String other;
	private String connectionId;
	/**
	 * Payload of an incoming OFFER that waits for answer(); cleared by answer() and by
	 * closeCall().
	 */
	private JSONObject offer;

	PeerClient(String url, String projectId, String id, List<String> report) throws Exception {
		this.id = id;
		this.projectId = projectId;
		this.report = report;
		socket = new WebSocketClient(new URI(url + "/peerjs?key=peerjs&id=" + id + "&token="
				+ UUID.randomUUID().toString().substring(0, 8) + "&sec=" + SignalingServer.sec(id)), new Draft_6455()) {
			@Override
			public void onOpen(ServerHandshake handshake) {
			}

			@Override
			public void onMessage(String message) {
				// Messages arrive on the socket client's own thread, so received() changes pc,
				// offer, other and connectionId from there.
				received(message);
			}

			@Override
			public void onClose(int code, String reason, boolean remote) {
				say("disconnected (" + reason + ")");
			}

			@Override
			public void onError(Exception ex) {
			}
		};
		// connectBlocking waits for the handshake; when it returns false the constructor throws
		// instead of registering.
		if (!socket.connectBlocking()) {
			throw new IllegalStateException("peer " + id + " can't reach " + url);
		}
		JSONObject register = new JSONObject();
		register.put("type", "REGISTER");
		register.put("ProjectID", projectId);
		register.put("UserID", id);
		register.put("VisibleName", id);
		register.put("PushToken", "");
		register.put("OSType", "2");
		socket.send(register.toString());
		say("connected and registered");
	}

	void call(String to) throws Exception {
		other = to;
		// A fresh 12-character id that goes into the OFFER and CANDIDATE payloads of this call.
		connectionId = UUID.randomUUID().toString().substring(0, 12);
		pc = newConnection();
		// The offer is sent later, from onCreateSuccess, once the connection has created it.
		pc.createOffer(this, constraints());
	}

	void answer() throws Exception {
		// Only an OFFER stored by received() can be answered; a second answer() fails because
		// offer is cleared at the end.
		if (offer == null) {
			throw new IllegalStateException("peer " + id + " has no call to answer");
		}
		pc = newConnection();
		JSONObject sdp = offer.getJSONObject("sdp");
		// The offer's type string, for example "offer", is turned back into a Type through its
		// canonical form.
		pc.setRemoteDescription(this, new SessionDescription(SessionDescription.Type.fromCanonicalForm(sdp.getString("type")), sdp.getString("sdp")));
		pc.createAnswer(this, constraints());
		offer = null;
	}

	/** Sends a message without payload content: ENDCALL, REJECT, CANCEL, BUSY or TIMEOUT. */
	void signal(String type) throws Exception {
		send(type, new JSONObject());
		// The message goes to other first, and then the call is closed locally; other keeps its
		// value.
		closeCall();
	}

	void close() {
		socket.close();
	}

	private PeerConnection newConnection() {
		// No ICE servers are given. The local stream carries one video track named id + "v0" and
		// one audio track named id + "a0".
		PeerConnection connection = factory.createPeerConnection(new LinkedList<PeerConnection.IceServer>(), constraints(), this);
		MediaStream stream = factory.createLocalMediaStream(id);
		stream.addTrack(factory.createVideoTrack(id + "v0", factory.createVideoSource(null, new MediaConstraints())));
		stream.addTrack(factory.createAudioTrack(id + "a0", factory.createAudioSource(new MediaConstraints())));
		connection.addStream(stream);
		return connection;
	}

	private static MediaConstraints constraints() {
		MediaConstraints constraints = new MediaConstraints();
		constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
		constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
		return constraints;
	}

	private void received(String message) {
		try {
			JSONObject json = new JSONObject(message);
			String type = json.getString("type");
			String src = json.getString("src");
			JSONObject payload = json.optJSONObject("payload");
			// CANDIDATE messages are not reported, which keeps the report to call events; an OFFER
			// line also names the caller's VisibleName.
			if (!type.equals("CANDIDATE")) say("got " + type + " from " + src + (type.equals("OFFER") ? " (" + payload.optString("VisibleName") + " is calling)" : ""));
			if (type.equals("OFFER")) {
				// An offer that arrives while a call or another offer is pending gets BUSY back to
				// its sender, and the current call stays untouched.
				if (pc != null || offer != null) {
					send(src, "BUSY", new JSONObject());
					return;
				}
				other = src;
				offer = payload;
				connectionId = payload.getString("connectionId");
			} else if (type.equals("ANSWER") && pc != null) {
				JSONObject sdp = payload.getJSONObject("sdp");
				pc.setRemoteDescription(this, new SessionDescription(SessionDescription.Type.ANSWER, sdp.getString("sdp")));
			} else if (type.equals("CANDIDATE") && pc != null) {
				JSONObject candidate = payload.getJSONObject("candidate");
				pc.addIceCandidate(new IceCandidate(candidate.getString("sdpMid"), candidate.getInt("sdpMLineIndex"), candidate.getString("candidate")));
			} else if (!type.equals("CANDIDATE") && !type.equals("ANSWER")) {
				closeCall();
			}
		} catch (Exception e) {
			say("bad message " + message);
		}
	}

	private void closeCall() {
		if (pc != null) {
			pc.close();
			pc = null;
		}
		offer = null;
	}

	private void send(String type, JSONObject payload) throws Exception {
		send(other, type, payload);
	}

	private void send(String to, String type, JSONObject payload) throws Exception {
		JSONObject message = new JSONObject();
		message.put("dst", to);
		message.put("type", type);
		message.put("ProjectID", projectId);
		message.put("payload", payload);
		socket.send(message.toString());
		if (!type.equals("CANDIDATE")) {
			say("sent " + type + " to " + to);
		}
	}

	private void say(String line) {
		report.add("peer " + id + ": " + line);
	}

	@Override
	public void onCreateSuccess(SessionDescription sdp) {
		try {
			JSONObject payload = new JSONObject();
			JSONObject description = new JSONObject();
			description.put("type", sdp.type.canonicalForm());
			description.put("sdp", sdp.description);
			payload.put("sdp", description);
			payload.put("connectionId", connectionId);
			payload.put("browser", "android");
			payload.put("type", "media");
			if (sdp.type == SessionDescription.Type.OFFER) {
				payload.put("VisibleName", id);
			}
			// The message type is the canonical form in upper case: "offer" becomes OFFER and
			// "answer" becomes ANSWER. The description is set as local only after it has been
			// sent.
			send(sdp.type.canonicalForm().toUpperCase(), payload);
			pc.setLocalDescription(this, sdp);
		} catch (Exception e) {
			say("can't send " + sdp.type);
		}
	}

	@Override
	public void onIceCandidate(IceCandidate candidate) {
		try {
			JSONObject payload = new JSONObject();
			JSONObject json = new JSONObject();
			json.put("sdpMLineIndex", candidate.sdpMLineIndex);
			json.put("sdpMid", candidate.sdpMid);
			json.put("candidate", candidate.sdp);
			payload.put("candidate", json);
			payload.put("type", "media");
			payload.put("connectionId", connectionId);
			send("CANDIDATE", payload);
		} catch (Exception e) {
			say("can't send a candidate");
		}
	}

	@Override
	public void onAddStream(MediaStream stream) {
		say("receives " + stream.videoTracks.size() + " video and " + stream.audioTracks.size() + " audio track(s)");
	}

	@Override
	public void onIceConnectionChange(PeerConnection.IceConnectionState state) {
		// Only CONNECTED is reported; the other ICE states are ignored.
		if (state == PeerConnection.IceConnectionState.CONNECTED) {
			say("in call with " + other);
		}
	}

	@Override public void onSetSuccess() { }
	@Override public void onCreateFailure(String error) { say("create failed: " + error); }
	@Override public void onSetFailure(String error) { say("set failed: " + error); }
	@Override public void onSignalingChange(PeerConnection.SignalingState state) { }
	@Override public void onIceConnectionReceivingChange(boolean receiving) { }
	@Override public void onIceGatheringChange(PeerConnection.IceGatheringState state) { }
	@Override public void onRemoveStream(MediaStream stream) { }
	@Override public void onDataChannel(org.webrtc.DataChannel channel) { }
	@Override public void onRenegotiationNeeded() { }
}
