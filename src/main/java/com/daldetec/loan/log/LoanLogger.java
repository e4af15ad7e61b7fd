/*
 * Thin wrappers over android.util.Log at debug, info and error levels, using the fixed LoanSdk tag
 * when none is given. Each message is prefixed with an empty string, so a null message logs as
 * null instead of making Log throw.
 */
package com.daldetec.loan.log;

import android.util.Log;

public class LoanLogger {

    private static final String TAG = "LoanSdk";

    public static void d(String tag, String msg) {
        Log.d(tag, "" + msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, "" + msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, "" + msg);
    }

    public static void info(String msg) {
        Log.i(TAG, "" + msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, "" + msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, "" + msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, "" + msg, t);
    }
}
