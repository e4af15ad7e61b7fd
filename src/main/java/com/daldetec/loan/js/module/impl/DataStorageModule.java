/*
 * Connects page storage to the SDK prefs. The page calls save and get through the bridge, and
 * native code can leave a value for the page through the static put, which writes to the same
 * store.
 */
package com.daldetec.loan.js.module.impl;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.daldetec.loan.custom.view.HybridWebView;
import com.daldetec.maf.utils.PrefsUtil;

/**
 * JS "DataStorage.get/save": values the page keeps across loads (and that native pickers leave
 * for it), in the SDK prefs under the key as given.
 */
public class DataStorageModule {
    private final Context context;

    public DataStorageModule(HybridWebView webView) {
        // Keeps the application context rather than the view's, so the module does not hold the
        // activity alive.
        this.context = webView.getContext().getApplicationContext();
    }

    public String getNameSpace() {
        return "DataStorage";
    }

    @JavascriptInterface
    public void save(String key, String value) {
        put(context, key, value);
    }

    @JavascriptInterface
    public String get(String key) {
        // A key that was never saved reads as an empty string, not null.
        return PrefsUtil.getString(context, key, "");
    }

    public static void put(Context context, String key, String value) {
        PrefsUtil.putString(context, key, value);
    }
}
