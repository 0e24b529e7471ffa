/*
 * Callbacks for the outcome of fetching an object by URL: success with bytes, too large, or error.
 */
package com.quaberix.flexcoder2.managers;

public interface DownloaderObjectListener
{
	public void objectIsOkay(byte[] oblectByteArrar,String type,int urlId);
	public void objectIsSoBig(String url);
	public void objectIsError(String url);
}
