/*
 * Callbacks for an HTTP exchange: returned bytes, errors, progress and the connection with its
 * request.
 */
package com.quaberix.flexcoder2.interfaces;

public interface HttpListener {
	public void onReturn(byte[] data);

	public void onError(Exception e, boolean advent);

	public void onProgress(int progress);

	public void onHttpConnect(String request);
}
