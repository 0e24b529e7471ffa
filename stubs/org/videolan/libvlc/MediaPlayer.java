// Stand-in for libVLC's MediaPlayer (org.videolan.libvlc, 2.x API), a native player that can't be had here.
// It hands playback on to the host's android.media.MediaPlayer and reports what happens as libVLC player
// events on the main thread. getPosition() gives the play time in milliseconds, as VLCPlayer reads it.
package org.videolan.libvlc;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import java.util.ArrayList;

public class MediaPlayer {

	public static class Event {
		public static final int Playing = 0x104;
		public static final int Paused = 0x105;
		public static final int Stopped = 0x106;
		public static final int EndReached = 0x109;
		public static final int EncounteredError = 0x10a;

		public final int type;

		public Event(int type) {
			this.type = type;
		}
	}

	public interface EventListener {
		void onEvent(Event event);
	}

	private final LibVLC libVLC;
	final android.media.MediaPlayer player = new android.media.MediaPlayer();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Vout vout = new Vout();
	private EventListener listener;
	private boolean prepared;
	private boolean playWhenPrepared;

	public MediaPlayer(LibVLC libVLC) {
		this.libVLC = libVLC;
		libVLC.players.add(this);
		player.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(android.media.MediaPlayer mp) {
				prepared = true;
				if (playWhenPrepared) {
					play();
				}
			}
		});
		player.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(android.media.MediaPlayer mp) {
				fire(Event.EndReached);
			}
		});
		player.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
				prepared = false;
				fire(Event.EncounteredError);
				return true;
			}
		});
		player.setOnVideoSizeChangedListener(new android.media.MediaPlayer.OnVideoSizeChangedListener() {
			@Override
			public void onVideoSizeChanged(android.media.MediaPlayer mp, int width, int height) {
				// Every layout reports a visible size equal to the full size and a 1:1 sample
				// aspect ratio, where libVLC passes the stream's own values.
				for (IVLCVout.Callback callback : new ArrayList<IVLCVout.Callback>(vout.callbacks)) {
					callback.onNewLayout(vout, width, height, width, height, 1, 1);
				}
			}
		});
	}

	public void setEventListener(EventListener listener) {
		this.listener = listener;
	}

	public IVLCVout getVLCVout() {
		return vout;
	}

	public void setMedia(Media media) {
		prepared = false;
		playWhenPrepared = false;
		try {
			player.reset();
			player.setDataSource(libVLC.context, media.uri);
			player.prepareAsync();
		} catch (Exception e) {
			fire(Event.EncounteredError);
		}
	}

	public void play() {
		if (!prepared) {
			playWhenPrepared = true;
			return;
		}
		player.start();
		fire(Event.Playing);
	}

	public void pause() {
		if (prepared && player.isPlaying()) {
			player.pause();
			fire(Event.Paused);
		}
	}

	public void stop() {
		playWhenPrepared = false;
		if (prepared) {
			prepared = false;
			player.stop();
			fire(Event.Stopped);
		}
	}

	public void release() {
		libVLC.players.remove(this);
		player.release();
	}

	/**
	 * libVLC's getPosition is a fraction of the length from 0 to 1; this one passes on
	 * android.media.MediaPlayer's position in milliseconds, and 0 until prepared.
	 */
	public float getPosition() {
		return prepared ? player.getCurrentPosition() : 0;
	}

	public long getLength() {
		return prepared ? player.getDuration() : 0;
	}

	private void fire(final int type) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onEvent(new Event(type));
				}
			}
		});
	}

	/**
	 * Nothing here ever calls onHardwareAccelerationError, which libVLC raises when hardware
	 * decoding fails.
	 */
	private class Vout implements IVLCVout {
		final ArrayList<Callback> callbacks = new ArrayList<Callback>();
		private SurfaceView videoView;

		@Override
		public void setVideoView(SurfaceView videoView) {
			this.videoView = videoView;
		}

		@Override
		public void addCallback(Callback callback) {
			callbacks.add(callback);
		}

		@Override
		public void removeCallback(Callback callback) {
			callbacks.remove(callback);
		}

		@Override
		public void attachViews() {
			if (videoView != null) {
				player.setDisplay(videoView.getHolder());
			}
			for (Callback callback : new ArrayList<Callback>(callbacks)) {
				callback.onSurfacesCreated(this);
			}
		}

		@Override
		public void detachViews() {
			player.setDisplay(null);
			for (Callback callback : new ArrayList<Callback>(callbacks)) {
				callback.onSurfacesDestroyed(this);
			}
		}
	}
}
