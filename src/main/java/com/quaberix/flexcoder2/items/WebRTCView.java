/*
 * Shows a video-call item: a GL surface with remote and local video, plus an inflated overlay
 * holding the caller label and call buttons. It is driven by the shared WebRTC client taken from
 * the screen manager. The constructor asks for camera and microphone permission and registers this
 * view as the client's listener. load builds the views and starts the camera once the GL surface
 * is ready or permission arrives. Client callbacks update lastStatus, lastCallDirection and
 * lastPeerId, play or stop looping ring tones, fire named script events through performEvent and
 * post view changes to the main thread, while the buttons send answer, reject, cancel, end, mute
 * and camera commands back to the client.
 */
package com.quaberix.flexcoder2.items;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.activities.R;
import com.quaberix.flexcoder2.items.consts.ItemConsts;
import com.quaberix.flexcoder2.items.consts.ItemPropertyConsts;
import com.quaberix.flexcoder2.items.systemobjects.webrtc.PeerConnectionParameters;
import com.quaberix.flexcoder2.items.systemobjects.webrtc.SystemWebRTCObject;
import com.quaberix.flexcoder2.items.systemobjects.webrtc.WebRtcClient;
import com.quaberix.flexcoder2.managers.PermissionManager;
import com.quaberix.flexcoder2.managers.screen.ScreenManagerV2;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.webrtc.MediaStream;
import org.webrtc.RendererCommon;
import org.webrtc.VideoRenderer;
import org.webrtc.VideoRendererGui;
import org.webrtc.VideoTrack;

public class WebRTCView extends ItemBase implements WebRtcClient.RtcListener, PermissionManager.PermissionRequestResultListener {
    /**
     * Static, so one value serves every instance. It is prefixed to the ringing label in
     * onCallSent and onCallReceived, and nothing in this class assigns it.
     */
    static public String lastVisibleName = "";
    /**
     * Event names handed to performEvent. ON_CANCEL and ON_REJECT are fired only from this view's
     * own buttons and ON_READY only from startCam; the others come from the listener callbacks.
     */
    private static final String ON_READY = "On Ready",
            ON_CALL_REJECTED = "On Call Rejected", ON_VIDEO_CONVERSATION_STARTED = "On Video Conversation Started", ON_VIDEO_CONVERSATION_ENDED
                    = "On Video Conversation Ended", ON_CANCEL = "On Cancel", ON_REJECT = "On Reject", ON_CALL_CANCELLED = "On Call Cancelled",
            ON_CALL_EXPIRE = "On Call Expire", ON_CALL_TIMEOUT = "On Call Timeout", ON_BUSY = "On Busy";
    private static final String VIDEO_CODEC_VP9 = "VP9";
    private static final String AUDIO_CODEC_OPUS = "opus";
    /**
     * Renderer rectangles are in percent of the GL surface, as VideoRendererGui takes them. While
     * connecting, the local preview fills 0..100 on both axes. Once connected it shrinks to a 25
     * by 25 box starting at x 72 and y 10, so it spans 72..97 across and 10..35 down, over the
     * full-screen remote video.
     */
    private static final int LOCAL_X_CONNECTING = 0;
    private static final int LOCAL_Y_CONNECTING = 0;
    private static final int LOCAL_WIDTH_CONNECTING = 100;
    private static final int LOCAL_HEIGHT_CONNECTING = 100;
    private static final int LOCAL_X_CONNECTED = 72;
    private static final int LOCAL_Y_CONNECTED = 10;
    private static final int LOCAL_WIDTH_CONNECTED = 25;
    private static final int LOCAL_HEIGHT_CONNECTED = 25;
    private static final int REMOTE_X = 0;
    private static final int REMOTE_Y = 0;
    private static final int REMOTE_WIDTH = 100;
    private static final int REMOTE_HEIGHT = 100;
    /**
     * Both must be granted before startCam touches the camera; checkPermissions requests this same
     * pair.
     */
    private static final String[] RequiredPermissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    /**
     * Shared client of the system WebRTC object; it is assigned in load, so it is null before load
     * runs.
     */
    private WebRtcClient client;
    private RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FILL;
    private VideoRenderer.Callbacks localRender, remoteRender;
    /**
     * The current local track and its renderer are kept so onLocalStream can detach them before
     * wiring a newer local stream.
     */
    VideoRenderer localVideoRenderer;
    VideoTrack localVideoTrack;
    private GLSurfaceView vsv;
    private RelativeLayout container, rlCallControls;
    private TextView tvCallerName;
    private ImageButton btnChangeCamera, btnDisableCamera, btnDisableMic, btnAnswer, btnReject, btnCancelEndCall;
    private MediaPlayer mediaPlayer;
    /**
     * Peer of the latest sent or accepted incoming call, reported by PROPERTY_LAST_PEER_ID and
     * used by runTimeout to drop that peer. It is null until the first call.
     */
    private String lastPeerId;

