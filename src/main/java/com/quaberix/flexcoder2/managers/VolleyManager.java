/*
 * Lazily creates one shared Volley request queue and image loader and loads images into ImageViews
 * through them. getInstance builds the singleton from the first context it is given and ignores
 * later ones. destoryInstance stops the queue and clears the singleton, so the next getInstance
 * builds a fresh queue and loader.
 */
package com.quaberix.flexcoder2.managers;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.quaberix.flexcoder2.tools.LruBitmapCache;

public class VolleyManager {
	private static VolleyManager sInstance;
	private RequestQueue mRequestQueue;
	private ImageLoader mImageLoader;

	private VolleyManager(Context context) {

		mRequestQueue = Volley.newRequestQueue(context);
		mImageLoader = new ImageLoader(this.mRequestQueue, new LruBitmapCache(LruBitmapCache.getCacheSize(context)));

		// Initialize the ImageLoader with the RequestQueue, and a very basic object that conforms to the ImageCache interface
		mImageLoader = new ImageLoader(this.mRequestQueue,
				new ImageLoader.ImageCache() {
					// LruCache counts entries by default, so this keeps at most 15 bitmaps
					// whatever their size.
					private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(15);

					@Override
					public void putBitmap(String key, Bitmap value) {
						mCache.put(key, value);
					}

					@Override
					public Bitmap getBitmap(String key) {
						return mCache.get(key);
					}
				});


	}

	public void requestImage(String url, ImageView imageView, int errorImageId, int defaultImageResId) {
		// The listener takes the default image before the error image, the reverse of this
		// method's parameter order.
		getImageLoader().get(url, ImageLoader.getImageListener(imageView, defaultImageResId, errorImageId));
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	public RequestQueue getRequestQueue() {
		return mRequestQueue;
	}

	public static VolleyManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new VolleyManager(context);
		}
		return sInstance;
	}

	/**
	 * Stops the queue before dropping the reference; any in-flight requests on it are halted.
	 */
	public static void destoryInstance() {
		if (sInstance != null) {
			sInstance.mRequestQueue.stop();
		}
		sInstance = null;
	}

}
