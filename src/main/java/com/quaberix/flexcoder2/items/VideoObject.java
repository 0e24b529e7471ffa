/*
 * Shows video in a VideoView that fills the item, and can record video with microphone audio into
 * an MP4 file. Playback goes through start, which hides any recording preview and then, depending
 * on isLocal, either plays the network URL or plays the file path held in mRecordFileName.
 * Recording goes through startRecord, which swaps in a RecorderPreview; its surface callback
 * configures and starts a MediaRecorder that writes to that same path. stopRecord stops the
 * recorder and switches the item to local playback, so the next start plays what was just
 * recorded, and getVideoData returns that file's bytes in Base64.
 */
package com.quaberix.flexcoder2.items;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.items.consts.ItemConsts;
import com.quaberix.flexcoder2.items.consts.ItemPropertyConsts;
import com.quaberix.flexcoder2.system.Base64;
import com.weltetor.datasource.AbstractTableRow;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class VideoObject extends ItemBase implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
    public String dataSourceData;
    public String url;
    public String dataSourceUrl;
    public String data;
    private VideoView videoView;
    /**
     * Held per VideoObject. The constructor and setData set it for this item only.
     */
    private String mRecordFileName;
    private MediaRecorder mRecorder = null;
    private RecorderPreview preview;
    /**
     * When true, start plays the file at mRecordFileName; when false, it plays url. setUrl,
     * stopRecord and the URL branch of setPropertyValue set it.
     */
    private boolean isLocal = true;
    /**
     * The playback position in milliseconds that pause saves and resume seeks to; start resets it
     * to 0, so start always plays from the beginning.
     */
    private int seek = 0;
    /**
     * Lets the anonymous Runnables below register this item as the VideoView's listeners, because
     * inside them plain this refers to the Runnable.
     */
    public VideoObject instance = this;

    public VideoObject(Context context, Page page, int parent) {
        super(context, page, parent);
        objectType = ItemConsts.VIDEO;
        mRecordFileName = Environment.getExternalStorageDirectory().getAbsolutePath();
        // For parent 7 this gives <external storage>/quaberix/videorecord-7.mp4.
        mRecordFileName += "/quaberix/videorecord-" + parent + ".mp4";
        if (videoView == null) {
            videoView = new VideoView(DynamicActivity.instance);
            RelativeLayout.LayoutParams params =  new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);

            params.addRule(RelativeLayout.CENTER_IN_PARENT);

            addView(videoView, params);
        }
    }

    @Override
    public void loadWithTableRow(AbstractTableRow row){
        super.loadWithTableRow(row);
        setUrl(getReplaceStringWithTableRow(row, dataSourceUrl).trim());
    }

    public String getUrl(){
        return url;
    }

    public void setData(String data){
        try{
            // The new path is used by the next recording and by local playback, since both read
            // mRecordFileName.
            mRecordFileName = data;
        }catch (Exception e){ }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Playback starts on each layout pass where the bounds changed, so the video begins when
        // the item is first laid out and restarts from 0 whenever its bounds change.
        if (changed) {
            start();
        }
    }

    public String getVideoData(){
        try{
            File file = new File(mRecordFileName);
            // The buffer is sized from the file length, which File.length() reports as 0 for a
            // missing file.
            byte[] b = new byte[(int)file.length()];
            try {
                FileInputStream fileInputStream = new FileInputStream(file);
                fileInputStream.read(b);
                fileInputStream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Read errors are only printed, so the buffer is still encoded with whatever it holds;
            // only other exceptions return an empty string.
            byte[] d = Base64.encode(b);
            String lv_String = new String(d);
            return lv_String;
        }catch (Exception e){
            return "";
        }
    }

    public void startRecord(final Action action) {
        // The view swap runs on the UI thread, and ON_START is raised right after it is posted,
        // before recording begins, because the recorder only starts once the preview's surface is
        // created.
        DynamicActivity.instance.runOnUiThread( new Runnable(){
            public void run(){
                if (videoView != null) {
                    videoView.setVisibility(View.GONE);
                }
                RelativeLayout.LayoutParams params =  new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);

                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                // Any earlier preview is removed so that only one is attached, and each recording
                // gets a new MediaRecorder.
                if (preview != null) { removeView(preview); }
                mRecorder = new MediaRecorder();
                preview = new RecorderPreview(context, mRecorder);
                addView(preview, params);
            }
        });
        action.performEvent(Event.ON_START);
    }

    public void stopRecord(Action action) {
        // Only stops the recorder; RecorderPreview.surfaceDestroyed releases it. Setting isLocal
        // makes the next start play the recorded file.
        mRecorder.stop();
        isLocal = true;
        action.performEvent(Event.ON_STOP);
    }

    public void start() {
        seek = 0;
        if (preview != null) {
            preview.setVisibility(GONE);
        }

        if (videoView != null) {
            videoView.setVisibility(View.VISIBLE);
        }

        if (isLocal) {
            startPlayingLocal();
        } else {
            playVideo();
        }
        // ON_START is raised as soon as the playback Runnable is posted; readiness arrives later
        // as ON_PREPARED.
        performEvent(Event.ON_START);
    }

    public void playVideo() {
        DynamicActivity.instance.runOnUiThread(new Runnable(){
            public void run(){
                try {
                    System.out.println("*******Video : "+url);
                    // url and seek are read when the Runnable runs, and each call installs a new
                    // MediaController and registers this item as the prepared and error listener.
                    videoView.setVideoURI(Uri.parse(url));
                    videoView.setMediaController(new MediaController(DynamicActivity.instance));
                    videoView.setOnPreparedListener(instance);
                    videoView.setOnErrorListener(instance);
                    videoView.seekTo(seek);
                    videoView.start();
                } catch (Exception e) {
                    performEvent(Event.ON_ERROR);
                }
            }
         });
    }

    private void startPlayingLocal() {
        DynamicActivity.instance.runOnUiThread( new Runnable(){
            public void run(){
                try {
                    // The same setup as playVideo, but it opens the local path, which defaults to
                    // this item's recording file.
                    videoView.setVideoPath(mRecordFileName);
                    videoView.setMediaController(new MediaController(DynamicActivity.instance));
                    videoView.setOnPreparedListener(instance);
                    videoView.setOnErrorListener(instance);
                    videoView.seekTo(seek);
                    videoView.start();
                } catch (Exception e) {
                    performEvent(Event.ON_ERROR);
                }
            }
        });
    }

    private void stopPlaying() {
        try {
            videoView.stopPlayback();
        } catch (Exception e) {

        }
    }

    public void pause(){
        try {
            // VideoView positions are in milliseconds, and ON_PAUSE is raised even if these calls
            // throw.
            seek = videoView.getCurrentPosition();
            videoView.pause();
        }catch (Exception e) {
            
        }
        performEvent(Event.ON_PAUSE);
    }

    public void resume(){
        try {
            videoView.seekTo(seek);
            videoView.start();
        }catch (Exception e) {
            
        }
        performEvent(Event.ON_RESUME);
    }

    public void stop(){
        // ON_STOP is raised whether or not stopPlayback succeeded.
        stopPlaying();
        performEvent(Event.ON_STOP);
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
                    // Unlike setPropertyValue, the XML URL goes through setUrl: a stream prefix
                    // makes start play url, and any other value leaves url unchanged and keeps
                    // playback local.
                    setUrl(propertyValue);
                    dataSourceUrl = propertyValue;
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
                // A URL set at run time is always treated as a local file path: it replaces
                // mRecordFileName and forces isLocal, so even an http value is opened with
                // setVideoPath.
                setData(attribValue);
                isLocal = true;
                return true;
            }
        }
        return result;
    }

    @Override
    public String getPropertyValue(String attribName) {
        String result = super.getPropertyValue(attribName);
        if (result == null) {
            if (attribName.compareTo(ItemPropertyConsts.PROPERTY_URL) == 0) {
                return url;
            } else if (attribName.compareTo(ItemPropertyConsts.PROPERTY_CURREENTPOSITION) == 0) {
                if (videoView != null) {
                    // Both values are milliseconds truncated to whole seconds, so 75500 gives
                    // "75"; before the video is prepared getDuration returns -1, which gives "0".
                    return videoView.getCurrentPosition() / 1000 + "";
                }
            } else if (attribName.compareTo(ItemPropertyConsts.PROPERTY_DURATION) == 0) {
                if (videoView != null) {
                    return videoView.getDuration() / 1000 + "";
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
        // Returning false leaves the error to VideoView's own default handling.
        return false;
    }

    /**
     * A SurfaceView that drives its MediaRecorder from the surface lifecycle: recording starts
     * once the surface exists, and the recorder is released when the surface goes away.
     */
    class RecorderPreview extends SurfaceView implements SurfaceHolder.Callback {
        SurfaceHolder holder;
        MediaRecorder recorder;

        public RecorderPreview(Context context, MediaRecorder recorder) {
            super(context);
            this.recorder = recorder;
            holder = getHolder();
            holder.addCallback(this);
            // PUSH_BUFFERS is the surface type older Android versions need for a camera preview;
            // newer versions ignore this call.
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        public void surfaceCreated(SurfaceHolder holder) {
            System.out.println("surfaceCreated");
            try {
                // MediaRecorder requires this order: sources, then output format, then encoders
                // and output file, then prepare and start. Any other order throws
                // IllegalStateException.
                recorder.setVideoSource(MediaRecorder.VideoSource.DEFAULT);
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                recorder.setVideoEncoder(MediaRecorder.VideoEncoder.MPEG_4_SP);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
                recorder.setOutputFile(mRecordFileName);
                recorder.setPreviewDisplay(holder.getSurface());
                recorder.prepare();
                recorder.start();

            } catch (Exception e) {
                // A failed setup is printed and reported as ON_ERROR on the outer item.
                e.printStackTrace();
                performEvent(Event.ON_ERROR);
            }
        }

        public void surfaceDestroyed(SurfaceHolder holder) {
            System.out.println("surfaceDestroyed");
            // Clearing the field makes any later destroy callback do nothing, and the next
            // startRecord builds a new recorder.
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
        }

        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {}
    }

}
