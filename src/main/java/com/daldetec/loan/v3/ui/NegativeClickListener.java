/*
 * Dismisses the clicked dialog and nothing more, so any exit from the screen happens in that
 * dialog's dismiss listener.
 */
package com.daldetec.loan.v3.ui;

import android.content.DialogInterface;

/**
 * Closes the failure dialog; DismissListener then leaves the capture screen.
 */
class NegativeClickListener implements DialogInterface.OnClickListener {
    final ImageCaptureActivity activity;

    NegativeClickListener(ImageCaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
