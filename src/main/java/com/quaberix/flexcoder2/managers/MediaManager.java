/*
 * Supplies bitmaps and drawables to the UI from three sources: a memory cache keyed by URL, bitmap
 * files kept by FileManager, and network downloads. getImage with a listener checks memory, then
 * files, and only then starts one download per URL through ImageDownloader, queuing every caller's
 * listener. When the download finishes, addBitmapToList saves the bitmap, then notifies and
 * removes the queued listeners for that URL. Images identified by resource id come from the
 * application's resource manager instead. downloadImage(String) fetches synchronously over HTTP
 * into the memory cache.
 */
package com.quaberix.flexcoder2.managers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.context.ApplicationContext;
import com.quaberix.flexcoder2.interfaces.PictureObjectListener;
import com.quaberix.flexcoder2.system.ResourceGroup;
import com.quaberix.flexcoder2.tools.Logger;

import java.io.InputStream;
import java.net.URI;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class MediaManager implements DownloaderObjectListener
{
	private ImageDownloader						imageDownloader;

	/**
	 * Set by the most recent constructor call. ImageDownloader reaches the manager through it.
	 */
	public static MediaManager					instance;
	/**
	 * Memory cache of bitmaps: small ones read from files, plus downloads that could not be saved.
	 */
	private Hashtable<String, Bitmap>			iconList;

	/**
	 * URLs whose download has started and not failed. It is used as a set, so key and value are
	 * the same URL.
	 */
	public Hashtable<String, String>			iconUrlList		= new Hashtable<String, String>();

	/**
	 * Pending listeners keyed by URL, a colon and the listener's toString. A given listener is
	 * therefore queued once per URL.
	 */
	private Hashtable							downloadListeners				= new Hashtable();

	public MediaManager()
	{
		super();
		instance = this;
		iconList = new Hashtable<String, Bitmap>();
		imageDownloader = new ImageDownloader();
	}

	/**
	 * Returns the bitmap cached in iconList for the imageURL. If there is none
	 * and the URL is long enough, an asynchronous download is started.
	 */
	private Bitmap downloadImage(DownloadListener listener, final String imageURL)
	{
		Bitmap bitmap = null;
		try
		{
			bitmap = iconList.get(imageURL);
			// Returns null when a download is started. URLs of three characters or fewer are not
			// downloaded.
			if ((bitmap == null) && (imageURL.length() > 3))
			{
				imageDownloader.download(imageURL, listener);

			}
			else
			{
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Looks up the image in iconList, then in the local files. If neither has it,
	 * a download is started once per URL and the listener is registered to be
	 * notified when the bitmap arrives.
	 */
	public Bitmap getImage(DownloadListener listener, final String imageURL)
	{
		// The listener must not be null when the bitmap has to be downloaded, because its toString
		// forms the queue key.
		Logger.debug(MediaManager.class.getName(), "getImage", "imageURL =>" + imageURL, 1);
		Bitmap bitmap = null;

		bitmap = iconList.get(imageURL);
		
		if ((bitmap == null))
		{
			bitmap = FileManager.getInstance(DynamicActivity.instance).readBitmap(imageURL);
			if (bitmap == null)
			{
				// Only the first request for a URL starts a download; later requests only register
				// their listener. The URL is marked before the download starts, so that a failure
				// can unmark it.
				if (iconUrlList.containsKey(imageURL) == false)
				{
					iconUrlList.put(imageURL, imageURL);
					bitmap = downloadImage(listener, imageURL);
				}
				// Listeners are removed once they have been notified of the saved bitmap.
				downloadListeners.put(imageURL+":"+listener.toString(), listener);
			}
			else if (bitmap != null && (bitmap.getWidth() < 200 || bitmap.getHeight() < 200))
			{
				// Only bitmaps from files with a side below 200 pixels are cached in memory. A
				// 150x300 image is kept; a 300x300 one is read from the file again next time.
				iconList.put(imageURL, bitmap);
			}
		}
		return bitmap;
	}

	public void getImage(ImageView imageView, String imageIdOrUrl, Bitmap emptyBitmap, int customWidth, int customHeight, boolean isUseAutoWidthAndHeight, PictureObjectListener pictureListener)
	{
		try
		{

			// Loading is delegated to the activity's image fetcher, and any exception is printed.
			DynamicActivity.instance.getImageFetcher().setImageSize(customWidth, customHeight);
			DynamicActivity.instance.getImageFetcher().loadImage(imageIdOrUrl, imageView, isUseAutoWidthAndHeight, emptyBitmap, pictureListener);

		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

	}

	/**
	 * Blocks the calling thread for the whole HTTP request. Backslashes in the URL become forward
	 * slashes before it is parsed.
	 */
	public Bitmap downloadImage(final String imageURL)
	{
		Bitmap bitmap = null;
		try
		{
			bitmap = iconList.get(imageURL);
		}
		catch (Exception ex)
		{
			return bitmap;
		}
		if (bitmap == null)
		{
			try
			{
				final String url = imageURL.replace('\\', '/');

				HttpUriRequest imageRequest = new HttpGet(URI.create(url));
				HttpClient imageClient = new DefaultHttpClient();
				try
				{
					HttpResponse imageResponse = imageClient.execute(imageRequest);
					HttpEntity imageEntity = imageResponse.getEntity();
					// BufferedHttpEntity reads the whole response body into memory before
					// decoding.
					BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(imageEntity);
					InputStream content = bufHttpEntity.getContent();
					try
					{
						bitmap = BitmapFactory.decodeStream(content);
					}
					finally
					{
						content.close();
					}
				}
				finally
				{
					// Each call uses a new client, whose connections are shut down here.
					imageClient.getConnectionManager().shutdown();
				}

			}
			catch (Exception ex)
			{
				return bitmap;
			}

			try
			{
				// Hashtable rejects null values, so a body that did not decode throws here and
				// nothing is cached.
				iconList.put(imageURL, bitmap);
			}
			catch (Exception ex)
			{
			}
		}
		return bitmap;
	}

	/**
	 * Returns null when the resource manager has no group for resId. The two methods below behave
	 * the same way.
	 */
	public Bitmap getImage(final int resId)
	{
		Bitmap drawable = null;
		ResourceGroup resourcegroup = ApplicationContext.instance().resourceManager().getResource(resId);
		if (resourcegroup != null)
		{
			drawable = resourcegroup.getImage();
		}
		return drawable;
	}

	public String getImageDataWithBase64(final int resId)
	{
		String drawable = null;
		ResourceGroup resourcegroup = ApplicationContext.instance().resourceManager().getResource(resId);
		if (resourcegroup != null)
		{
			drawable = resourcegroup.getImageDataWithBase64();
		}
		return drawable;
	}

	public Drawable getDrawable(final int resId)
	{
		Drawable drawable = null;
		ResourceGroup resourcegroup = ApplicationContext.instance().resourceManager().getResource(resId);
		if (resourcegroup != null)
		{
			drawable = resourcegroup.getDrawable();
		}
		return drawable;
	}

	/**
	 * Rotates 90 degrees clockwise into a new, filtered bitmap, so a 300x200 input gives 200x300.
	 */
	public Bitmap rotateBitmapIfPortrait(Bitmap decodedBitmap)
	{
		int w = decodedBitmap.getWidth();
		int h = decodedBitmap.getHeight();

		Matrix mtx = new Matrix();
		mtx.postRotate(90);
		return decodedBitmap = Bitmap.createBitmap(decodedBitmap, 0, 0, w, h, mtx, true);
	}

	public Bitmap addBitmapToList(String url, Bitmap bitmap)
	{
		// Keep the bitmap in memory only when it could not be saved to a file
		boolean isException = !FileManager.getInstance(DynamicActivity.instance).saveBitmap(url, bitmap);
		if (isException == true)
		{
			iconList.put(url, bitmap);
		}
		// Each queued listener for this URL is removed and then called with the bitmap, so every
		// request is notified once. The match uses the URL followed by a colon, the same key form
		// getImage builds.
		Enumeration enumeration = downloadListeners.keys();
		while(enumeration.hasMoreElements()){
			String key =(String) enumeration.nextElement();
			if(key!=null && key.startsWith(url + ":")){
				DownloadListener listener = (DownloadListener) downloadListeners.remove(key);
				if(listener!=null){
					listener.downloadFinished(bitmap);
				}
			}
		}
		return bitmap;
	}

	public void objectIsOkay(byte[] result, String url, int contentLength)
	{

	}

	public void objectIsSoBig(String url)
	{

	}

	public void objectIsError(String url)
	{

	}
}
