/*
 * Finishes the capture activity when the dialog it is attached to is dismissed by any path,
 * whether a button or a dismiss call, and holds the activity for as long as the dialog keeps it.
 */
package com.daldetec.loan.v3.ui;

import android.content.DialogInterface;

/**
 * Without the camera or storage permission nothing can be captured: closing the failure dialog
 * ends the capture screen (RESULT_CANCELED).
 */
class DismissListener implements DialogInterface.OnDismissListener {
    final ImageCaptureActivity activity;

    DismissListener(ImageCaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}
