/*
 * Process-wide singleton holding at most one ProgressDialog at a time.
 */
package com.daldetec.loan.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one progress dialog the SDK shows while a request runs. It needs an Activity; with any
 * other context (or none) show does nothing. dismiss may be called any number of times.
 */
public class LoadingHelper {

    private static final LoadingHelper instance = new LoadingHelper();

    private ProgressDialog dialog;

    public static LoadingHelper getInstance() {
        return instance;
    }

    public void show(Context context) {
        // A finishing Activity is skipped too, because adding a dialog window to it can throw.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        // A dialog already showing for the same Activity is kept, so repeated show calls don't
        // flicker; one belonging to another Activity is closed first.
        if (dialog != null && dialog.isShowing() && dialog.getContext() == context) {
            return;
        }
        dismiss();
        dialog = new ProgressDialog(context);
        dialog.setMessage("加载中...");
        // Not cancelable, so Back does not close it; only dismiss does.
        dialog.setCancelable(false);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            // dismiss can throw when the dialog's window is gone, for example after its Activity
            // was destroyed; the error is swallowed and the reference dropped either way.
            try {
                dialog.dismiss();
            } catch (Exception ignored) {
            }
            dialog = null;
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
