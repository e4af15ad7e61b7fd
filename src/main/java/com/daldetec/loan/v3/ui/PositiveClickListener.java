/*
 * Opens the settings before dismissing the dialog, so a dismiss listener such as DismissListener
 * finishes the activity only after the settings screen was started.
 */
package com.daldetec.loan.v3.ui;

import android.content.DialogInterface;

/**
 * Sends the user to the app settings to grant the permission.
 */
class PositiveClickListener implements DialogInterface.OnClickListener {
    final ImageCaptureActivity activity;

    PositiveClickListener(ImageCaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.openAppSettings();
        dialog.dismiss();
    }
}
