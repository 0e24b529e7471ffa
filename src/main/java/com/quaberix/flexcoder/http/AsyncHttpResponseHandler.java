package com.quaberix.flexcoder.http;

/**
 * Response callbacks of a request made through HTTPManager: onStart, onSuccess(int, Header[], byte[])
 * and onFailure(Throwable, String), as android-async-http delivers them.
 */
public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
}
