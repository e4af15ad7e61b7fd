package com.daldetec.loan.v3.ui;

import android.os.Handler;
import android.os.Looper;

/**
 * Gets the rate page's answer (on the JavaScript thread) and hands it to the withdraw screen on
 * the main thread.
 */
public class RateSelectCallback {
    final RateSelectListener listener;

    RateSelectCallback(RateSelectListener listener) {
        this.listener = listener;
    }

    public void onResult(String message) {
        new Handler(Looper.getMainLooper()).post(new RateMessageTask(this, message));
    }
}
