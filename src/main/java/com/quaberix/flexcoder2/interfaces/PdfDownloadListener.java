/*
 * Callback that receives the URL of a finished PDF download.
 */
package com.quaberix.flexcoder2.interfaces;

public interface PdfDownloadListener {
	public void onDownloadFinished(String pdfUrl);
}
