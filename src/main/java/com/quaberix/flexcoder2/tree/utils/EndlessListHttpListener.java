/*
 * Adapts HttpListener so subclasses implement only onHttpActionFinish, which runs after a returned
 * buffer or an error; connect and progress events are ignored.
 */
package com.quaberix.flexcoder2.tree.utils;

import com.quaberix.flexcoder2.interfaces.HttpListener;

public abstract class EndlessListHttpListener implements HttpListener {
	
	public abstract void onHttpActionFinish();

	@Override
	public void onHttpConnect(String url) {}

	@Override
	public void onProgress(int progress) {}

	@Override
	public void onReturn(byte[] buffer) { onHttpActionFinish(); }

	@Override
	public void onError(Exception e, boolean interrupted) { onHttpActionFinish(); }

	
}
