/*
 * Sends WebView load progress and JavaScript console output to Logger. Console messages at ERROR
 * level go to Logger.error and all others to Logger.debug, while each callback still calls the
 * WebChromeClient default.
 */
package com.quaberix.flexcoder2.items.webview;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.quaberix.flexcoder2.tools.Logger;

public class WebViewChromeClient extends WebChromeClient {

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
    	Logger.debug("WebViewChromeClient_ProgressChanged; progress => " + newProgress);

        super.onProgressChanged(view, newProgress);

    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        String message = consoleMessage.message();
        if(consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR){
            Logger.error(message);
        } else {
            Logger.debug(message);
        }
        // Returning the superclass result keeps the framework's default handling of the message
        // after it is logged.
        return super.onConsoleMessage(consoleMessage);
    }
}
