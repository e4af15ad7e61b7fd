/*
 * A singleton facade over BundleStore that reads, writes and clears the user's values.
 */
package com.daldetec.maf.utils;

/**
 * The user's flags and texts the home and account pages show (name, mobile, hasCity, hasMarriage,
 * hasId, manuakky), kept in memory in BundleStore: "" and -1 when absent.
 */
public class UserStore {

    private static final UserStore instance = new UserStore();

    public static UserStore getInstance() {
        return instance;
    }

    public String getString(String key) {
        return BundleStore.getInstance().getString(key);
    }

    public int getInt(String key) {
        return BundleStore.getInstance().getInt(key);
    }

    public void putString(String key, String value) {
        // Null is stored as "", so a cleared value and an unset one read the same.
        BundleStore.getInstance().putString(key, value == null ? "" : value);
    }

    public void putInt(String key, int value) {
        BundleStore.getInstance().putInt(key, value);
    }

    public void clear() {
        BundleStore.getInstance().clear();
    }
}
