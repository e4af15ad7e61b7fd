/*
 * Wraps one private preferences file behind a singleton created on first use. Reads supply
 * defaults, and writes apply one key at a time.
 */
package com.oblavo.rookierobbing.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's small key/value cache (city choice, first-login flag...). Missing strings read as "".
 */
public class SharePreferce {
    private static SharePreferce instance;
    private final SharedPreferences sp;

    private SharePreferce(Context context) {
        // The application context lets the singleton outlive the context passed in without holding
        // on to it.
        sp = context.getApplicationContext().getSharedPreferences("pony_cache", Context.MODE_PRIVATE);
    }

    public static synchronized SharePreferce getInstance(Context context) {
        if (instance == null) {
            instance = new SharePreferce(context);
        }
        return instance;
    }

    public String getString(String key) {
        return sp.getString(key, "");
    }

    public boolean getBoolean(String key) {
        // A missing key reads as false.
        return sp.getBoolean(key, false);
    }

    public void setCache(String key, String value) {
        // apply writes to disk in the background, so the new value can be read at once but may not
        // be on disk yet.
        sp.edit().putString(key, value).apply();
    }

    public void setCache(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }
}
