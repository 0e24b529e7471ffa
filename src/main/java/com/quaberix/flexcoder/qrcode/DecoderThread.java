package com.quaberix.flexcoder.qrcode;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Map;

/**
 * Decodes one camera preview frame (NV21: the luminance plane first, width x height bytes). The
 * frame may be turned upright first (portrait screens get a landscape sensor image) and cut to a
 * crop rect given in upright frame coordinates. After run(), isResultFind() tells whether a code
 * was found; message holds its text.
 */
public class DecoderThread implements Runnable {
	public String message;

	private final byte[] yuv;
	private final int width;
	private final int height;
	private Map<DecodeHintType, Object> hints;
	private Rect crop;
	private boolean upright;
	private Result result;
	private PlanarYUVLuminanceSource source;

	public DecoderThread(byte[] yuv, int width, int height) {
		this.yuv = yuv;
		this.width = width;
		this.height = height;
	}

	void setHints(Map<DecodeHintType, Object> hints) {
		this.hints = hints;
	}

	/**
	 * @param crop    the part to decode, in frame coordinates after turning; null for all of it
	 * @param upright turn the frame 90 degrees clockwise before cutting
	 */
	void setCrop(Rect crop, boolean upright) {
		this.crop = crop;
		this.upright = upright;
	}

	@Override
	public void run() {
		byte[] data = yuv;
		int w = width;
		int h = height;
		if (upright) {
			data = rotateClockwise(yuv, width, height);
			w = height;
			h = width;
		}
		Rect r = new Rect(0, 0, w, h);
		if (crop != null && !r.intersect(crop)) {
			r.set(0, 0, w, h);
		}
		MultiFormatReader reader = new MultiFormatReader();
		try {
			source = new PlanarYUVLuminanceSource(data, w, h, r.left, r.top, r.width(), r.height(), false);
			result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
			message = result.getText();
		} catch (ReaderException e) {
			result = null;
		} catch (IllegalArgumentException e) {
			// A frame smaller than its stated size.
			result = null;
		} finally {
			reader.reset();
		}
	}

	/** Turns the luminance plane 90 degrees clockwise; the colour plane is not needed to decode. */
	static byte[] rotateClockwise(byte[] data, int width, int height) {
		byte[] rotated = new byte[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				rotated[x * height + height - 1 - y] = data[y * width + x];
			}
		}
		return rotated;
	}

	public boolean isResultFind() {
		return result != null;
	}

	Result getResult() {
		return result;
	}

	/** The decoded part of the frame as a grey, mutable bitmap; result points lie in its coordinates. */
	Bitmap renderCroppedGreyscaleBitmap() {
		int w = source.getWidth();
		int h = source.getHeight();
		byte[] luminance = source.getMatrix();
		int[] pixels = new int[w * h];
		for (int i = 0; i < pixels.length; i++) {
			int grey = luminance[i] & 0xff;
			pixels[i] = 0xFF000000 | (grey * 0x00010101);
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

	public void reset() {
		result = null;
		message = null;
	}
}
