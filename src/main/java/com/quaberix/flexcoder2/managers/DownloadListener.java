/*
 * Callbacks for an image download: either the finished bitmap or the canceled URL.
 */
package com.quaberix.flexcoder2.managers;

import android.graphics.Bitmap;

public interface DownloadListener
{
	public void downloadFinished(Bitmap bitmap);
	public void downloadCanceled(String imageUrl);
}
