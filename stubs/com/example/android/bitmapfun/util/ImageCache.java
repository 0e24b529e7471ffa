/*
 * Stand-in for the image cache of the "bitmapfun" image-loading sample that the app was built with
 * (not published as a package). Written from its callers: a memory cache sized as a share of the
 * app's memory, and a disk cache folder under the app's cache directory.
 */
package com.example.android.bitmapfun.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;

public class ImageCache {

	private final LruCache<String, Bitmap> memory;
	private final File diskDir;

	public ImageCache(ImageCacheParams params) {
		memory = new LruCache<String, Bitmap>(params.memCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return Math.max(1, value.getByteCount() / 1024);
			}
		};
		diskDir = params.diskCacheDir;
		diskDir.mkdirs();
	}

	private File fileFor(String url) {
		return new File(diskDir, Integer.toHexString(url.hashCode()) + "_" + url.length());
	}

	public Bitmap get(String url) {
		Bitmap bitmap = memory.get(url);
		if (bitmap == null) {
			File file = fileFor(url);
			if (file.exists()) {
				bitmap = BitmapFactory.decodeFile(file.getPath());
				if (bitmap != null) {
					memory.put(url, bitmap);
				}
			}
		}
		return bitmap;
	}

	public void put(String url, Bitmap bitmap) {
		memory.put(url, bitmap);
		try (FileOutputStream out = new FileOutputStream(fileFor(url))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception ignored) {
		}
	}

	public void clearMemory() {
		memory.evictAll();
	}

	public static class ImageCacheParams {
		int memCacheSize = 1024 * 4;
		final File diskCacheDir;

		public ImageCacheParams(Context context, String diskCacheDirectoryName) {
			diskCacheDir = new File(context.getCacheDir(), diskCacheDirectoryName);
		}

		/** The memory cache gets this share (0.01 - 0.8) of the app's memory, counted in kilobytes. */
		public void setMemCacheSizePercent(Context context, float percent) {
			if (percent < 0.01f || percent > 0.8f) {
				throw new IllegalArgumentException("setMemCacheSizePercent - percent must be between 0.01 and 0.8 (inclusive)");
			}
			memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
		}
	}
}
