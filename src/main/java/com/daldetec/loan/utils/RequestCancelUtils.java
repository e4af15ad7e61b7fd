/*
 * Supplies request tags and cancels requests by tag. getRequestTag derives a tag from the class
 * that encloses a listener. unbindActivity and unbindFragment cancel, through ApiClient, every
 * request tagged with the activity's or fragment's class name. URLs in whiteUrls are reported as
 * exempt, and TagRequestFilter checks that before cancelling.
 */
package com.daldetec.loan.utils;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.android.volley.Response;
import com.daldetec.loan.ESB.ApiClient;

import java.util.Set;

public class RequestCancelUtils {

    /**
     * While this is null, no URL counts as white-listed.
     */
    private static Set<String> whiteUrls;

    public static boolean isWhiteUrl(String url) {
        if (whiteUrls == null) {
            return false;
        }
        return whiteUrls.contains(url);
    }

    public static String getRequestTag(String url, Response.Listener listener, Response.ErrorListener errorListener) {
        return resolveTag(url, listener, errorListener);
    }

    private static String resolveTag(String url, Object listener, Object errorListener) {
        // The listener is tried first and the error listener second; if both fail, the fixed tag
        // __UNKNOWN is used.
        try {
            return getBaseClassName(listener);
        } catch (Exception e) {
            try {
                return getBaseClassName(errorListener);
            } catch (Exception e1) {
                return "__UNKNOWN";
            }
        }
    }

    // Class name of the enclosing class, taken from the part of toString() before the first '$'
    private static String getBaseClassName(Object o) throws Exception {
        // If toString has no $, indexOf returns -1 and substring throws, so resolveTag moves on to
        // the next candidate. For example, com.x.LoginActivity$1@5a3 yields com.x.LoginActivity.
        String listenerString = o.toString();
        return listenerString.substring(0, listenerString.indexOf("$"));
    }

    public static void unbindActivity(Activity activity) {
        unbind(activity);
    }

    public static void unbindFragment(Fragment fragment) {
        unbind(fragment);
    }

    private static void unbind(@NonNull Object object) {
        // The full class name is the tag, which matches the prefix that getBaseClassName takes
        // from an inner listener of the same class.
        String tag = object.getClass().getName();
        ApiClient.getInstance().cancelRequests(tag);
    }
}
