/*
 * Plays a stream whose URL starts with http, rtsp or rtmp through libVLC onto a SurfaceView that
 * fills the item and is centered in it. A URL can come from the XML properties, from
 * setPropertyValue or from a table row, and each of these calls createPlayer, which tears down any
 * current player and builds a fresh LibVLC instance, player and media before starting playback.
 * Lifecycle hooks rebuild the player on resume and on configuration change, and release it on
 * pause and destroy. libVLC layout callbacks resize the surface to the video's aspect ratio, and
 * player events become the item's ON_START, ON_PAUSE and ON_STOP events.
 */
package com.quaberix.flexcoder2.items;

import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.items.consts.ItemConsts;
import com.quaberix.flexcoder2.items.consts.ItemPropertyConsts;
import com.weltetor.datasource.AbstractTableRow;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class VLCPlayer extends ItemBase implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, IVLCVout.Callback {
    private String url;
    private float seek = 0;
    /**
     * The raw configured URL, kept unchanged so that loadWithTableRow can rebuild url from it for
     * each row through getReplaceStringWithTableRow.
     */
    private String dataSourceUrl;
    private LibVLC libvlc;
    private Boolean isLocal = false;
    private SurfaceHolder holder;
    private org.videolan.libvlc.MediaPlayer mMediaPlayer = null;
    /**
     * The last reported video size in pixels; releasePlayer resets both to 0, which setSize treats
     * as no video.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    private SurfaceView mSurface;
    /**
     * Created once per item and reused by every player that createPlayer builds.
     */
    private MyPlayerListener mPlayerListener = new MyPlayerListener(this);

    public VLCPlayer(Context context, Page page, int parent) {
        super(context, page, parent);
        objectType = ItemConsts.VLC_PLAYER;

        if (mSurface==null){
            mSurface = new SurfaceView(DynamicActivity.instance);
            holder = mSurface.getHolder();
            RelativeLayout.LayoutParams params =  new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);

            params.addRule(RelativeLayout.CENTER_IN_PARENT);

            addView(mSurface, params);
        }

    }

    @Override
    public void loadWithTableRow(AbstractTableRow row) {
        super.loadWithTableRow(row);
        // The URL is trimmed before setUrl's prefix check, so surrounding whitespace cannot make a
        // stream URL fail the check.
        setUrl(this.getReplaceStringWithTableRow(row, dataSourceUrl).trim());
        createPlayer();
    }

    public String getUrl() {
        return url;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The player is torn down and rebuilt on every configuration change, which restarts
        // playback of url.
        createPlayer();
    }

    @Override
    public void onCustomResume() {
        super.onCustomResume();
        createPlayer();
    }

    @Override
    public void onCustomPause() {
        super.onCustomPause();
        // Pausing the item fully releases libVLC rather than pausing it, so the matching
        // onCustomResume must build a new player.
        releasePlayer();
    }

    @Override
    public void onCustomDestroy(){
        super.onCustomDestroy();
        releasePlayer();
    }

    private void setSize(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
        // A product of 0 or 1 means there is no usable video size, for example right after
        // releasePlayer has zeroed both fields.
        if (mVideoWidth * mVideoHeight <= 1)
            return;
        // 取得当前Activity或Service关联的Window的顶级View。
        if (holder == null || mSurface == null)
            return;

        // 取得屏幕的宽高
        int w = DynamicActivity.instance.getWindow().getDecorView().getWidth();
        int h = DynamicActivity.instance.getWindow().getDecorView().getHeight();
        final boolean isPortrait = getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT;
        // Swap when the decor view's shape disagrees with the configured orientation, so that w <
        // h in portrait and w > h in landscape; equal sides are left alone.
        if (w > h && isPortrait || w < h && !isPortrait) {
            int i = w;
            w = h;
            h = i;
        }

        float videoAR = (float) mVideoWidth / (float) mVideoHeight;
        float screenAR = (float) w / (float) h;

        // Fit the video inside the screen and keep its aspect ratio: a 1280x720 video (ratio about
        // 1.78) on a 1080x1920 portrait screen (ratio 0.5625) keeps w = 1080 and sets h =
        // (int)(1080 / 1.78) = 607, while a narrower video keeps h and shrinks w instead.
        if (screenAR < videoAR)
            h = (int) (w / videoAR);
        else
            w = (int) (h * videoAR);

        // 强制的改变显示的部件的宽高
        holder.setFixedSize(mVideoWidth, mVideoHeight);
        // setFixedSize gives the buffer the video's own pixel size, and these layout params set
        // the on-screen size, so the surface scales the frames to w by h.
        ViewGroup.LayoutParams lp = mSurface.getLayoutParams();
        lp.width = w;
        lp.height = h;
        mSurface.setLayoutParams(lp);
        mSurface.invalidate();
    }

    private void createPlayer() {
        if (url == null || url.length() == 0) {
            return;
        }
        // Tearing down first keeps at most one LibVLC instance and player per item, because this
        // method runs again on every resume, rotation and URL change.
        releasePlayer();
        try{
            ArrayList<String> options = new ArrayList<String>();
            options.add("--aout=opensles");
            options.add("--audio-time-stretch"); // time stretching
            options.add("-vvv"); // verbosity
            libvlc = new LibVLC(context, options);
            holder.setKeepScreenOn(true);
            mMediaPlayer = new org.videolan.libvlc.MediaPlayer(libvlc);
            mMediaPlayer.setEventListener(mPlayerListener);
            final IVLCVout vout = mMediaPlayer.getVLCVout();
            // The surface is attached before play so frames have a target, and registering this
            // item as the callback routes size changes to onNewLayout.
            vout.setVideoView(mSurface);
            vout.addCallback(this);
            vout.attachViews();
            Media mMedia = new Media(libvlc, Uri.parse(url));
            mMediaPlayer.setMedia(mMedia);
            // After setMedia the player keeps its own hold on the media, so the local reference
            // can be released.
            mMedia.release();
            mMediaPlayer.play();
        }catch (Exception e){
            // Any failure while building or starting the player is reported only as the item's
            // ON_ERROR event.
            performEvent(Event.ON_ERROR);
        }
    }

    private void releasePlayer() {
        // A non-null libvlc marks a live player, so later calls, such as destroy after pause, do
        // nothing.
        if (libvlc == null)
            return;
        // Teardown runs in the reverse order of createPlayer: stop, unregister the callback,
        // detach the surface, then release the player before the LibVLC instance it was built
        // from.
        mMediaPlayer.stop();
        final IVLCVout vout = mMediaPlayer.getVLCVout();
        vout.removeCallback(this);
        vout.detachViews();
        mMediaPlayer.release();
        mMediaPlayer = null;

        libvlc.release();
        libvlc = null;

        mVideoWidth = 0;
        mVideoHeight = 0;
    }

    @Override
    public void onNewLayout(IVLCVout vlcVout, int width, int height,
                            int visibleWidth, int visibleHeight, int sarNum, int sarDen) {
        // A zero dimension means libVLC has no frame size yet, so the surface is left as it is.
        if (width * height == 0)
            return;
        // store video size
        mVideoWidth = width;
        mVideoHeight = height;

        setSize(mVideoWidth, mVideoHeight);
    }

    @Override
    public void onHardwareAccelerationError(IVLCVout vlcVout) {
        releasePlayer();
        // Playback is not retried after this error; it only restarts when createPlayer runs again.
        performEvent(Event.ON_ERROR);
    }

    private void stopPlaying() {
        try {
             mMediaPlayer.stop();
        } catch (Exception e) {

        }
    }

    public void pause() {
        try {
            seek = mMediaPlayer.getPosition();
            mMediaPlayer.pause();
        } catch (Exception e) {

        }
        // ON_PAUSE is raised even when no player exists and the calls above throw.
        performEvent(Event.ON_PAUSE);
    }

    public void resume() {
        try {
            mMediaPlayer.play();
        } catch (Exception e) {

        }
        performEvent(Event.ON_RESUME);
    }

    public void stop() {
        // This raises no event itself; ON_STOP comes from libVLC's Stopped event through
        // MyPlayerListener.
        stopPlaying();
    }

    @Override
    public void readPropertiesXML(Node nodeElement) {
        NodeList childNodes = nodeElement.getChildNodes();
        for (int i = 0; i < childNodes.getLength(); i++) {
            Node childNode = childNodes.item(i);
            if (childNode.getNodeName().compareTo("PROPERTY") == 0) {
                String propertyName = childNode.getAttributes().getNamedItem("Name").getNodeValue();
                String propertyValue = childNode.getAttributes().getNamedItem("Value").getNodeValue();
                if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_URL) == 0) {
                    setUrl(propertyValue);
                    dataSourceUrl = propertyValue;
                    // A URL property starts playback at once, while every other PROPERTY child is
                    // passed to the base class as a single node.
                    createPlayer();
                } else {
                    super.readPropertiesXML(childNode);
                }
            }
        }
    }

    private void setUrl(String url){
        if (url != null && (url.startsWith("http") || url.startsWith("rtsp") || url.startsWith("rtmp"))) {
            this.url = url;
            isLocal = false;
        } else {
            isLocal = true;
        }

    }

    @Override
    public boolean setPropertyValue(String attribName, String attribValue) {
        Boolean result = super.setPropertyValue(attribName, attribValue);
        if (!result) {
            if (attribName.compareTo(ItemPropertyConsts.PROPERTY_URL) == 0) {
                setUrl(attribValue);
                dataSourceUrl = attribValue;
                createPlayer();
                return true;
            }
        }
        return result;
    }

    @Override
    public String getPropertyValue(String attribName) {
        String result = super.getPropertyValue(attribName);
        // The extra properties are answered only when the base class returns null; with no player,
        // position and duration fall through and null is returned.
        if (result == null) {
            if (attribName.compareTo(ItemPropertyConsts.PROPERTY_URL) == 0) {
                return url;
            } else if (attribName.compareTo(ItemPropertyConsts.PROPERTY_CURREENTPOSITION) == 0) {
                if (mMediaPlayer != null) {
                    return "" + mMediaPlayer.getPosition() / 1000.0f;
                }
            } else if (attribName.compareTo(ItemPropertyConsts.PROPERTY_DURATION) == 0) {
                if (mMediaPlayer != null) {
                    // getLength is in milliseconds, and integer division truncates it to whole
                    // seconds, so 125999 becomes "125".
                    return "" + ((long) mMediaPlayer.getLength()) / 1000;
                }
            }
        }
        return result;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        performEvent(Event.ON_PREPARED);
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        return false;
    }

    @Override
    public void onSurfacesCreated(IVLCVout vlcVout) {}

    @Override
    public void onSurfacesDestroyed(IVLCVout vlcVout) {}

    private class MyPlayerListener implements org.videolan.libvlc.MediaPlayer.EventListener {
        /**
         * Held weakly so that the listener, which the libVLC player keeps, does not itself keep
         * the item alive.
         */
        private WeakReference<VLCPlayer> mOwner;

        public MyPlayerListener(VLCPlayer owner) {
            mOwner = new WeakReference<VLCPlayer>(owner);
        }

        @Override
        public void onEvent(org.videolan.libvlc.MediaPlayer.Event event) {

            VLCPlayer player = mOwner.get();

            switch(event.type) {
                case org.videolan.libvlc.MediaPlayer.Event.EndReached:
                    // At the end of the media the whole player is released, so playing again needs
                    // createPlayer, for example through resume or a new URL.
                    player.releasePlayer();
                    break;
                case org.videolan.libvlc.MediaPlayer.Event.Playing:
                    performEvent(Event.ON_START);
                    break;
                case org.videolan.libvlc.MediaPlayer.Event.Paused:
                    performEvent(Event.ON_PAUSE);
                    break;
                case org.videolan.libvlc.MediaPlayer.Event.Stopped:
                    performEvent(Event.ON_STOP);
                    break;
                default:
                    break;
            }
        }
    }
}
