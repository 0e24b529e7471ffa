package com.quaberix.flexcoder.qrcode;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.quaberix.flexcoder2.items.Barcode;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * The decode loop of a Barcode item, on the main thread. It starts the preview and asks the camera
 * for one frame; each frame is decoded on a worker thread. A frame without a code asks for the
 * next one; a found code goes to Barcode.handleDecode and the loop rests until
 * restartPreviewAndDecode.
 */
public final class BarcodeItemHandler extends Handler {
	static final int DECODE = 1;
	static final int DECODE_SUCCEEDED = 2;
	static final int DECODE_FAILED = 3;

	private enum State { PREVIEW, SUCCESS, DONE }

	private final Barcode barcode;
	private final Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
	private final HandlerThread decodeThread = new HandlerThread("BarcodeDecoder");
	private final Handler decodeHandler;
	private State state;

	public BarcodeItemHandler(final Barcode barcode, Vector<BarcodeFormat> decodeFormats, String characterSet) {
		super(Looper.getMainLooper());
		this.barcode = barcode;
		hints.put(DecodeHintType.POSSIBLE_FORMATS,
				decodeFormats == null || decodeFormats.isEmpty() ? DecodeFormatManager.ALL_FORMATS : decodeFormats);
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ResultPointCallback() {
			@Override
			public void foundPossibleResultPoint(ResultPoint point) {
				barcode.getViewfinderView().addPossibleResultPoint(point);
			}
		});
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper());
		state = State.SUCCESS;
		CameraManager.get().startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
			case DECODE:
				if (state == State.PREVIEW) {
					final DecoderThread decoder = new DecoderThread((byte[]) message.obj, message.arg1, message.arg2);
					decoder.setHints(hints);
					decoder.setCrop(CameraManager.get().getFramingRectInPreview(), CameraManager.get().isPortrait());
					decodeHandler.post(new Runnable() {
						@Override
						public void run() {
							decoder.run();
							obtainMessage(decoder.isResultFind() ? DECODE_SUCCEEDED : DECODE_FAILED, decoder).sendToTarget();
						}
					});
				}
				break;
			case DECODE_SUCCEEDED:
				if (state == State.PREVIEW) {
					state = State.SUCCESS;
					DecoderThread decoder = (DecoderThread) message.obj;
					barcode.handleDecode(decoder.getResult(), decoder.renderCroppedGreyscaleBitmap());
				}
				break;
			case DECODE_FAILED:
				if (state == State.PREVIEW) {
					CameraManager.get().requestPreviewFrame(this, DECODE);
				}
				break;
			default:
				break;
		}
	}

	public void restartPreviewAndDecode() {
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(this, DECODE);
			barcode.drawViewfinder();
		}
	}

	/** Stops the preview and the worker; frames and results still on their way are dropped. */
	public void quitSynchronously() {
		state = State.DONE;
		CameraManager.get().stopPreview();
		decodeThread.quit();
		try {
			decodeThread.join(500L);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		removeMessages(DECODE);
		removeMessages(DECODE_SUCCEEDED);
		removeMessages(DECODE_FAILED);
	}
}