    /**
     * Null until the first call; onBusy leaves it unchanged, while the other call callbacks set
     * it.
     */
    private STATUS lastStatus;
    private CALLDIRECTION lastCallDirection;
    private Handler mainHandler;

    private enum STATUS {ERROR, CALLING, REJECTED, ACTIVE, END, CANCEL, EXPIRE, TIMEOUT}

    ;
    private enum CALLDIRECTION {INCOMING,OUTGOING};

    private SystemWebRTCObject systemWebRTCObject;

    /**
     * Milliseconds an incoming call rings before runTimeout fires: 40000 ms is 40 seconds. Only
     * onCallReceived schedules it.
     */
    private int timeoutDuration = 40000;
    /**
     * These defaults feed both the initial connection parameters and the button icons.
     * readPropertiesXML and setPropertyValue overwrite them, and startCam passes any false value
     * on to the client.
     */
    private boolean videoCallEnabled = true;
    private boolean audioCallEnabled = true;
    private boolean frontCamera = true;

    /**
     * Permission is requested before the listener is registered; a later grant arrives in
     * onPermissionResult, which calls startCam. Speakerphone is forced on so call audio plays
     * through the loudspeaker.
     */
    public WebRTCView(Context context, Page parent, int componentType) {
        super(context, parent, componentType);
        objectType = ItemConsts.WEBRTC_VIEW;
        mainHandler = new Handler(Looper.getMainLooper());
        checkPermissions();

        AudioManager audioManager = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
        audioManager.setSpeakerphoneOn(true);
        Point displaySize = new Point();
        DynamicActivity.instance.getWindowManager().getDefaultDisplay().getSize(displaySize);
        // The three flags are copied into the parameters here with their defaults. startCam
        // applies the values read or set later. The display size in pixels is passed along with
        // them.
        PeerConnectionParameters params = new PeerConnectionParameters(videoCallEnabled, audioCallEnabled, frontCamera, false, displaySize.x, displaySize.y, 30, 1, VIDEO_CODEC_VP9, false, 1, AUDIO_CODEC_OPUS, true);

        // The WebRTC object comes from the screen manager's singleton, so every instance of this
        // item works with the same client object.
        systemWebRTCObject = ScreenManagerV2.sInstance.getSystemWebRTCObject();

        systemWebRTCObject.webRtcClient.setListener(this, context, params);
    }

