package com.quaberix.flexcoder.qrcode;

import android.app.Application;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.quaberix.flexcoder2.items.Barcode;

import java.io.IOException;
import java.util.List;

/**
 * The camera behind the Barcode item: opens and closes it, runs the preview and hands single
 * preview frames to a handler. The framing rect is the square scan area drawn by the
 * ViewfinderView, in the Barcode item's coordinates; getFramingRectInPreview gives the same area
 * in upright preview frame coordinates.
 */
public final class CameraManager {
	private static final int MAX_PREVIEW_PIXELS = 1280 * 720;

	/** True while a preview runs; there is one camera, so one flag for every Barcode item. */
	public static boolean previewing;

	private static CameraManager cameraManager;

	private final Barcode barcode;
	private Camera camera;
	private Point previewSize;
	private boolean portrait;
	private Rect framingRect;
	private Rect framingRectInPreview;
	private int manualWidth;
	private int manualHeight;

	private CameraManager(Barcode barcode) {
		this.barcode = barcode;
	}

	public static void init(Application application, ZXingLibConfig config, Barcode barcode) {
		if (cameraManager != null) {
			cameraManager.closeDriver();
		}
		cameraManager = new CameraManager(barcode);
	}

	public static CameraManager get() {
		return cameraManager;
	}

	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			try {
				camera = Camera.open();
			} catch (RuntimeException e) {
				throw new IOException("Camera is in use", e);
			}
			if (camera == null) {
				throw new IOException("No back-facing camera");
			}
			configure();
		}
		camera.setPreviewDisplay(holder);
		portrait = barcode.isPortrait();
		camera.setDisplayOrientation(portrait ? 90 : 0);
		framingRectInPreview = null;
	}

	/** Picks the largest preview size up to MAX_PREVIEW_PIXELS and a focus mode that keeps focusing. */
	private void configure() {
		Camera.Parameters parameters = camera.getParameters();
		Camera.Size best = null;
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		if (sizes != null) {
			for (Camera.Size size : sizes) {
				int pixels = size.width * size.height;
				if (pixels <= MAX_PREVIEW_PIXELS && (best == null || pixels > best.width * best.height)) {
					best = size;
				}
			}
		}
		if (best != null) {
			parameters.setPreviewSize(best.width, best.height);
		}
		List<String> focusModes = parameters.getSupportedFocusModes();
		if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
		}
		camera.setParameters(parameters);
		Camera.Size size = camera.getParameters().getPreviewSize();
		previewSize = new Point(size.width, size.height);
	}

	public void closeDriver() {
		if (camera != null) {
			stopPreview();
			camera.release();
			camera = null;
			framingRect = null;
			framingRectInPreview = null;
		}
	}

	void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	void stopPreview() {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
		}
	}

	/** The next preview frame goes to the handler as message.obj, with its width and height in arg1/arg2. */
	void requestPreviewFrame(final Handler handler, final int message) {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
				@Override
				public void onPreviewFrame(byte[] data, Camera c) {
					handler.obtainMessage(message, previewSize.x, previewSize.y, data).sendToTarget();
				}
			});
		}
	}

	/** The sensor gives landscape frames; on a portrait page they are turned upright to decode. */
	boolean isPortrait() {
		return portrait;
	}

	public void setManualFramingRect(int width, int height) {
		manualWidth = width;
		manualHeight = height;
		framingRect = null;
		framingRectInPreview = null;
	}

	/** Null until the Barcode item has been laid out. */
	public Rect getFramingRect() {
		if (framingRect == null) {
			int width = barcode.getWidth();
			int height = barcode.getHeight();
			if (width == 0 || height == 0) {
				return null;
			}
			int frameWidth;
			int frameHeight;
			if (manualWidth > 0 && manualHeight > 0) {
				frameWidth = Math.min(manualWidth, width);
				frameHeight = Math.min(manualHeight, height);
			} else {
				frameWidth = frameHeight = Math.min(width, height) * 3 / 4;
			}
			int left = (width - frameWidth) / 2;
			int top = (height - frameHeight) / 2;
			framingRect = new Rect(left, top, left + frameWidth, top + frameHeight);
		}
		return framingRect;
	}

	/**
	 * The framing rect scaled from the item (which the preview fills) to the upright preview frame.
	 * Before a preview size is known it is the framing rect itself.
	 */
	public Rect getFramingRectInPreview() {
		Rect frame = getFramingRect();
		if (frame == null || previewSize == null) {
			return frame;
		}
		if (framingRectInPreview == null) {
			int frameWidth = portrait ? previewSize.y : previewSize.x;
			int frameHeight = portrait ? previewSize.x : previewSize.y;
			int width = barcode.getWidth();
			int height = barcode.getHeight();
			framingRectInPreview = new Rect(frame.left * frameWidth / width, frame.top * frameHeight / height,
					frame.right * frameWidth / width, frame.bottom * frameHeight / height);
		}
		return framingRectInPreview;
	}
}
