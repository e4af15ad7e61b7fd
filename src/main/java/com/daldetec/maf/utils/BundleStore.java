/*
 * Keeps process-wide int and string values in one shared Bundle behind a lazily created singleton,
 * so any caller of getInstance reads what another stored. A missing key reads back as -1 or an
 * empty string, so a stored -1 or empty string can't be told apart from absence. clear empties the
 * values for every caller at once.
 */
package com.daldetec.maf.utils;

import android.os.Bundle;

public class BundleStore {

    static BundleStore instance;

    static Bundle bundle;

    public static BundleStore getInstance() {
        if (instance == null) {
            instance = new BundleStore();
        }
        return instance;
    }

    private BundleStore() {
        bundle = new Bundle();
    }

    public void putInt(String key, int i) {
        bundle.putInt(key, i);
    }

    public int getInt(String key) {
        if (!bundle.containsKey(key)) {
            return -1;
        }
        return bundle.getInt(key);
    }

    public void putString(String key, String value) {
        bundle.putString(key, value);
    }

    public String getString(String key) {
        if (!bundle.containsKey(key)) {
            return "";
        }
        return bundle.getString(key);
    }

    public void clear() {
        bundle.clear();
    }
}
