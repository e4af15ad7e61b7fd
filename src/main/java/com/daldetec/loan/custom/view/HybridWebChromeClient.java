/*
 * Forwards page titles and alerts to HybridWebView's webBehaviorListener. The listener is read on
 * each callback, so it may be set or replaced after this client is installed.
 */
package com.daldetec.loan.custom.view;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The page title goes to the listener as a JS message, an alert() as a JS event.
 */
class HybridWebChromeClient extends WebChromeClient {
    final HybridWebView webView;

    HybridWebChromeClient(HybridWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (webView.webBehaviorListener != null) {
            webView.webBehaviorListener.onJsMessage(title);
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        if (webView.webBehaviorListener != null) {
            webView.webBehaviorListener.onJsEvent("alert", message);
        }
        // The alert is confirmed at once and true is returned, so no native alert dialog appears
        // and the page's script carries on. With no listener, the alert is dropped.
        result.confirm();
        return true;
    }
}
