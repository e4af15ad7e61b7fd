/*
 * Reads the active network from ConnectivityManager. Both checks count a network only when it is
 * connected, and both give a plain "none" answer when the context or the system service is
 * missing.
 */
package com.daldetec.maf.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.daldetec.loan.AppContextHolder;

public class NetworkUtil {

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service is treated like having no active network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * The type of the active network (ConnectivityManager.TYPE_*), or -1 when there is none.
     */
    public static int getNetworkType() {
        NetworkInfo info = activeNetwork(AppContextHolder.getContext());
        // A network that exists but is not connected also gives -1, e.g. one that is still
        // connecting.
        return info == null || !info.isConnected() ? -1 : info.getType();
    }
}
