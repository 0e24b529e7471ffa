/*
 * PreviewDecoder calls this with the decoded text when its worker finds a result.
 */
package com.quaberix.flexcoder.qrcode;

public interface QrResultCallBack {
	void onResultFound(String result);
}
