/*
 * Plays a video from the "url" extra full screen in a VideoView with standard media controls,
 * showing a progress bar until playback is ready. The activity is its own prepared and error
 * listener: onPrepared hides the bar and starts playback, and onError closes the screen and shows
 * a short toast.
 */
package com.quaberix.flexcoder2.activities;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

public class VideoPlayerActivity extends Activity
		implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
	private VideoView videoView;
	private ProgressBar progressBar;
	private MediaPlayer mediaPlayer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Runs before setContentView because requestWindowFeature must be called before content is
		// added.
		makeFullScreen();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video);
		videoView = (VideoView) findViewById(R.id.videoView);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);

		String url = getIntent().getExtras().getString("url");
		playVideoUsingURL(url);
	}

	public void makeFullScreen(){
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

	}
	public void playVideoUsingURL(String url){
		playVideo(url);
	}

	public void playVideo(String uri) {
		// The VideoView prepares the source asynchronously and reports back through onPrepared or
		// onError.
		videoView.setVideoURI(Uri.parse(uri));
		MediaController mediaController = new MediaController(this);
		videoView.setMediaController(mediaController);
		videoView.requestFocus();
		// These callbacks arrive later on the main thread, so setting them after setVideoURI
		// within this method still takes effect.
		videoView.setOnPreparedListener(this);
		videoView.setOnErrorListener(this);

	}

	public void onPrepared(MediaPlayer mp) {
		progressBar.setVisibility(View.GONE);

		videoView.start();
	}

	public boolean onError(MediaPlayer mp, int what, int extra) {
		finish();
		// The toast is shown by the system, so it still appears after finish has been called.
		showMessage("Video cihazınız tarafından oynatılamıyor.");
		// Returning true marks the error as handled, so VideoView shows no error dialog of its
		// own.
		return true;
	}

	public void showMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
}
