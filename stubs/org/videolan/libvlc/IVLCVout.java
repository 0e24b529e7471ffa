// Stand-in for libVLC's IVLCVout (org.videolan.libvlc, 2.x API): the video output a MediaPlayer draws on.
package org.videolan.libvlc;

import android.view.SurfaceView;

public interface IVLCVout {
	interface Callback {
		void onNewLayout(IVLCVout vlcVout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen);

		void onSurfacesCreated(IVLCVout vlcVout);

		void onSurfacesDestroyed(IVLCVout vlcVout);

		void onHardwareAccelerationError(IVLCVout vlcVout);
	}

	void setVideoView(SurfaceView videoView);

	void addCallback(Callback callback);

	void removeCallback(Callback callback);

	void attachViews();

	void detachViews();
}
