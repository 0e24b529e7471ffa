/*
 * Lets a subclass implement only onLoadFinished by giving the other three UrlLoadHandler callbacks
 * empty bodies.
 */
package com.quaberix.flexcoder2.items.webview;

public abstract class OnlyPageLoadHandler implements WebViewDefaultClient.UrlLoadHandler {

    @Override
    public void onLoadBegan(String url) {

    }

    @Override
    public void onRedirect(String url) {

    }

    @Override
    public void onError(int errorCode, String description, String failingUrl) {

    }

}
