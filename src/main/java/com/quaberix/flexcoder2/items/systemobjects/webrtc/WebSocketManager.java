/*
 * Keeps a WebSocket signaling connection open for WebRTC calls. The constructor connects at once,
 * using a URL that carries the user id, a fresh random token and an MD5-derived key. Incoming text
 * frames are parsed as JSON and routed by their type field through commandMap to WebRtcClient
 * command objects for the sending peer. An OFFER from an unknown sender either registers a new
 * peer and raises a call-received event on the main page, or is answered busy. Each close
 * schedules a reconnect on the main looper one second later and reports an error to the listener.
 */
package com.quaberix.flexcoder2.items.systemobjects.webrtc;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.quaberix.flexcoder2.items.WebRTCView;
import com.quaberix.flexcoder2.managers.screen.ScreenManagerV2;

import java.net.URI;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.UUID;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

public class WebSocketManager {

    private static final String ON_VIDEO_CALL_RECEIVED = "On Video Call Received";

    private WebRtcClient webRtcClient ;
    private WebSocketConnectionListener listener;
    /**
     * Stays null until the first onOpen runs, and is rebuilt on every open; onMessage reads it to
     * dispatch commands.
     */
    public HashMap<String, WebRtcClient.Command> commandMap;
    private String ipPort;
    private String userId;
    /**
     * Bound to the main looper, so the delayed reconnect runs on the UI thread whatever thread
     * delivered onClose.
     */
    private Handler mainHandler;
    private WebSocketClient socket;

    WebSocketManager(String ipPort, String userId, WebRtcClient webRtcClient, WebSocketConnectionListener listener) {
            this.ipPort = ipPort;
            this.userId = userId;
            this.webRtcClient = webRtcClient;
            this.listener = listener;
            mainHandler = new Handler(Looper.getMainLooper());
            // Connecting from the constructor means the listener and userId must already be
            // assigned, because the socket callbacks and the URL use them.
            connect();
    }

    /**
     * Creates an MD5 hex hash of the given string, falling back to its hashCode.
     * @param fileName
     *
     * @return fileNameMd5
     */
    public static String hashKeyForDisk(String fileName) {
        // Yields 32 lowercase hex characters, two for each of the 16 MD5 bytes. If MD5 is
        // unavailable, it yields the decimal hashCode instead, which may be negative. The bytes
        // come from the platform default charset, and a null argument throws NullPointerException.
        String fileNameMd5 = null;

        try {
            MessageDigest messageDigest;

            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(fileName.getBytes());

            fileNameMd5 = bytesToHexString(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            fileNameMd5 = String.valueOf(fileName.hashCode());
        }

        return fileNameMd5;
    }

    private static String bytesToHexString(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        String hex;

        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF stops sign extension, so byte -1 becomes "ff" rather than
            // "ffffffff".
            hex = Integer.toHexString(0xFF & bytes[i]);

            // Pads one-digit values so each byte takes exactly two characters, for example 0x0a
            // gives "a", which becomes "0a".
            if (hex.length() == 1)
                builder.append('0');

            builder.append(hex);
        }

        return builder.toString();
    }

    private String getSecurityKey() {
        String secKey;
        // The key depends only on userId wrapped between two fixed literals, so the same user
        // always sends the same sec value.
        String quaberixId = "SALT_PREFIX."+userId+"SALT_SUFFIX";
        secKey = hashKeyForDisk(quaberixId).toLowerCase();
        return secKey;
    }

    public WebSocketClient getSocket(){
        return socket;
    }

