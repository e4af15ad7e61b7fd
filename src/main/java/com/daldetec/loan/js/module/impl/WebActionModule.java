/*
 * The host calls onPageResume and onPagePause to record visibility and notify the page. The page
 * reads that flag through isVisible from the bridge thread, which is why the flag is volatile.
 * Title requests become Step names, and toasts are posted to the main looper because bridge calls
 * do not run on it.
 */
package com.daldetec.loan.js.module.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.daldetec.loan.js.JsCallback;
import com.daldetec.loan.js.module.Step;

/**
 * JS "WebAction": the page hears when it comes back to the front or leaves it (its
 * onPageResume / onPagePause functions, when defined), can ask whether it is in front, show a
 * toast and show or hide the title bar (steps "title" / "noTitle").
 */
public class WebActionModule {
    private final Context context;
    private final JsCallback jsCallback;
    private final Step step;
    /**
     * Starts as true, so a page that asks before the first resume or pause is told it is in front.
     */
    private volatile boolean visible = true;

    public WebActionModule(Context context, JsCallback jsCallback, Step step) {
        this.context = context;
        this.jsCallback = jsCallback;
        this.step = step;
    }

    public String getNameSpace() {
        return "WebAction";
    }

    public void onPageResume() {
        visible = true;
        // The && guard calls the page's handler only when it is defined, so pages without one
        // raise no script error.
        jsCallback.callback("javascript:window.onPageResume&&window.onPageResume()");
    }

    public void onPagePause() {
        visible = false;
        jsCallback.callback("javascript:window.onPagePause&&window.onPagePause()");
    }

    @JavascriptInterface
    public boolean isVisible() {
        return visible;
    }

    @JavascriptInterface
    public void showTitle(boolean show) {
        step.next(show ? "title" : "noTitle");
    }

    @JavascriptInterface
    public void toast(final String message) {
        // Bridge methods run off the main thread, and a Toast has to be shown from a looper
        // thread, so the toast is posted to the main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
