/*
 * Loads images from URLs into ImageViews in the background, keeping at most one running download
 * tied to each view. download runs on the UI thread: it cancels the view's earlier download for a
 * different URL (a running download for the same URL is left alone), puts in a DownloadedDrawable
 * placeholder that points back to the new task, and starts the task. When a task finishes, it
 * shows its bitmap only if the view still holds that task's placeholder, so a late result from a
 * replaced download never overwrites a newer one. Both links between task and view are weak
 * references, so neither keeps the other reachable.
 */
package com.quaberix.flexcoder2.system;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.managers.MediaManager;
import com.quaberix.flexcoder2.managers.UtilityManager;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;

public class ImageDownloader {



    public void download(final String url, final ImageView imageView) {
        // Runs on the UI thread because the view's drawable is read and replaced here, and
        // AsyncTask.execute must be called on the main thread.
        DynamicActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // When the same URL is already loading for this view, nothing new starts and
                    // the existing task finishes the job.
                    if (cancelPotentialDownload(url, imageView)) {
                        BitmapDownloaderTask task = new BitmapDownloaderTask(imageView);
                        // url is set before the placeholder goes in so that the next
                        // cancelPotentialDownload call can compare URLs.
                        task.url = url;
                        DownloadedDrawable downloadedDrawable = new DownloadedDrawable(task);
                        imageView.setImageDrawable(downloadedDrawable);
                        task.execute(url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns true if the current download has been canceled or if there was no
     * download in progress on this image view. Returns false if the download in
     * progress deals with the same url. The download is not stopped in that
     * case.
     */
    private static boolean cancelPotentialDownload(String url, ImageView imageView) {
        // A view loading "a" that is asked for "b" has its task cancelled with interruption, and
        // true is returned; asked for "a" again, false is returned; a task already
        // garbage-collected reads as null and counts as no download.
        BitmapDownloaderTask bitmapDownloaderTask = getBitmapDownloaderTask(imageView);

        if (bitmapDownloaderTask != null) {
            String bitmapUrl = bitmapDownloaderTask.url;
            if ((bitmapUrl == null) || (!bitmapUrl.equals(url))) {
                bitmapDownloaderTask.cancel(true);
            } else {
                // The same URL is already being downloaded.
                return false;
            }
        }
        return true;
    }

    /**
     * @param imageView Any imageView
     * @return Retrieve the currently active download task (if any) associated
     * with this imageView. null if there is no such task.
     */
    private static BitmapDownloaderTask getBitmapDownloaderTask(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            // Any other drawable, such as an image already shown, means no download is tied to the
            // view.
            if (drawable instanceof DownloadedDrawable) {
                DownloadedDrawable downloadedDrawable = (DownloadedDrawable) drawable;
                return downloadedDrawable.getBitmapDownloaderTask();
            }
        }
        return null;
    }

    /**
     * Placeholder held by the view while it loads; the task sits behind a weak reference, so the
     * view can find its task without the drawable keeping the task reachable.
     */
    static class DownloadedDrawable extends ColorDrawable {
        private final WeakReference<BitmapDownloaderTask> bitmapDownloaderTaskReference;

        public DownloadedDrawable(BitmapDownloaderTask bitmapDownloaderTask) {
            bitmapDownloaderTaskReference =
                    new WeakReference<BitmapDownloaderTask>(bitmapDownloaderTask);
        }

        public BitmapDownloaderTask getBitmapDownloaderTask() {
            return bitmapDownloaderTaskReference.get();
        }
    }

    /**
     * Non-static inner class, so each task refers to its ImageDownloader; url is private but is
     * still read by the outer class's static helpers.
     */
    class BitmapDownloaderTask extends AsyncTask<String, Void, Bitmap> {
        private String url;
        private final WeakReference<ImageView> imageViewReference;

        public BitmapDownloaderTask(ImageView imageView) {
            imageViewReference = new WeakReference<ImageView>(imageView);
        }

        /**
         * Actual download method.
         */
        @Override
        protected Bitmap doInBackground(String... params) {
            return downloadBitmap(params[0]);
        }

        /**
         * Once the image is downloaded, associates it to the imageView
         */
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Once the view has been collected, imageView is null, getBitmapDownloaderTask returns
            // null, this differs from null, and nothing is set.
            if (imageViewReference != null) {
                ImageView imageView = imageViewReference.get();
                BitmapDownloaderTask bitmapDownloaderTask = getBitmapDownloaderTask(imageView);
                // Change bitmap only if this process is still associated with it
                if ((this == bitmapDownloaderTask) && bitmap != null) {
                    // A 1x1 result is the fallback from a failed download, so the placeholder
                    // stays in that case.
                    if (bitmap.getWidth() > 1 && bitmap.getHeight() > 1) {
                        imageView.setImageBitmap(bitmap);
                        imageView.setBackgroundDrawable(null);
                    }
                }
            }
        }

        public Bitmap downloadBitmap(String url) {

            Bitmap bitmap = null;

            InputStream inputStream = null;
            try {
                // Any failure while opening or decoding leaves bitmap null, as does a stream that
                // BitmapFactory cannot decode, since it returns null.
                inputStream = new URL(UtilityManager.encodeUrlString(url)).openConnection().getInputStream();
                bitmap = BitmapFactory.decodeStream(inputStream, null, null);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            if (bitmap == null)
                bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            else {
                int imageHeight = bitmap.getHeight();
            }
            // The value returned is whatever MediaManager gives back for this URL, and that is
            // what onPostExecute receives.
            return MediaManager.instance.addBitmapToList(url, bitmap);
        }
    }
}
