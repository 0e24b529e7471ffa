/*
 * Stand-in for the image fetcher of the "bitmapfun" image-loading sample that the app was built with
 * (not published as a package). Written from its callers: loads a URL's image into an ImageView in the
 * background, scaled to the requested size, reporting to the item's listener.
 */
package com.example.android.bitmapfun.util;

import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.quaberix.flexcoder2.interfaces.PictureObjectListener;

public class ImageFetcher extends ImageWorker {

	private int imageWidth;
	private int imageHeight;
	private boolean exitTasksEarly;

	public ImageFetcher(Context context, int imageSize) {
		imageWidth = imageSize;
		imageHeight = imageSize;
	}

	public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams params) {
		sharedCache = new ImageCache(params);
	}

	public void setImageSize(int width, int height) {
		imageWidth = width;
		imageHeight = height;
	}

	public void setExitTasksEarly(boolean exitTasksEarly) {
		this.exitTasksEarly = exitTasksEarly;
	}

	public void flushCache() {
	}

	public void closeCache() {
		if (sharedCache != null) {
			sharedCache.clearMemory();
		}
	}

	/**
	 * Shows the image at the URL in the view. Unless autoSize is set, the image is scaled down to fit
	 * the size given by setImageSize. The error bitmap is shown when the image can't be had.
	 */
	public void loadImage(final String url, final ImageView imageView, final boolean autoSize, final Bitmap errorBitmap,
			final PictureObjectListener listener) {
		final int width = imageWidth;
		final int height = imageHeight;
		if (listener != null) {
			listener.onStart();
		}
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				Bitmap bitmap = exitTasksEarly ? null : fetch(url);
				if (bitmap != null && !autoSize && width > 0 && height > 0
						&& (bitmap.getWidth() > width || bitmap.getHeight() > height)) {
					float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
					bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
							Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
				}
				return bitmap;
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
					if (listener != null) {
						listener.onProgress(100);
						listener.onFinish();
					}
				} else {
					if (errorBitmap != null) {
						imageView.setImageBitmap(errorBitmap);
					}
					if (listener != null) {
						listener.onError();
					}
				}
			}
		}.execute();
	}
}
