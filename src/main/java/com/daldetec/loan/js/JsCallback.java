/*
 * Implementations receive the complete javascript: URL the bridge modules build, with the function
 * name and arguments already in place.
 */
package com.daldetec.loan.js;

/**
 * Runs script in the page (a "javascript:..." URL), on the main thread.
 */
public interface JsCallback {
    void callback(String data);
}
