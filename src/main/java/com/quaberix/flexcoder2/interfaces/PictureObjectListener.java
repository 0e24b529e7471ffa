/*
 * Callbacks for a picture's start, finish, error and integer progress.
 */
package com.quaberix.flexcoder2.interfaces;

public interface PictureObjectListener {
	public void onStart();

	public void onFinish();

	public void onError();

	public void onProgress(int progress);
}
