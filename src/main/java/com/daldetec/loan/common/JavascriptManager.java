/*
 * Builds a WebView that is never attached, with JavaScript on and this object exposed as
 * RateBridge, and loads the rate page. oper turns its eight arguments into quoted JavaScript
 * string literals and evaluates oper(...) in the page. The page's return value is handed to
 * result, which forwards it to the callback of the most recent oper call. Before onPageFinished,
 * only the latest script is kept.
 */
package com.daldetec.loan.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.daldetec.loan.v3.ui.RateSelectCallback;

import org.json.JSONObject;

/**
 * Runs the rate page (RateHtmlUrl from the withdraw init answer) in a WebView that is never
 * shown, and calls its oper(...) function; the page's answer comes back through the "RateBridge"
 * interface to the callback of the last call. Calls made before the page has loaded run once it
 * has.
 */
public class JavascriptManager {
    private final WebView webView;
    /**
     * Both fields are read and written from WebViewClient callbacks and oper on the UI thread.
     */
    private boolean loaded;
    private String pendingScript;
    /**
     * Replaced by each oper call, so a late answer to an earlier call reaches the newer callback.
     */
    private RateSelectCallback callback;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public JavascriptManager(Activity activity, String rateHtmlUrl) {
        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(this, "RateBridge");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                loaded = true;
                if (pendingScript != null) {
                    view.loadUrl(pendingScript);
                    pendingScript = null;
                }
            }
        });
        webView.loadUrl(rateHtmlUrl);
    }

    public void oper(String amount, Object month, Object yearRate, Object handRate, Object payRate,
                     Object payType, String addOnType, Object fenQiType, RateSelectCallback callback) {
        this.callback = callback;
        StringBuilder args = new StringBuilder();
        for (Object value : new Object[]{amount, month, yearRate, handRate, payRate, payType, addOnType, fenQiType}) {
            // Each value becomes text through String.valueOf, so null becomes "null", and
            // JSONObject.quote escapes quotes and backslashes. For example, amount 5000 and month
            // 12 give "5000","12",…, so the page receives strings, not numbers.
            args.append(args.length() == 0 ? "" : ",").append(JSONObject.quote(String.valueOf(value)));
        }
        // A "javascript:" URL evaluates the expression in the loaded page instead of navigating
        // away.
        String script = "javascript:RateBridge.result(oper(" + args + "))";
        if (loaded) {
            webView.loadUrl(script);
        } else {
            // A second call before loading ends overwrites this one, so only the latest script
            // runs.
            pendingScript = script;
        }
    }

    @JavascriptInterface
    public void result(String message) {
        // Copied to a local so a concurrent oper cannot swap the field between the null check and
        // the call.
        RateSelectCallback current = callback;
        if (current != null) {
            current.onResult(message);
        }
    }
}
