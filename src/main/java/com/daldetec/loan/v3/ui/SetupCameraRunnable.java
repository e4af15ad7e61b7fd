/*
 * Posted work for the capture screen that does nothing once the activity is finishing. Otherwise
 * it runs setupCamera first and only then startCameraIfReady, so the preview can start only after
 * the setup step.
 */
package com.daldetec.loan.v3.ui;

/**
 * Builds the capture screen once the camera permission is there, and starts the preview when the
 * grant came after onStart.
 */
class SetupCameraRunnable implements Runnable {
    final ImageCaptureActivity activity;

    SetupCameraRunnable(ImageCaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) {
            return;
        }
        activity.setupCamera();
        activity.startCameraIfReady();
    }
}
