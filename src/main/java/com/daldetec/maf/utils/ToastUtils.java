/*
 * Shows messages through one reused Toast made from the application context, so each show call
 * replaces the text of the current toast instead of queuing another.
 */
package com.daldetec.maf.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    private static ToastUtils instance;

    private Toast toast = null;

    public ToastUtils(Context context) {
        toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
    }

    public static ToastUtils getInstance(Context context) {
        if (instance == null) {
            instance = new ToastUtils(context.getApplicationContext());
        }
        return instance;
    }

    public void show(String message) {
        toast.setText(message);
        toast.show();
    }
}
