/*
 * Keeps one static Context for code that has no Context of its own; getContext and get read the
 * same field, which stays null until setContext runs.
 */
package com.daldetec.loan;

import android.content.Context;

/**
 * Holds the application Context the SDK works with; set by LoanFacade.initImageLoader.
 */
public class AppContextHolder {

    private static Context context;

    public static void setContext(Context context) {
        AppContextHolder.context = context;
    }

    public static Context getContext() {
        return context;
    }

    public static Context get() {
        return context;
    }
}
