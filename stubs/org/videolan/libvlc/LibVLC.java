// Stand-in for libVLC's LibVLC (org.videolan.libvlc, 2.x API), a native media engine that can't be had
// here. It loads no native code; releasing it
// releases the host players of its MediaPlayers.
package org.videolan.libvlc;

import android.content.Context;

import java.util.ArrayList;

public class LibVLC {
	final Context context;
	final ArrayList<MediaPlayer> players = new ArrayList<MediaPlayer>();

	public LibVLC(Context context, ArrayList<String> options) {
		this.context = context;
	}

	public void release() {
		for (MediaPlayer mediaPlayer : players) {
			mediaPlayer.player.release();
		}
		players.clear();
	}
}
