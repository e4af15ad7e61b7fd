/*
 * WebViewClient that hands navigation and resource decisions to HybridWebView's behaviour
 * listener, read on every call, and ties the shared loading dialog to page loads.
 */
package com.daldetec.loan.custom.view;

import android.graphics.Bitmap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.daldetec.loan.common.LoadingHelper;

/**
 * Hands URL loads and resource requests to the web view's behaviour listener; the loading dialog
 * shows while a page loads.
 */
class HybridWebViewClient extends WebViewClient {
    final HybridWebView webView;

    HybridWebViewClient(HybridWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // With no listener, false lets the WebView load the URL itself.
        return webView.webBehaviorListener != null && webView.webBehaviorListener.shouldOverrideUrl(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Returning null lets the WebView fetch the resource normally.
        return webView.webBehaviorListener == null ? null : webView.webBehaviorListener.shouldInterceptRequest(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // LoadingHelper.show needs an Activity context, so a WebView built on another context
        // shows no dialog. A redirect starting another load for the same Activity keeps the
        // existing dialog.
        LoadingHelper.getInstance().show(view.getContext());
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        LoadingHelper.getInstance().dismiss();
    }
}
