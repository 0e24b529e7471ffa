/*
 * Stand-in for the video-call signalling server (a WebSocket server at <address>/peerjs), which
 * can't be had: a small working replacement. A client connects as
 * /peerjs?key=peerjs&id=<user>&token=<any>&sec=<md5 of the salted user id>; a wrong sec is refused.
 * REGISTER {ProjectID, UserID, VisibleName, PushToken, OSType} registers the user in a project.
 * Every other message {dst, type, ProjectID, payload} is relayed to the registered user dst of the
 * same project (any project for a message that names none, such as ONLINE from a user who has not
 * registered yet), with src set to the sender. An OFFER to a user who is not connected and registered
 * in that project is answered with NOT_REGISTERED from dst; other messages to such a user are
 * dropped (with no push service here, an offline user can't be woken).
 */
package signalling;

import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.exceptions.InvalidDataException;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.ServerHandshakeBuilder;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URI;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SignalingServer extends WebSocketServer {

	/** The salt around the user id in the sec hash, the same as the app's. */
	static final String SALT_PREFIX = "SALT_PREFIX.";
	static final String SALT_SUFFIX = "SALT_SUFFIX";

	/** A connected user; project and name are known once it has sent REGISTER. */
	static class User {
		final WebSocket socket;
		String projectId;
		String visibleName = "";
		String pushToken = "";

		User(WebSocket socket) {
			this.socket = socket;
		}
	}

	private final Map<String, User> users = new ConcurrentHashMap<String, User>();

	public SignalingServer(InetSocketAddress address) {
		super(address);
		setReuseAddr(true);
	}

	/** The hex MD5 a client must send as sec for this user id. */
	public static String sec(String userId) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest((SALT_PREFIX + userId + SALT_SUFFIX).getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static Map<String, String> query(String resource) {
		Map<String, String> values = new HashMap<String, String>();
		String query = URI.create(resource).getRawQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					values.put(pair.substring(0, eq), pair.substring(eq + 1));
				}
			}
		}
		return values;
	}

	@Override
	public ServerHandshakeBuilder onWebsocketHandshakeReceivedAsServer(WebSocket conn, Draft draft,
			ClientHandshake request) throws InvalidDataException {
		ServerHandshakeBuilder builder = super.onWebsocketHandshakeReceivedAsServer(conn, draft, request);
		Map<String, String> query = query(request.getResourceDescriptor());
		String id = query.get("id");
		if (!URI.create(request.getResourceDescriptor()).getPath().equals("/peerjs") || id == null || id.isEmpty()
				|| !sec(id).equalsIgnoreCase(query.get("sec"))) {
			throw new InvalidDataException(CloseFrame.POLICY_VALIDATION, "invalid id or sec");
		}
		return builder;
	}

	@Override
	public void onOpen(WebSocket conn, ClientHandshake handshake) {
		String id = query(handshake.getResourceDescriptor()).get("id");
		conn.setAttachment(id);
		User old = users.put(id, new User(conn));
		if (old != null && old.socket != conn) {
			old.socket.close(CloseFrame.NORMAL, "connected again");
		}
	}

	@Override
	public void onClose(WebSocket conn, int code, String reason, boolean remote) {
		String id = conn.getAttachment();
		if (id != null) {
			User user = users.get(id);
			if (user != null && user.socket == conn) {
				users.remove(id);
			}
		}
	}

	@Override
	public void onMessage(WebSocket conn, String message) {
		String src = conn.getAttachment();
		User sender = users.get(src);
		if (sender == null) {
			return;
		}
		try {
			JSONObject json = new JSONObject(message);
			String type = json.optString("type");
			if (type.equals("REGISTER")) {
				sender.projectId = json.optString("ProjectID");
				sender.visibleName = json.optString("VisibleName");
				sender.pushToken = json.optString("PushToken");
				return;
			}
			String dst = json.optString("dst");
			String projectId = json.has("ProjectID") ? json.optString("ProjectID") : sender.projectId;
			User receiver = users.get(dst);
			if (receiver == null || receiver.projectId == null || projectId != null && !receiver.projectId.equals(projectId)) {
				if (type.equals("OFFER")) {
					JSONObject reply = new JSONObject();
					reply.put("type", "NOT_REGISTERED");
					reply.put("src", dst);
					reply.put("dst", src);
					conn.send(reply.toString());
				}
				return;
			}
			json.put("src", src);
			receiver.socket.send(json.toString());
		} catch (JSONException e) {
			// not a signalling message: ignored
		}
	}

	@Override
	public void onError(WebSocket conn, Exception ex) {
	}

	@Override
	public void onStart() {
	}
}