    private void connect() {
        // Acts only when there is no socket or the last one is closed, so a retry does nothing
        // while a connection is open or still opening.
        if (socket == null || socket.isClosed()) {
            try {
                // ipPort is concatenated directly into the URI, so it must already include the
                // scheme. A new token is generated on every attempt.
                socket = new WebSocketClient(
                        new URI(ipPort + "/peerjs?key=peerjs&id=" + userId + "&token="
                                + randomToken() + "&sec=" + getSecurityKey()), new Draft_6455()) {
                    @Override
                    public void onMessage(String message) {
                        WebSocketManager.this.onMessage(message);
                    }

                    @Override
                    public void onMessage(ByteBuffer bytes) {
                        super.onMessage(bytes);
                        Log.e("testtest", bytes + "");
                    }

                    @Override
                    public void onOpen(ServerHandshake handshakedata) {
                        Log.e("testtest", "You are connected to ChatServer: " + getURI().getHost());

                        // Maps server message types to command objects. A type missing from this
                        // map, such as EXPIRE, is still parsed but is never dispatched.
                        commandMap = new HashMap<>();
                        commandMap.put("OFFER", new WebRtcClient.OfferReceivedCommand());
                        commandMap.put("NOT_REGISTERED", new WebRtcClient.ExpireReceivedCommand());
                        commandMap.put("TIMEOUT", new WebRtcClient.TimeoutReceivedCommand());
                        commandMap.put("ONLINE", new WebRtcClient.OnlineReceivedCommand());
                        commandMap.put("ANSWER", new WebRtcClient.SetRemoteSDPCommand());
                        commandMap.put("REJECT", new WebRtcClient.CallRejectedCommand());
                        commandMap.put("CANCEL", new WebRtcClient.CallCancelledCommand());
                        commandMap.put("ENDCALL", new WebRtcClient.EndCallCommand());
                        commandMap.put("BUSY", new WebRtcClient.BusyReceivedCommand());
                        commandMap.put("CANDIDATE", new WebRtcClient.AddIceCandidateCommand());

                        listener.onConnected();
                    }

                    @Override
                    public void onClose(int code, String reason, boolean remote) {
                        Log.e("testtest", "You have been disconnected from: " + getURI().getHost() + "; Code: " + code + " " + reason);
                        // The retry is only posted here. connect runs a second later, when this
                        // socket reports closed and is therefore replaced.
                        retryWebSocketConnection();
                        listener.onConnectionError();
                    }

                    @Override
                    public void onError(Exception ex) {
                        Log.e("testtest", "Exception occured ...\n" + ex);
                        ex.printStackTrace();
                    }
                };

                // Java-WebSocket's connect starts the connection on its own thread and returns at
                // once; results arrive through the callbacks above.
                socket.connect();
            } catch (Exception e) {
                Log.e("testtest", e.getMessage());
                e.printStackTrace();
                listener.onConnectionError();
            }
        }

    }

    private void onMessage(String message) {
        Log.e("testtest", "got " + message);
        try {
            JSONObject json = new JSONObject(message);
            String src = json.getString("src");
            String type = json.getString("type");
            JSONObject payload = null;
            // these message types carry no payload
            if (!type.equals("EXPIRE") && !type.equals("ONLINE") && !type.equals("NOT_REGISTERED")) {
                payload = json.getJSONObject("payload");
            }

            // Only an OFFER can introduce a new sender. Other types from unknown senders fall
            // through to a null peer and are ignored.
            if (!WebRtcClient.peers.containsKey(src)) {
                int endPoint = webRtcClient.findEndPoint();
                // When findEndPoint returns 1, the offer is rejected with busy instead of adding a
                // peer.
                if (type.contentEquals("OFFER") && endPoint != 1) {
                    webRtcClient.addPeer(src, endPoint);
                    // The visible name is stored before the event fires, so screens reacting to
                    // ON_VIDEO_CALL_RECEIVED can read it.
                    WebRTCView.lastVisibleName = json.getJSONObject("payload").getString("VisibleName");
                    ScreenManagerV2.sInstance.getmainPage().performEvent(ON_VIDEO_CALL_RECEIVED);
                } else if (type.contentEquals("OFFER")) {
                    webRtcClient.busy(src);
                }
            }
            // The lookup runs after the possible addPeer. If addPeer stores the peer under src,
            // the accepted OFFER reaches its command within the same call.
            WebRtcClient.Peer peer = WebRtcClient.peers.get(src);
            if (peer != null && commandMap.keySet().contains(type))
                commandMap.get(type).execute(peer.id, payload);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void retryWebSocketConnection() {
        // The 1000 ms delay spaces out reconnect attempts while the server stays unreachable.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                connect();
                System.out.println("*** : " + "retryWebSocketConnection");
            }
        }, 1000);
    }

    public String randomToken() {
        // The first 12 characters of a UUID string contain one hyphen at index 8, so the token is
        // 11 hex digits, for example "1b4e28ba-2fa" becomes "1b4e28ba2fa".
        return UUID.randomUUID().toString().substring(0, 12).replace("-", "");
    }

    /**
     * onConnected fires after commandMap is built. onConnectionError fires on every close and when
     * building or starting the socket throws.
     */
    public interface WebSocketConnectionListener {
        void onConnected();

        void onConnectionError();
    }
}
