/*
 * Stand-in for WebRTC's Java API (org.webrtc), whose served build needs Android native libraries
 * that do not load here. The GL renderer that draws video into a surface; with no media it only keeps each
 * renderer's place (percent of the surface) and reports the surface ready.
 */
package org.webrtc;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

public class VideoRendererGui {

	public static class YuvImageRenderer implements VideoRenderer.Callbacks {
		public int x, y, width, height;
		public RendererCommon.ScalingType scalingType;
		public boolean mirror;

		void set(int x, int y, int width, int height, RendererCommon.ScalingType scalingType, boolean mirror) {
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
			this.scalingType = scalingType;
			this.mirror = mirror;
		}
	}

	private static GLSurfaceView surface;

	public static synchronized void setView(GLSurfaceView view, Runnable eglContextReadyCallback) {
		surface = view;
		// No GL renderer is set on the surface (there is no GL here), so the view must not hear of
		// its surface being created.
		view.getHolder().removeCallback(view);
		if (eglContextReadyCallback != null) {
			new Handler(Looper.getMainLooper()).post(eglContextReadyCallback);
		}
	}

	public static synchronized YuvImageRenderer create(int x, int y, int width, int height,
			RendererCommon.ScalingType scalingType, boolean mirror) {
		YuvImageRenderer renderer = new YuvImageRenderer();
		renderer.set(x, y, width, height, scalingType, mirror);
		return renderer;
	}

	public static synchronized void update(VideoRenderer.Callbacks renderer, int x, int y, int width, int height,
			RendererCommon.ScalingType scalingType, boolean mirror) {
		((YuvImageRenderer) renderer).set(x, y, width, height, scalingType, mirror);
	}

	public static synchronized void dispose() {
		surface = null;
	}
}
