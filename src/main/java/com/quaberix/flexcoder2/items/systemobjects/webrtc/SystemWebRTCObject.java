/*
 * Exposes a video-call connection as a page item with readable and writable properties, and drives
 * a WebRtcClient from it. connect stores the action, reports ON_START and builds the client. The
 * client then calls back onConnected or onConnectionError once the signaling socket settles, and
 * those report ON_SUCCESS or ON_ERROR on that same stored action. After connecting, a pending
 * ONLINE notice is sent and the user is registered with the project id, visible name and push
 * token. The connection flag, visible name, project id and pending peer id are static, so every
 * instance and the client share one copy.
 */
package com.quaberix.flexcoder2.items.systemobjects.webrtc;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;
import com.quaberix.flexcoder2.actions.WebRTCCallAction;
import com.quaberix.flexcoder2.actions.WebRTCConnectAction;
import com.quaberix.flexcoder2.items.Event;
import com.quaberix.flexcoder2.items.ItemBase;
import com.quaberix.flexcoder2.items.Page;
import com.quaberix.flexcoder2.items.consts.ItemConsts;

public class SystemWebRTCObject extends ItemBase implements WebSocketManager.WebSocketConnectionListener {

    private String userId = "";
    private WebRTCConnectAction connectAction;
    private static final String PROPERTY_VIDEO_CALL_USER_ID = "UserId";
    private static final String PROPERTY_VIDEO_CALL_PROJECT_ID = "ProjectID";
    private static final String PROPERTY_VIDEO_CALL_VOIP_TOKEN = "VoipToken";
    private static final String PROPERTY_VIDEO_CALL_VISIBLE_NAME = "VisibleName";
    private static final String PROPERTY_VIDEO_CALL_IS_CONNECTED = "IsConnected";
    /**
     * Static, so it describes the one signaling connection for all instances; call refuses to
     * place a call while it is false.
     */
    public  static boolean isConnected = false;
    /**
     * WebRtcClient reads this directly, adding it to outgoing offers, so setting the property here
     * changes what callers see.
     */
    public  static String visibleName = "";
    public  static String signalingProjectId = "";
    /**
     * A peer id that gets an ONLINE message as soon as the socket connects; onConnected sends it
     * once and then empties it.
     */
    public  static String waitingOnlinePeerId = "";


    public WebRtcClient webRtcClient;
    public String signalingServerIpPort = "";
    public String stunServerIpPort = "";
    public String turnServerTcpIpPort = "";
    public String turnServerUdpIpPort = "";
    public String turnServerUsername = "";
    public String turnServerPassword = "";

    public SystemWebRTCObject(Context context, Page parent, int id) {
        super(context, parent, id);
        objectType = ItemConsts.SYSTEMWEBRTC;
    }

    @Override
    public String getPropertyValue(String propertyName) {
        // The base item's properties win; the WebRTC properties below are checked only when the
        // base returns null for the name.
        String propertyValue = super.getPropertyValue(propertyName);

        if (propertyValue == null) {
            if (propertyName.compareTo(PROPERTY_VIDEO_CALL_USER_ID) == 0) {
                propertyValue = userId;
            } else if (propertyName.compareTo(PROPERTY_VIDEO_CALL_PROJECT_ID) == 0) {
                propertyValue = signalingProjectId;
            } else if (propertyName.compareTo(PROPERTY_VIDEO_CALL_VOIP_TOKEN) == 0) {
                // The push token is read fresh on each request rather than cached.
                propertyValue = FirebaseInstanceId.getInstance().getToken();
            } else if (propertyName.compareTo(PROPERTY_VIDEO_CALL_VISIBLE_NAME) == 0) {
                propertyValue = visibleName;
            } else if (propertyName.compareTo(PROPERTY_VIDEO_CALL_IS_CONNECTED) == 0) {
                // Concatenation turns the flag into the text "true" or "false".
                propertyValue = isConnected + "";
            }
        }
        return propertyValue;
    }

    @Override
    public boolean setPropertyValue(String name, String value) {
        // Only UserId and VisibleName can be written here; ProjectID, VoipToken and IsConnected
        // are read-only through this method.
        if(!super.setPropertyValue(name, value)){
            if (name.compareTo(PROPERTY_VIDEO_CALL_USER_ID) == 0) {
                userId = value;
                return true;
            } else if (name.compareTo(PROPERTY_VIDEO_CALL_VISIBLE_NAME) == 0) {
                visibleName = value;
                return true;
            }
            return false;
        }
        return true;
    }

    public void connect(WebRTCConnectAction action){
        // Without a user id the client cannot identify itself, so nothing happens and the action
        // gets no event.
        if(userId.length() <= 0 || action==null)
            return;
        // Stored before the client is built, because the connection callbacks report on this
        // action.
        connectAction = action;
        connectAction.performEvent(Event.ON_START);
        // Passing this as the listener routes the socket's connect and error events back to
        // onConnected and onConnectionError.
        webRtcClient = new WebRtcClient(stunServerIpPort,turnServerTcpIpPort,turnServerUdpIpPort,turnServerUsername,turnServerPassword,signalingServerIpPort,userId,this);
    }

    @Override
    public void onConnected() {
        isConnected = true;
        if(waitingOnlinePeerId.length() > 0) {
            webRtcClient.online(waitingOnlinePeerId);
            waitingOnlinePeerId = "";
        }
        connectAction.performEvent(Event.ON_SUCCESS);

        // Registration comes after the action reports success and uses the static project id and
        // visible name at that moment.
        webRtcClient.register(signalingProjectId,userId,visibleName,FirebaseInstanceId.getInstance().getToken());
    }

    @Override
    public void onConnectionError() {
        isConnected = false;
        connectAction.performEvent(Event.ON_ERROR);
    }

    public void call(WebRTCCallAction action, String peerId) {
        if(action == null)
            return;
        action.performEvent(Event.ON_START);
        // Calling one's own id, having no client yet, or being disconnected all end with ON_ERROR
        // after ON_START.
        if(peerId.contentEquals(userId) || webRtcClient == null || !isConnected){
            action.performEvent(Event.ON_ERROR);
        }else{
             webRtcClient.call(peerId);
            // Success is reported once the client's call returns.
            action.performEvent(Event.ON_SUCCESS);
        }


    }
}