    public void load() {
        super.load();
        client = systemWebRTCObject.webRtcClient;

        // Earlier children are cleared so repeated loads do not stack surfaces. The GL surface is
        // added first and the inflated controls afterwards, so the controls draw over the video.
        removeAllViews();
        vsv = new GLSurfaceView(context);
        addView(vsv);
        vsv.setPreserveEGLContextOnPause(false);
        vsv.setKeepScreenOn(true);
        // The callback fires once the GL context is ready, so the camera is not started before
        // there is a surface to draw on.
        VideoRendererGui.setView(vsv, new Runnable() {
            @Override
            public void run() {
                startCam();
            }
        });
        // Remote video covers the whole surface. The local renderer also starts full-screen and is
        // shrunk in onAddRemoteStream. Both start mirrored; later updates mirror the local one
        // only for the front camera.
        remoteRender = VideoRendererGui.create(REMOTE_X, REMOTE_Y, REMOTE_WIDTH, REMOTE_HEIGHT, scalingType, true);
        localRender = VideoRendererGui.create(LOCAL_X_CONNECTING, LOCAL_Y_CONNECTING, LOCAL_WIDTH_CONNECTING, LOCAL_HEIGHT_CONNECTING, scalingType, true);

        container = (RelativeLayout) LayoutInflater.from(DynamicActivity.instance).inflate(R.layout.videocall, null);
        addView(container);
        //findViews
        tvCallerName = (TextView) findViewById(R.id.tv_caller_name);
        rlCallControls = (RelativeLayout) findViewById(R.id.rl_call_controls);
        btnChangeCamera = (ImageButton) findViewById(R.id.btn_change_camera);
        btnDisableMic = (ImageButton) findViewById(R.id.btn_disable_mic);
        btnDisableCamera = (ImageButton) findViewById(R.id.btn_disable_camera);
        btnReject = (ImageButton) findViewById(R.id.btn_reject);
        btnCancelEndCall = (ImageButton) findViewById(R.id.btn_cancel_end_call);
        btnAnswer = (ImageButton) findViewById(R.id.btn_answer);

        // btnCancelEndCall gets no listener here. onCallSent gives it cancel and
        // onVideoConversationStarted gives it end call, so one button serves both roles.
        btnAnswer.setOnClickListener(answerClickListener);
        btnReject.setOnClickListener(rejectClickListener);
        btnChangeCamera.setOnClickListener(changeCamClickListener);
        btnDisableMic.setOnClickListener(disableMicClickListener);
        btnDisableCamera.setOnClickListener(disableCamClickListener);
        // Icons reflect the flags as read from XML or set as properties before load.
        btnDisableMic.setImageResource(audioCallEnabled ? R.drawable.microphone_enabled : R.drawable.microphone_disabled);
        btnDisableCamera.setImageResource(videoCallEnabled ? R.drawable.camera_enabled : R.drawable.camera_disabled);
    }

