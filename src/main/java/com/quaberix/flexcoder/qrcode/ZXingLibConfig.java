package com.quaberix.flexcoder.qrcode;

import java.io.Serializable;

/**
 * Scanner settings. A launching intent may carry one as the "zxingLibConfig" extra; otherwise the
 * defaults apply: beep and vibrate on every decoded code.
 */
public class ZXingLibConfig implements Serializable {
	private static final long serialVersionUID = 1L;

	public boolean playBeepSound = true;
	public boolean vibrateOnDecoded = true;
}
