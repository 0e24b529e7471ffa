package com.quaberix.flexcoder2.items.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quaberix.flexcoder2.tools.Logger;

public class WebViewDefaultClient extends WebViewClient {

	private UrlLoadHandler mHandler;

	private final String ERROR_DETAIL_FORMAT = "Code = %d, Desc = %s, Url = %s";

	public WebViewDefaultClient(UrlLoadHandler handler) {
		mHandler = handler;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Logger.debug("WebViewDefaultClient_shouldOverrideUrlLoading; url => " + url);
		if(mHandler != null)
			mHandler.onRedirect(url);
        return super.shouldOverrideUrlLoading(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		Logger.debug("WebViewDefaultClient_shouldOverrideUrlLoading; url => " + url);
		if(mHandler != null)
			mHandler.onLoadBegan(url);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		Logger.debug("WebViewDefaultClient_shouldOverrideUrlLoading; url => " + url);
		if (mHandler != null)
			mHandler.onLoadFinished(url);
	}

	/**
	 * Report an error to the host application. These errors are unrecoverable
	 * (i.e. the main resource is unavailable). The errorCode parameter
	 * corresponds to one of the ERROR_* constants.
	 *
	 * @param errorCode
	 *            The error code corresponding to an ERROR_* value.
	 * @param description
	 *            A String describing the error.
	 * @param failingUrl
	 *            The url that failed to load.
	 */
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		Logger.error("WebViewDefaultClient_onReceivedError; error detail => " + String.format(ERROR_DETAIL_FORMAT, errorCode, description, failingUrl));
		if(mHandler != null)
			mHandler.onError(errorCode, description, failingUrl);

	}

	/**
	 * This interface should be implemented by the class who wants to be notified with WebViewClient callbacks
	 */
	public interface UrlLoadHandler {

		/**
		 * Called when client receives loadUrl query.
		 * @param url Url to load
		 */
		void onLoadBegan(String url);

		/**
		 * Called when client receives response about page loaded successfully.
		 * @param url Loaded page's url.
		 */
		void onLoadFinished(String url);

		/**
		 * Called when client receives redirect url.
		 * @param url url.
		 */
		void onRedirect(String url);

		/**
		 * Report an error to the host application. These errors are unrecoverable
		 * (i.e. the main resource is unavailable). The errorCode parameter
		 * corresponds to one of the ERROR_* constants.
		 *
		 * @param errorCode
		 *            The error code corresponding to an ERROR_* value.
		 * @param description
		 *            A String describing the error.
		 * @param failingUrl
		 *            The url that failed to load.
		 */
		void onError(int errorCode, String description, String failingUrl);
	}

}
