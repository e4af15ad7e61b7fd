/*
 * Exposes one next call to the page under the Step namespace and passes the name on unchanged. It
 * runs on the WebView's bridge thread, not the main thread.
 */
package com.daldetec.loan.js.module.impl;

import android.webkit.JavascriptInterface;

import com.daldetec.loan.js.module.Step;

/**
 * JS "Step.next(name)": hands the step name to the app.
 */
public class StepModule {
    private final Step step;

    public StepModule(Step step) {
        this.step = step;
    }

    public String getNameSpace() {
        return "Step";
    }

    @JavascriptInterface
    public void next(String name) {
        step.next(name);
    }
}
