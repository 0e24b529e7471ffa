// Stand-in for libVLC's Media (org.videolan.libvlc, 2.x API): the location of what a MediaPlayer plays.
package org.videolan.libvlc;

import android.net.Uri;

public class Media {
	final Uri uri;

	public Media(LibVLC libVLC, Uri uri) {
		this.uri = uri;
	}

	public void release() {
	}
}
