/*
 * Reports an init failure only as a warning log line with the message; it stops nothing and
 * changes no state.
 */
package com.daldetec.loan;

import android.util.Log;

/**
 * Told by InitActivity that the host check failed; the SDK stays unusable and says why.
 */
public class InitFailureListener {

    final LoanFacade facade;

    InitFailureListener(LoanFacade facade) {
        this.facade = facade;
    }

    public void onInitFailure(String message) {
        Log.w(">>", "SDK init failed: " + message);
    }
}