    public void unload() {
        super.unload();
        // The ring tone is stopped at once, while renderer disposal is posted to the main thread.
        stopMusic();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                VideoRendererGui.dispose();
            }
        });
    }

    private View.OnClickListener changeCamClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The flag is flipped first and the new value is passed, so the client receives the
            // facing wanted after the tap: starting from the front camera, one tap sends false.
            frontCamera = !frontCamera;
            client.rotateCamera(frontCamera);
        }
    };
    private View.OnClickListener disableMicClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Icon and track follow the toggled flag: starting from enabled, a tap shows the
            // disabled icon and disables the audio track.
            audioCallEnabled = !audioCallEnabled;
            btnDisableMic.setImageResource(audioCallEnabled ? R.drawable.microphone_enabled : R.drawable.microphone_disabled);
            if (audioCallEnabled) {
                client.enableAudioTrack();
            } else {
                client.disableAudioTrack();
            }
        }
    };

    private View.OnClickListener disableCamClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same toggle pattern as the microphone: starting from enabled, a tap shows the
            // disabled icon and disables the video track.
            videoCallEnabled = !videoCallEnabled;
            btnDisableCamera.setImageResource(videoCallEnabled ? R.drawable.camera_enabled : R.drawable.camera_disabled);
            if (videoCallEnabled) {
                client.enableVideoTrack();
            } else {
                client.disableVideoTrack();
            }
        }
    };

    private View.OnClickListener answerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Stops the ring and the pending timeout before answering. The controls stay up until
            // onVideoConversationStarted switches them to the end-call layout.
            stopMusic();
            mainHandler.removeCallbacks(runTimeout);
            client.answer();
        }
    };

    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Used while an outgoing call rings: it withdraws the call through the client and
            // fires ON_CANCEL.
            stopMusic();
            mainHandler.removeCallbacks(runTimeout);
            client.cancel();
            rlCallControls.setVisibility(View.GONE);
            performEvent(ON_CANCEL);
        }
    };

    private View.OnClickListener endCallClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            stopMusic();
            // END is set before onVideoConversationEnded is called directly here. That method
            // fires ON_VIDEO_CONVERSATION_ENDED and restores the idle layout.
            lastStatus = STATUS.END;
            mainHandler.removeCallbacks(runTimeout);
            client.endCall();
            rlCallControls.setVisibility(View.GONE);
            onVideoConversationEnded();
        }
    };

    private View.OnClickListener rejectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Used for an incoming call: it declines through the client, hides the controls and
            // fires ON_REJECT.
            stopMusic();
            mainHandler.removeCallbacks(runTimeout);
            client.reject();
            rlCallControls.setVisibility(View.GONE);
            performEvent(ON_REJECT);
        }
    };

    public boolean startCam() {
        // Called from the GL-ready callback and from a permission grant. Without both permissions
        // it does nothing and returns false. Otherwise it opens the camera, applies each
        // non-default flag the same way the buttons do, and fires ON_READY.
        if (PermissionManager.isPermissionsGranted(context, RequiredPermissions)) {
            client.setCamera();
            // The client started with the defaults, so the XML's or a script's choices are
            // applied the way the buttons apply them.
            if (!frontCamera) client.rotateCamera(false);
            if (!videoCallEnabled) client.disableVideoTrack();
            if (!audioCallEnabled) client.disableAudioTrack();
            performEvent(ON_READY);
            return true;
        } else
            return false;
    }

    private void playMusic(int resourceId) {
        // Any previous tone is released first, so at most one player exists; the new one loops
        // until stopMusic.
        stopMusic();
        mediaPlayer = MediaPlayer.create(this.context, resourceId);
        mediaPlayer.setLooping(true);
        mediaPlayer.start();
    }

    private void stopMusic() {
        // The null check makes repeated calls do nothing, since every call-ending path calls this
        // even when no tone plays.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onCallSent(final String peerId) {
        // Records the outgoing call and starts the outgoing tone on the calling thread. View
        // changes are posted to the main handler so they run on the UI thread. The shared button
        // is wired to cancel, and answer and reject are hidden.
        lastPeerId = peerId;
        lastStatus = STATUS.CALLING;
        lastCallDirection = CALLDIRECTION.OUTGOING;
        playMusic(R.raw.outgoing);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                tvCallerName.setVisibility(View.VISIBLE);
                tvCallerName.setText(lastVisibleName + " Aranıyor");
                rlCallControls.setVisibility(View.VISIBLE);
                btnCancelEndCall.setOnClickListener(cancelClickListener);
                btnCancelEndCall.setVisibility(View.VISIBLE);
                btnReject.setVisibility(View.GONE);
                btnAnswer.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onCallReceived(final String peerId) {
        // Brings the app's launch activity to the front with the caller's id as the peerId extra.
        // This happens even when the call is answered busy below.
        Intent launchIntent = DynamicActivity.instance.getPackageManager().
                getLaunchIntentForPackage(DynamicActivity.instance.getPackageName());
        launchIntent.putExtra("peerId", peerId);
        launchIntent.setPackage(null);
        // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
        launchIntent.setFlags(0x10200000);
        DynamicActivity.instance.startActivity(launchIntent);

        // During an active call the new caller gets a busy reply, and the current peer, status and
        // direction are kept.
        if (lastStatus == STATUS.ACTIVE) {
            client.busy(peerId);
        } else {
            lastPeerId = peerId;
            lastStatus = STATUS.CALLING;
            lastCallDirection = CALLDIRECTION.INCOMING;
            playMusic(R.raw.incoming);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Log.e("testtest", peerId + " tarafından aranıyorsunuz.");
                    tvCallerName.setVisibility(View.VISIBLE);
                    tvCallerName.setText(lastVisibleName + " Arıyor");
                    rlCallControls.setVisibility(View.VISIBLE);
                    btnCancelEndCall.setVisibility(View.GONE);
                    btnReject.setVisibility(View.VISIBLE);
                    btnAnswer.setVisibility(View.VISIBLE);
                }
            });
            // Starts the unanswered-call countdown. Answer, reject, cancel, end call or an ending
            // callback remove it; otherwise runTimeout fires after timeoutDuration.
            mainHandler.postDelayed(runTimeout, timeoutDuration);
        }
    }

    @Override
    public void onVideoConversationStarted() {
        // Reached from onAddRemoteStream. It keeps the window's screen on and rewires the shared
        // button from cancel to end call.
        lastStatus = STATUS.ACTIVE;
        stopMusic();
        performEvent(ON_VIDEO_CONVERSATION_STARTED);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.e("testtest", "Görüşme başladı.");
                DynamicActivity.instance.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                tvCallerName.setVisibility(View.GONE);
                btnCancelEndCall.setOnClickListener(endCallClickListener);
                btnCancelEndCall.setVisibility(View.VISIBLE);
                btnReject.setVisibility(View.GONE);
                btnAnswer.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onVideoConversationEnded() {
        // Clears the timeout and the keep-screen-on flag. The overlay returns to its idle layout,
        // with answer and reject set visible again inside the hidden controls group.
        lastStatus = STATUS.END;
        stopMusic();
        performEvent(ON_VIDEO_CONVERSATION_ENDED);
        mainHandler.removeCallbacks(runTimeout);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.e("testtest", "Görüşme sona erdi.");
                DynamicActivity.instance.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                tvCallerName.setVisibility(View.GONE);
                rlCallControls.setVisibility(View.GONE);
                btnCancelEndCall.setVisibility(View.GONE);
                btnReject.setVisibility(View.VISIBLE);
                btnAnswer.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onCallRejected() {
        // Marks REJECTED, silences the tone and hides the controls on the UI thread.
        lastStatus = STATUS.REJECTED;
        stopMusic();
        performEvent(ON_CALL_REJECTED);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.e("testtest", lastPeerId + " tarafından arama reddedildi.");
                rlCallControls.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onCallCancelled() {
        lastStatus = STATUS.CANCEL;
        stopMusic();
        performEvent(ON_CALL_CANCELLED);
        // Also removes the pending timeout, since a cancelled incoming call no longer needs it.
        mainHandler.removeCallbacks(runTimeout);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.e("testtest", lastPeerId + " tarafından arama iptal edildi.");
                rlCallControls.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onExpire(String peerId) {
        // Marks EXPIRE, fires ON_CALL_EXPIRE and hides the controls on the UI thread.
        lastStatus = STATUS.EXPIRE;
        stopMusic();
        performEvent(ON_CALL_EXPIRE);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.e("testtest", lastPeerId + " kullanıcısına ulaşılamadı.");
                rlCallControls.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Scheduled with postDelayed on the main handler, so it runs on the UI thread and may touch
     * views directly. It tells the client the call timed out and removes lastPeerId through the
     * static removePeer. Status and ON_CALL_TIMEOUT are left to onTimeout.
     */
    private Runnable runTimeout = new Runnable() {
        @Override
        public void run() {
            stopMusic();
            client.timeout();
            WebRtcClient.removePeer(lastPeerId);
            rlCallControls.setVisibility(View.GONE);
        }
    };

    @Override
    public void onTimeout(String peerId) {
        // Sets TIMEOUT and fires ON_CALL_TIMEOUT; the controls are hidden on the UI thread.
        lastStatus = STATUS.TIMEOUT;
        stopMusic();
        performEvent(ON_CALL_TIMEOUT);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.e("testtest", lastPeerId + " kullanıcısı cevap vermedi.");
                rlCallControls.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onBusy(String peerId) {
        // lastStatus is not changed here, so the call status property keeps its earlier value
        // after a busy reply.
        stopMusic();
        performEvent(ON_BUSY);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.e("testtest", lastPeerId + " kullanıcısı başka bir görüşmede.");
                rlCallControls.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onLocalStream(MediaStream localStream) {
        // Streams without video are ignored. The renderer moves from any older local track to the
        // new one, so only one track draws into localRender. During an active call the preview
        // takes the 25% inset, otherwise it is full-screen, and it is mirrored only for the front
        // camera.
        if (localStream.videoTracks.size() > 0) {
            if (localVideoTrack != null && localVideoRenderer != null) {
                localVideoTrack.removeRenderer(localVideoRenderer);
            }
            localVideoTrack = localStream.videoTracks.get(0);
            localVideoRenderer = new VideoRenderer(localRender);
            localVideoTrack.addRenderer(localVideoRenderer);
            if (lastStatus == STATUS.ACTIVE) {
                VideoRendererGui.update(localRender, LOCAL_X_CONNECTED, LOCAL_Y_CONNECTED, LOCAL_WIDTH_CONNECTED,
                        LOCAL_HEIGHT_CONNECTED, scalingType, frontCamera);
            } else {
                VideoRendererGui.update(localRender, LOCAL_X_CONNECTING, LOCAL_Y_CONNECTING, LOCAL_WIDTH_CONNECTING,
                        LOCAL_HEIGHT_CONNECTING, scalingType, frontCamera);
            }
        }
    }

    @Override
    public void onAddRemoteStream(MediaStream remoteStream, int endPoint) {
        // Remote video, when present, is drawn full-screen. The local preview then shrinks to the
        // inset, and the conversation is marked started even when the remote stream has no video
        // track.
        if (remoteStream.videoTracks.size() > 0) {
            remoteStream.videoTracks.get(0).addRenderer(new VideoRenderer(remoteRender));
            VideoRendererGui.update(remoteRender, REMOTE_X, REMOTE_Y, REMOTE_WIDTH, REMOTE_HEIGHT, scalingType, true);
        }
        VideoRendererGui.update(localRender, LOCAL_X_CONNECTED, LOCAL_Y_CONNECTED,
                LOCAL_WIDTH_CONNECTED, LOCAL_HEIGHT_CONNECTED, scalingType, frontCamera);
        onVideoConversationStarted();
    }

    @Override
    public void onRemoveRemoteStream(int endPoint) {
        // The local preview returns to full-screen, mirrored whatever the camera facing; call
        // state is not changed here.
        VideoRendererGui.update(localRender, LOCAL_X_CONNECTING, LOCAL_Y_CONNECTING,
                LOCAL_WIDTH_CONNECTING, LOCAL_HEIGHT_CONNECTING, scalingType, true);
    }

    @Override
    public void onConnectionChanged(String msg) {

    }


    private void checkPermissions() {
        // Nothing is requested when both permissions are already granted. Otherwise this view is
        // set as the static result listener before asking, so the answer reaches
        // onPermissionResult.
        if (!PermissionManager.isPermissionsGranted(context, RequiredPermissions)) {
            PermissionManager.mPermissionResultListener = this;
            PermissionManager.requestPermissions(context, 1234, RequiredPermissions);
        }
    }

    @Override
    public void onPermissionResult(boolean isGranted, int requestCode, String[] permission) {
        // Any grant starts the camera. A refusal only shows a toast, and startCam is not called.
        if (isGranted) {
            startCam();
        } else {
            Toast.makeText(context, "Görüntülü görüşme için bu izinleri vermeniz gerekmektedir.", Toast.LENGTH_LONG).show();
        }
    }

    public void readPropertiesXML(Node XMLItem) {
        NodeList propertyList;
        Node child;
        // Walks the item's child nodes and handles only elements named PROPERTY, each of which
        // must carry Name and Value attributes. Boolean.parseBoolean gives true only for a
        // case-insensitive "true", so "yes" or "1" read as false. Every other property is passed
        // to the base class one node at a time.
        propertyList = XMLItem.getChildNodes();

        for (int i = 0; i < propertyList.getLength(); i++) {
            child = propertyList.item(i);
            if (child.getNodeName().compareTo("PROPERTY") == 0) {
                String sPropName = child.getAttributes().getNamedItem("Name").getNodeValue();
                String sPropValue = child.getAttributes().getNamedItem("Value").getNodeValue();

                if (sPropName.compareTo(ItemPropertyConsts.PROPERTY_ENABLE_CAMERA) == 0) {
                    videoCallEnabled = Boolean.parseBoolean(sPropValue);
                } else if (sPropName.compareTo(ItemPropertyConsts.PROPERTY_ENABLE_MICROPHONE) == 0) {
                    audioCallEnabled = Boolean.parseBoolean(sPropValue);
                } else if (sPropName.compareTo(ItemPropertyConsts.PROPERTY_FRONT_CAMERA) == 0) {
                    frontCamera = Boolean.parseBoolean(sPropValue);
                } else
                    super.readPropertiesXML(child);
            }
        }

    }

    public boolean setPropertyValue(String sPropertyName, String sPropertyValue) {

        // The base class is asked first, and only names it did not accept are checked against the
        // three flags. Setting a flag changes just the field, which startCam, load and the toggles
        // read.
        boolean bReturn = super.setPropertyValue(sPropertyName, sPropertyValue);

        if (!bReturn) {
            if (sPropertyName.compareTo(ItemPropertyConsts.PROPERTY_ENABLE_CAMERA) == 0) {
                videoCallEnabled = Boolean.parseBoolean(sPropertyValue);
                return true;
            } else if (sPropertyName.compareTo(ItemPropertyConsts.PROPERTY_ENABLE_MICROPHONE) == 0) {
                audioCallEnabled = Boolean.parseBoolean(sPropertyValue);
                return true;
            } else if (sPropertyName.compareTo(ItemPropertyConsts.PROPERTY_FRONT_CAMERA) == 0) {
                frontCamera = Boolean.parseBoolean(sPropertyValue);
                return true;
            }
        }

        return bReturn;
    }

    public String getPropertyValue(String a_propertyName) {
        // The base class answers first, and a null from it falls through to this item's
        // properties. Call status and direction return the enum name, such as "ACTIVE" or
        // "INCOMING", or an empty string before any call. The peer id can be null, and unknown
        // names still return null.
        String sReturn = super.getPropertyValue(a_propertyName);

        if (sReturn == null) {
            if (a_propertyName.compareTo(ItemPropertyConsts.PROPERTY_ENABLE_CAMERA) == 0) {
                return videoCallEnabled + "";
            } else if (a_propertyName.compareTo(ItemPropertyConsts.PROPERTY_ENABLE_MICROPHONE) == 0) {
                return audioCallEnabled + "";
            } else if (a_propertyName.compareTo(ItemPropertyConsts.PROPERTY_FRONT_CAMERA) == 0) {
                return frontCamera + "";
            }  else if (a_propertyName.compareTo(ItemPropertyConsts.PROPERTY_CALL_STATUS) == 0) {
                return lastStatus != null ? lastStatus.name() : "";
            } else if (a_propertyName.compareTo(ItemPropertyConsts.PROPERTY_LAST_CALL_DIRECTION) == 0) {
                return lastCallDirection != null ? lastCallDirection.name() : "";
            } else if (a_propertyName.compareTo(ItemPropertyConsts.PROPERTY_LAST_PEER_ID) == 0) {
                return lastPeerId;
            }
        }

        return sReturn;
    }
}
