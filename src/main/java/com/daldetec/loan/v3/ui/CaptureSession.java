/*
 * A static helper that cannot be instantiated. release() dismisses the shared LoadingHelper dialog
 * for a capture screen that is going away.
 */
package com.daldetec.loan.v3.ui;

import com.daldetec.loan.common.LoadingHelper;

/**
 * The shutter opens the shared loading dialog until the shot is shown; a capture screen that goes
 * away in between (its decoding is cancelled) must close it.
 */
final class CaptureSession {
    private CaptureSession() {
    }

    static void release() {
        LoadingHelper.getInstance().dismiss();
    }
}
