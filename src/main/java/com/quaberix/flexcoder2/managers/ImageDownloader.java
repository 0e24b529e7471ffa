/*
 * Fetches a bitmap from a URL in a background AsyncTask and hands it to MediaManager, which stores
 * it and notifies waiting listeners. onPostExecute does nothing with the task's result. Listeners
 * therefore hear about a download only through MediaManager.addBitmapToList, which is called on
 * the worker thread.
 */
package com.quaberix.flexcoder2.managers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.tools.Logger;

import java.io.InputStream;
import java.net.URL;

public class ImageDownloader
{
	
	public ImageDownloader()
	{
	}

	/**
	 * The task is created and started on the UI thread, as AsyncTask requires.
	 */
	public void download(final String url, final DownloadListener listener)
	{
		Logger.debug(ImageDownloader.class.getName(), "download", "url => " + url, 2);
		DynamicActivity.instance.runOnUiThread(new Runnable()
		{
			public void run()
			{
				try
				{
					BitmapDownloaderTask downloaderTask = new BitmapDownloaderTask(listener);
					downloaderTask.execute(url);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	class BitmapDownloaderTask extends AsyncTask<String, Void, Bitmap>
	{
		private String url;
		private DownloadListener listener;

		public BitmapDownloaderTask(DownloadListener downloadListener)
		{
			listener = downloadListener;
		}

		@Override
		protected Bitmap doInBackground(String... params)
		{
			url = params[0];
			return downloadBitmap(url);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap)
		{
		}

		/**
		 * Runs on the worker thread. The URL string is encoded before use, and the connection's
		 * stream is closed even when decoding throws. BitmapFactory returns null for data it
		 * cannot decode, which leads to the placeholder branch.
		 */
		public Bitmap downloadBitmap(String url)
		{
			Bitmap bitmap = null;
			// URLs still containing unresolved placeholders are not fetched
			if (!url.contains("["))
			{
				try
				{
					final URL imageUrl = new URL(UtilityManager.encodeUrlString(url));
					final BitmapFactory.Options opt = new BitmapFactory.Options();
					opt.inPreferredConfig = Bitmap.Config.RGB_565;
					final InputStream in = imageUrl.openConnection().getInputStream();
					try
					{
						bitmap = BitmapFactory.decodeStream(in, null, opt);
					}
					finally
					{
						in.close();
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			if (bitmap == null)
			{
				// A failed or skipped download yields a 1x1 placeholder. It is neither cached nor
				// reported to listeners, and the URL is unmarked so that the next request fetches
				// it again.
				MediaManager.instance.iconUrlList.remove(url);
				bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
			}
			else
			{
				// A successful bitmap is saved and passed to every listener waiting on this URL,
				// still on the worker thread.
				bitmap = MediaManager.instance.addBitmapToList(url, bitmap);
			}

			return bitmap;
		}
	}
}
