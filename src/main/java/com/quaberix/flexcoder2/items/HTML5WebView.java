/*
 * Provides a WebView that builds its own host views: mLayout wraps a frame holding a content frame
 * with this view and a hidden black container for full-screen custom views such as video. The
 * chrome client swaps the web view for a custom view and back, and forwards progress and console
 * messages to an optional inner chrome client. It also answers file inputs with a chooser that
 * offers a camera capture, completing when the activity reports a result. The view client sends
 * tel: links to the dialer, reports other navigations to the owning WebLabel, and grows the owner
 * to the page's scroll height under wrap content. The back key walks history until isAtRoot says
 * the start is reached.
 */
package com.quaberix.flexcoder2.items;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.items.webview.WebViewChromeClient;
import com.quaberix.flexcoder2.items.webview.WebViewDefaultClient;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HTML5WebView extends WebView
{
	static final String LOGTAG = "embed";

	private MyWebChromeClient mWebChromeClient;

	/**
	 * Non-null exactly while a full-screen custom view is shown; inCustomView and onKeyDown use it
	 * to tell that state apart.
	 */
	private View mCustomView;

	private android.widget.FrameLayout mContentView;

	private android.widget.FrameLayout mCustomViewContainer;

	private WebChromeClient.CustomViewCallback mCustomViewCallback;

	private android.widget.FrameLayout mLayout;

	private Context mContext;

	static final android.widget.FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new android.widget.FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);

	private android.widget.FrameLayout mBrowserFrameLayout;
	/**
	 * WebLabel that owns this view; the clients read its flags and sizes and let it decide whether
	 * a URL opens.
	 */
	private WebLabel owner;
	private WebViewChromeClient mInnerWebViewChromeClient;
	private WebViewDefaultClient mInnerWebViewDefaultClient;

	public void init(Context context)
	{
		mContext = context;

		mLayout = new android.widget.FrameLayout(context);

		mBrowserFrameLayout = new android.widget.FrameLayout(mContext);
		RelativeLayout.LayoutParams frameLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mBrowserFrameLayout.setLayoutParams(frameLayoutParams);

		mContentView = new android.widget.FrameLayout(mContext);
		RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mContentView.setLayoutParams(relativeLayoutParams);
		mBrowserFrameLayout.addView(mContentView);
		mCustomViewContainer = new android.widget.FrameLayout(mContext);
		RelativeLayout.LayoutParams relativeLayoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);;

		mCustomViewContainer.setLayoutParams(relativeLayoutParams2);
		mCustomViewContainer.setVisibility(View.GONE);
		mCustomViewContainer.setBackgroundColor(Color.BLACK);
		mBrowserFrameLayout.addView(mCustomViewContainer);

		// Callers place getLayout() in their hierarchy rather than this view; the view itself sits
		// inside mContentView, added at the end of init.
		mLayout.addView(mBrowserFrameLayout, COVER_SCREEN_PARAMS);
		mWebChromeClient = new MyWebChromeClient();
		setWebChromeClient(mWebChromeClient);
		setWebViewClient();
		WebSettings settings = getSettings();
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		settings.setLoadWithOverviewMode(true);
		settings.setJavaScriptEnabled(true);
		settings.setLoadsImagesAutomatically(true);
		settings.setAllowFileAccess(true);
		mContentView.addView(this);
	}

	public int getScrollHeight()
	{
		return getVerticalScrollRange();
	}

	public void setWebViewClient()
	{
		// The client is set through runOnUiThread, so when called from the UI thread it is
		// installed at once, and otherwise it is installed later.
		DynamicActivity.instance.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				setWebViewClient(new MyWebViewClient());
			}
		});
	}

	public HTML5WebView(Context context, WebLabel owner, WebViewDefaultClient mInnerWebViewDefaultClient, WebViewChromeClient mInnerWebViewChromeClient)
	{
		super(context);
		this.owner = owner;
		this.mInnerWebViewChromeClient = mInnerWebViewChromeClient;
		this.mInnerWebViewDefaultClient = mInnerWebViewDefaultClient;
		init(context);
	}

	public android.widget.FrameLayout getLayout()
	{
		return mLayout;
	}

	public boolean inCustomView()
	{
		return (mCustomView != null);
	}

	public void hideCustomView()
	{
		mWebChromeClient.onHideCustomView();
	}

	private class MyWebViewClient extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			boolean result = false;
			if (url != null)
			{
				// Phone links open the dialer instead of loading; the page is reloaded and true
				// stops the WebView from handling the URL.
				if (url.startsWith("tel:"))
				{
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
					DynamicActivity.instance.startActivity(intent);
					view.reload();
					return true;
				}
				// requestedUrl is set before ON_SHOULD_OPEN_URL fires so event handlers can read
				// it and set the owner's shouldOpenUrl flag.
				owner.requestedUrl = url;
				owner.performEvent(Event.ON_SHOULD_OPEN_URL);
				if (owner != null)
					owner.loadUrl(url);
				if (mInnerWebViewDefaultClient != null && (owner == null || owner.shouldOpenUrl))
					mInnerWebViewDefaultClient.shouldOverrideUrlLoading(view, url);
			}
			// True, meaning the WebView does not load the URL itself, only when an owner exists
			// and its shouldOpenUrl flag is false.
			result = owner != null && !owner.shouldOpenUrl;
			return result;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			super.onPageStarted(view, url, favicon);
			if (mInnerWebViewDefaultClient != null)
			{
				mInnerWebViewDefaultClient.onPageStarted(view, url, favicon);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			super.onPageFinished(view, url);
			if (owner != null)
			{
				owner.stopProgressBar();
			}
			if (mInnerWebViewDefaultClient != null)
			{
				mInnerWebViewDefaultClient.onPageFinished(view, url);
			}
			// For web-site content under wrap content, the owner is resized to the page's vertical
			// scroll range once loading ends, if its height differs.
			if (owner.isThisAWebSite && owner.relativeBottom.isWrapContent && owner.height != owner.getWrapContentHeight())
			{
				recalculateWrapContent(getVerticalScrollRange());
			}
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
		{
			super.onReceivedSslError(view, handler, error);
		}
	}

	private boolean isAtRoot()
	{
		// History entries whose URL ends with one of these suffixes are not counted as steps back.
		String[] arr = {"default.aspx", "#"};
		WebBackForwardList list = copyBackForwardList();
		if (list.getSize() == 1 || list.getCurrentIndex() == 0)
			return true;

		int index = list.getCurrentIndex();
		// Example: history [a, x/default.aspx, y#] at index 2 starts with index 2; y# and
		// default.aspx each subtract one, giving 0, so it counts as root.
		for (int i = 0; i < list.getCurrentIndex() + 1; i++)
		{
			WebHistoryItem item = list.getItemAtIndex(list.getCurrentIndex() - i);
			String url = item.getUrl();
			for (int j = 0; j < arr.length; j++)
			{
				if (url.endsWith(arr[j]))
				{
					index--;
				}
			}

		}
		return index <= 0;
	}

	@Override
	public void invalidate()
	{
		super.invalidate();
		// For non-web-site content under wrap content that has no height yet, the wrap height is
		// applied and the owner's text is set again with a trailing space.
		if (!owner.isThisAWebSite && owner.relativeBottom.isWrapContent && owner.height == 0 && owner.getWrapContentHeight() > 0)
		{
			recalculateWrapContent(owner.getWrapContentHeight());
			owner.setText(owner.getText() + " ");
		}
	}

	public void recalculateWrapContent(int scrollableHeight)
	{
		// Page positions are reloaded before the owner's layout height is set to the given
		// scrollable height.
		owner.page.reloadPositions();
		ViewGroup.LayoutParams lp = owner.getLayoutParams();
		lp.height = scrollableHeight;
		owner.setLayoutParams(lp);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// The back key is consumed only when no custom view is shown, history allows going
			// back and isAtRoot is false; otherwise default handling runs.
			if (mCustomView == null && canGoBack())
			{
				if (!isAtRoot())
				{
					goBack();
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public int getVerticalScrollRange()
	{
		return computeVerticalScrollRange();
	}

	private class MyWebChromeClient extends WebChromeClient implements FileChooseInferface
	{

		private Bitmap mDefaultVideoPoster;
		private View mVideoProgressView;
		private ValueCallback<Uri[]> mFilePathCallback;
		private String mCameraPhotoPath;
		/**
		 * Request code passed to startActivityForResult and matched in onActivityResult, so only
		 * this chooser's result is taken.
		 */
		private static final int INPUT_FILE_REQUEST_CODE = 1122;

		@Override
		public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback)
		{
			Log.i(LOGTAG, "here in on ShowCustomView");
			// The web view is hidden before the check; if a custom view is already shown, the new
			// one is reported hidden at once and not added.
			HTML5WebView.this.setVisibility(View.GONE);
			// if a view already exists then immediately terminate the new one
			if (mCustomView != null)
			{
				callback.onCustomViewHidden();
				return;
			}

			mCustomViewContainer.addView(view);
			mCustomView = view;
			mCustomViewCallback = callback;
			mCustomViewContainer.setVisibility(View.VISIBLE);
		}

		@Override
		public void onHideCustomView()
		{
			Log.i(LOGTAG, "here is on hide custom view");
			if (mCustomView == null)
			{
				return;
			}

			// Reverses onShowCustomView: the custom view is removed and the container hidden. The
			// callback is told, then the web view is shown again.
			mCustomView.setVisibility(View.GONE);
			mCustomViewContainer.removeView(mCustomView);
			mCustomView = null;
			mCustomViewContainer.setVisibility(View.GONE);
			mCustomViewCallback.onCustomViewHidden();

			HTML5WebView.this.setVisibility(View.VISIBLE);
		}

		@Override
		public View getVideoLoadingProgressView()
		{
			ProgressBar progressBar = new ProgressBar(HTML5WebView.this.mContext);
			return progressBar;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress)
		{
			if (mInnerWebViewChromeClient != null)
			{
				mInnerWebViewChromeClient.onProgressChanged(view, newProgress);
			}
		}

		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage)
		{
			if (mInnerWebViewChromeClient != null)
			{
				mInnerWebViewChromeClient.onConsoleMessage(consoleMessage);
			}
			return super.onConsoleMessage(consoleMessage);
		}

		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams)
		{
			// Double check that we don't have any existing callbacks
			if (mFilePathCallback != null)
			{
				// A pending callback is answered with null first so the earlier file request does
				// not stay open.
				mFilePathCallback.onReceiveValue(null);
			}
			mFilePathCallback = filePathCallback;

			Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera option is offered only if an activity can take pictures and the target
			// file was created; otherwise takePictureIntent becomes null.
			if (takePictureIntent.resolveActivity(DynamicActivity.instance.getPackageManager()) != null)
			{
				// Create the File where the photo should go
				File photoFile = null;
				try
				{
					photoFile = createImageFile();
					takePictureIntent.putExtra("PhotoPath", mCameraPhotoPath);
				} catch (IOException ex)
				{
					ex.printStackTrace();
				}
				// Continue only if the File was successfully created
				if (photoFile != null)
				{
					// Kept with a file: prefix so onActivityResult can parse it straight into a
					// Uri when the camera returns no data.
					mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
					takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
				} else
				{
					takePictureIntent = null;
				}
			}

			Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
			contentSelectionIntent.setType("*/*");

			Intent[] intentArray;
			if (takePictureIntent != null)
			{
				intentArray = new Intent[]{takePictureIntent};
			} else
			{
				intentArray = new Intent[0];
			}

			// The chooser offers a picker for any content type, with the camera capture, when
			// present, as an extra initial choice.
			Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
			chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
			chooserIntent.putExtra(Intent.EXTRA_TITLE, "Dosya Seçiniz");
			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

			// Registers this client with the activity so the activity can route the result back to
			// onActivityResult here.
			DynamicActivity.instance.fileChooseInferface = this;
			DynamicActivity.instance.startActivityForResult(chooserIntent, INPUT_FILE_REQUEST_CODE);

			return true;
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data)
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && requestCode == INPUT_FILE_REQUEST_CODE)
			{
				Uri[] results = null;

				// Check that the response is a good one
				if (resultCode == Activity.RESULT_OK)
				{
					if (data == null)
					{
						// If there is not data, then we may have taken a photo
						if (mCameraPhotoPath != null)
						{
							results = new Uri[]{Uri.parse(mCameraPhotoPath)};
						}
					} else
					{
						String dataString = data.getDataString();
						if (dataString != null)
						{
							results = new Uri[]{Uri.parse(dataString)};
						}
					}
				}

				mFilePathCallback.onReceiveValue(results);
				mFilePathCallback = null;
			}
		}

		private File createImageFile() throws IOException
		{
			// Name is JPEG_ plus a yyyyMMdd_HHmmss timestamp and an underscore; createTempFile
			// adds a unique suffix and .jpg in the public Pictures directory.
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
			String imageFileName = "JPEG_" + timeStamp + "_";
			return File.createTempFile(imageFileName, ".jpg", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));

		}
	}
}
