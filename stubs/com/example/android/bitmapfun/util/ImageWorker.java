/*
 * Stand-in for the image worker of the "bitmapfun" image-loading sample that the app was built with
 * (not published as a package). Written from its callers: downloads an image in the background,
 * through the cache, and hands it to a view.
 */
package com.example.android.bitmapfun.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.View;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageWorker {

	static ImageCache sharedCache;

	/** The image at the URL: from the cache, else downloaded and cached. Null when it can't be had. */
	static Bitmap fetch(String url) {
		ImageCache cache = sharedCache;
		Bitmap bitmap = cache == null ? null : cache.get(url);
		if (bitmap != null) {
			return bitmap;
		}
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url.replace('\\', '/')).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(15000);
			try (InputStream in = connection.getInputStream()) {
				bitmap = BitmapFactory.decodeStream(in);
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		if (bitmap != null && cache != null) {
			cache.put(url, bitmap);
		}
		return bitmap;
	}

	/** Sets the image at a URL as the background of a view. */
	public static class BackgroundWorkerTask extends AsyncTask<Void, Void, Bitmap> {
		private final View view;
		private final String url;

		public BackgroundWorkerTask(View view, String url) {
			this.view = view;
			this.url = url;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			return fetch(url);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap != null) {
				view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
			}
		}
	}
}
