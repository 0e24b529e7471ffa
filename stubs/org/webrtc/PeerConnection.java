/*
 * Stand-in for WebRTC's PeerConnection (org.webrtc), whose served build needs Android native
 * libraries that do not load here. It negotiates as text only, with no media: offers and answers
 * are SDP with one m-line per kind (audio, video) that a local track sends or the constraints ask to
 * receive; setting the local description gathers one loopback host candidate per m-line; applying a
 * remote description that sends tracks reports them as a remote stream. Once both descriptions are
 * set the connection counts as connected (there is no network path to check). As in WebRTC, the
 * work runs on one signalling thread: creating and setting descriptions return at once and report
 * to their observers from that thread; the other calls wait for the work queued before them.
 */
package org.webrtc;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class PeerConnection {

	public enum SignalingState {
		STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED
	}

	public enum IceConnectionState {
		NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED
	}

	public enum IceGatheringState {
		NEW, GATHERING, COMPLETE
	}

	public static class IceServer {
		public final String uri;
		public final String username;
		public final String password;

		public IceServer(String uri) {
			this(uri, "", "");
		}

		public IceServer(String uri, String username, String password) {
			this.uri = uri;
			this.username = username;
			this.password = password;
		}
	}

	public interface Observer {
		void onSignalingChange(SignalingState newState);

		void onIceConnectionChange(IceConnectionState newState);

		void onIceConnectionReceivingChange(boolean receiving);

		void onIceGatheringChange(IceGatheringState newState);

		void onIceCandidate(IceCandidate candidate);

		void onAddStream(MediaStream stream);

		void onRemoveStream(MediaStream stream);

		void onDataChannel(DataChannel dataChannel);

		void onRenegotiationNeeded();
	}

	private static final Random RANDOM = new Random();
	private static Thread signalingThread;
	private static final ExecutorService SIGNALING = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable runnable) {
			signalingThread = new Thread(runnable, "signaling_thread");
			signalingThread.setDaemon(true);
			return signalingThread;
		}
	});

	private final Observer observer;
	private final LinkedList<MediaStream> localStreams = new LinkedList<MediaStream>();
	private final List<IceCandidate> remoteCandidates = new ArrayList<IceCandidate>();
	private SessionDescription localDescription;
	private SessionDescription remoteDescription;
	private MediaStream remoteStream;
	private IceConnectionState iceState = IceConnectionState.NEW;
	private boolean closed;

	/**
	 * The constraints are ignored here, whereas WebRTC applies them to the connection it builds.
	 */
	PeerConnection(MediaConstraints constraints, Observer observer) {
		this.observer = observer;
	}

	private static <T> T onSignalingThread(Callable<T> work) {
		try {
			if (Thread.currentThread() == signalingThread) {
				return work.call();
			}
			return SIGNALING.submit(work).get();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public boolean addStream(final MediaStream stream) {
		if (stream == null) {
			throw new NullPointerException("stream");
		}
		return onSignalingThread(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				if (!localStreams.contains(stream)) {
					localStreams.add(stream);
				}
				return true;
			}
		});
	}

	public void removeStream(final MediaStream stream) {
		onSignalingThread(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return localStreams.remove(stream);
			}
		});
	}

	public SessionDescription getLocalDescription() {
		return onSignalingThread(new Callable<SessionDescription>() {
			@Override
			public SessionDescription call() {
				return localDescription;
			}
		});
	}

	public SessionDescription getRemoteDescription() {
		return onSignalingThread(new Callable<SessionDescription>() {
			@Override
			public SessionDescription call() {
				return remoteDescription;
			}
		});
	}

	public void createOffer(final SdpObserver sdpObserver, final MediaConstraints mediaConstraints) {
		SIGNALING.execute(new Runnable() {
			@Override
			public void run() {
				if (closed) {
					sdpObserver.onCreateFailure("closed");
					return;
				}
				List<String> kinds = new ArrayList<String>();
				List<String> received = new ArrayList<String>();
				for (String kind : new String[]{"audio", "video"}) {
					if (mediaConstraints.isTrue(kind.equals("audio") ? "OfferToReceiveAudio" : "OfferToReceiveVideo")) {
						received.add(kind);
					}
					if (sends(kind) || received.contains(kind)) {
						kinds.add(kind);
					}
				}
				sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, sdp(kinds, received)));
			}
		});
	}

	/**
	 * The answer constraints are ignored; the answer's directions come only from the offer's
	 * a=sendrecv or a=sendonly lines and the local tracks.
	 */
	public void createAnswer(final SdpObserver sdpObserver, MediaConstraints mediaConstraints) {
		SIGNALING.execute(new Runnable() {
			@Override
			public void run() {
				if (closed || remoteDescription == null || remoteDescription.type != SessionDescription.Type.OFFER) {
					sdpObserver.onCreateFailure("no remote offer to answer");
					return;
				}
				List<String> kinds = new ArrayList<String>();
				List<String> received = new ArrayList<String>();
				String kind = null;
				for (String line : remoteDescription.description.split("\r\n")) {
					if (line.startsWith("m=")) {
						kind = line.substring(2, line.indexOf(' '));
						kinds.add(kind);
					} else if (line.equals("a=sendrecv") || line.equals("a=sendonly")) {
						received.add(kind);
					}
				}
				sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, sdp(kinds, received)));
			}
		});
	}

	public void setLocalDescription(final SdpObserver sdpObserver, final SessionDescription sdp) {
		SIGNALING.execute(new Runnable() {
			@Override
			public void run() {
				if (closed) {
					sdpObserver.onSetFailure("closed");
					return;
				}
				localDescription = sdp;
				sdpObserver.onSetSuccess();
				observer.onSignalingChange(sdp.type == SessionDescription.Type.OFFER
						? SignalingState.HAVE_LOCAL_OFFER : SignalingState.STABLE);
				observer.onIceGatheringChange(IceGatheringState.GATHERING);
				int index = 0;
				for (String line : sdp.description.split("\r\n")) {
					if (line.startsWith("a=mid:")) {
						observer.onIceCandidate(new IceCandidate(line.substring(6), index++, "candidate:" + (1 + RANDOM.nextInt(9999))
								+ " 1 udp 2122260223 127.0.0.1 " + (49152 + RANDOM.nextInt(16000)) + " typ host generation 0"));
					}
				}
				observer.onIceGatheringChange(IceGatheringState.COMPLETE);
				checkConnected();
			}
		});
	}

	public void setRemoteDescription(final SdpObserver sdpObserver, final SessionDescription sdp) {
		SIGNALING.execute(new Runnable() {
			@Override
			public void run() {
				if (closed) {
					sdpObserver.onSetFailure("closed");
					return;
				}
				// Only the leading v=0 is checked, while WebRTC parses the whole description and
				// rejects malformed or unsupported SDP.
				if (!sdp.description.startsWith("v=0")) {
					sdpObserver.onSetFailure("not an SDP");
					return;
				}
				remoteDescription = sdp;
				sdpObserver.onSetSuccess();
				observer.onSignalingChange(sdp.type == SessionDescription.Type.OFFER
						? SignalingState.HAVE_REMOTE_OFFER : SignalingState.STABLE);
				MediaStream stream = null;
				String kind = null;
				for (String line : sdp.description.split("\r\n")) {
					if (line.startsWith("m=")) {
						kind = line.substring(2, line.indexOf(' '));
					} else if (line.startsWith("a=msid:")) {
						String[] parts = line.substring(7).split(" ");
						if (stream == null) {
							stream = new MediaStream(parts[0]);
						}
						if ("video".equals(kind)) {
							stream.addTrack(new VideoTrack(parts[1]));
						} else {
							stream.addTrack(new AudioTrack(parts[1]));
						}
					}
				}
				// Only the first remote stream is ever reported and onRemoveStream is never
				// called, whereas WebRTC reports each stream that a remote description adds or
				// removes.
				if (stream != null && remoteStream == null) {
					remoteStream = stream;
					observer.onAddStream(stream);
				}
				checkConnected();
			}
		});
	}

	public boolean addIceCandidate(final IceCandidate candidate) {
		return onSignalingThread(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				if (closed || remoteDescription == null) {
					return false;
				}
				// Candidates are only kept here; no connectivity check ever uses them, unlike
				// WebRTC.
				return remoteCandidates.add(candidate);
			}
		});
	}

	/**
	 * The close is only queued, so this returns before it has run, whereas WebRTC's close waits
	 * for the signalling thread to finish it.
	 */
	public void close() {
		SIGNALING.execute(new Runnable() {
			@Override
			public void run() {
				if (closed) {
					return;
				}
				closed = true;
				iceState = IceConnectionState.CLOSED;
				observer.onSignalingChange(SignalingState.CLOSED);
			}
		});
	}

	/**
	 * Dispose only queues close(), unlike WebRTC, where dispose also frees the native connection,
	 * after which it must not be used.
	 */
	public void dispose() {
		close();
	}

	private void checkConnected() {
		if (iceState == IceConnectionState.NEW && localDescription != null && remoteDescription != null) {
			iceState = IceConnectionState.CHECKING;
			observer.onIceConnectionChange(IceConnectionState.CHECKING);
			iceState = IceConnectionState.CONNECTED;
			observer.onIceConnectionChange(IceConnectionState.CONNECTED);
		}
	}

	private boolean sends(String kind) {
		for (MediaStream stream : localStreams) {
			if (kind.equals("audio") ? !stream.audioTracks.isEmpty() : !stream.videoTracks.isEmpty()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds an SDP with one m-line per kind. A kind is sent when a local track of it exists, and
	 * received when listed (asked by the constraints or, for an answer, sent by the offer).
	 */
	private String sdp(List<String> kinds, List<String> received) {
		StringBuilder sb = new StringBuilder();
		sb.append("v=0\r\n");
		// The SDP carries no a=fingerprint, a=setup or a=ssrc lines, which WebRTC's own offers and
		// answers include.
		sb.append("o=- ").append(Math.abs(RANDOM.nextLong())).append(" 2 IN IP4 127.0.0.1\r\n");
		sb.append("s=-\r\nt=0 0\r\n");
		sb.append("a=ice-ufrag:").append(Long.toHexString(RANDOM.nextLong() | 0x1000000000000000L).substring(0, 4)).append("\r\n");
		sb.append("a=ice-pwd:").append(Long.toHexString(RANDOM.nextLong())).append(Long.toHexString(RANDOM.nextLong())).append("\r\n");
		for (String kind : kinds) {
			boolean send = sends(kind);
			boolean receive = received.contains(kind);
			sb.append("m=").append(kind).append(" 9 UDP/TLS/RTP/SAVPF ").append(kind.equals("audio") ? "111" : "100").append("\r\n");
			sb.append("c=IN IP4 0.0.0.0\r\n");
			sb.append("a=mid:").append(kind).append("\r\n");
			sb.append(send && receive ? "a=sendrecv" : send ? "a=sendonly" : receive ? "a=recvonly" : "a=inactive").append("\r\n");
			sb.append(kind.equals("audio") ? "a=rtpmap:111 opus/48000/2" : "a=rtpmap:100 VP8/90000").append("\r\n");
			if (send) {
				for (MediaStream stream : localStreams) {
					List<? extends MediaStreamTrack> tracks = kind.equals("audio") ? stream.audioTracks : stream.videoTracks;
					for (MediaStreamTrack track : tracks) {
						sb.append("a=msid:").append(stream.label()).append(' ').append(track.id()).append("\r\n");
					}
				}
			}
		}
		return sb.toString();
	}
}
