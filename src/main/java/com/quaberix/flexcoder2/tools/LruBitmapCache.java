/*
 * Volley looks bitmaps up and stores them by URL through getBitmap and putBitmap, which go
 * straight to the LRU map. Because sizeOf counts bytes, maxSize is a byte budget.
 */
package com.quaberix.flexcoder2.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.util.DisplayMetrics;

import com.android.volley.toolbox.ImageLoader;

/**
 * Volley image cache that counts bitmaps by their bytes.
 */
public class LruBitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

	public LruBitmapCache(int maxSize) {
		super(maxSize);
	}

	/** Room for three screens of ARGB pixels. */
	public static int getCacheSize(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// For a 1080 x 1920 screen: 1080 * 1920 * 4 * 3 = 24,883,200 bytes.
		return metrics.widthPixels * metrics.heightPixels * 4 * 3;
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		// Eviction compares the sum of these byte counts with maxSize.
		return value.getByteCount();
	}

	@Override
	public Bitmap getBitmap(String url) {
		return get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		put(url, bitmap);
	}
}
