/*
 * Camera preview callback that decodes frames on a background DecoderThread and passes any decoded
 * message to the registered QrResultCallBack. Only one worker exists at a time, so frames that
 * arrive while it runs are skipped.
 */
package com.quaberix.flexcoder.qrcode;

import android.hardware.Camera;

public class PreviewDecoder implements Camera.PreviewCallback {
	DecoderThread decodeClass;
	Thread dThread = null;
	private int width = 320;
	private int height = 240;
	private QrResultCallBack qrResult;

	@Override
	public void onPreviewFrame(byte[] imageData, Camera cam) {
		if (decodeClass == null) {
			byte[] tb = new byte[imageData.length];
			// The worker gets the frame that arrived first and the configured width and height;
			// setWidth and setHeight only affect workers created after the change.
			decodeClass = new DecoderThread(imageData, width, height);
			dThread = new Thread(decodeClass);
		}
		// A new worker is started, a running one is left alone, and a finished one is checked for
		// a result.
		switch (dThread.getState()) {
		case NEW:
			dThread.start();
			break;
		case TERMINATED:
			if (decodeClass.isResultFind() && qrResult != null) {
				String message = decodeClass.message;
				qrResult.onResultFound(message);
				decodeClass.reset();
				decodeClass = null;
			}
			// The worker is cleared whether or not it found a result, so the next frame creates
			// and starts a fresh decode.
			decodeClass = null;
			break;
		default:
			break;
		}
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setQrResult(QrResultCallBack qrResult) {
		this.qrResult = qrResult;
	}
}
