/*
 * Thin wrappers over one private SharedPreferences file. Each write commits synchronously before
 * returning, and the get and put overloads only forward to the typed methods.
 */
package com.daldetec.maf.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's preferences file (LoginCache writes the same file directly).
 */
public class PrefsUtil {

    /**
     * Must stay equal to the file name LoginCache writes, or the two would read different files.
     */
    public static final String PREFS_NAME = "ppd_loan_sdk";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        // commit writes to disk before returning, so a read right after sees the value; it does
        // block the calling thread.
        prefs(context).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key) {
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    /**
     * Aliases of the typed methods; get without a default returns null for a missing key.
     */
    public static void put(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static void put(Context context, String key, boolean value) {
        putBoolean(context, key, value);
    }

    public static String get(Context context, String key) {
        return getString(context, key, null);
    }

    public static String get(Context context, String key, String def) {
        return getString(context, key, def);
    }

    public static boolean get(Context context, String key, boolean def) {
        return getBoolean(context, key, def);
    }
}
