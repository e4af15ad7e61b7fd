/*
 * Invisible activity that only makes sure AppContextHolder holds a context, then closes.
 */
package com.daldetec.loan.polling;

import android.app.Activity;
import android.os.Bundle;

import com.daldetec.loan.AppContextHolder;

/**
 * Started with the polling (LoanFacade.startPolling): makes sure the SDK holds its context, as
 * InitActivity's start would, and closes at once without showing anything.
 */
public class FakeInitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set only when empty, so a context already held is kept; the application context is
        // stored so this short-lived activity is not retained.
        if (AppContextHolder.getContext() == null) {
            AppContextHolder.setContext(getApplicationContext());
        }
        finish();
    }
}
