/*
 * Wraps ToastUtils in a lazily made singleton that is built from the application context of the
 * first caller.
 */
package com.daldetec.maf.utils;

import android.content.Context;

/**
 * The SDK's toast, shown through ToastUtils (one Toast on the application context).
 */
public class ToastUtil {

    private static ToastUtil instance;

    private final ToastUtils toasts;

    private ToastUtil(Context context) {
        toasts = ToastUtils.getInstance(context);
    }

    public static ToastUtil getInstance(Context context) {
        // Only the first context matters; later calls get the same instance whatever context they
        // pass.
        if (instance == null) {
            instance = new ToastUtil(context.getApplicationContext());
        }
        return instance;
    }

    public void show(String message) {
        toasts.show(message);
    }
}
