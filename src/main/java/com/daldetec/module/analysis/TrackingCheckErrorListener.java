/*
 * Handles a failed tracking check: the error is logged and Analytics is marked not ready.
 */
package com.daldetec.module.analysis;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * The tracking check failed: tracking stays off.
 */
class TrackingCheckErrorListener implements Response.ErrorListener {

    @Override
    public void onErrorResponse(VolleyError error) {
        Analytics.log("tracking check failed: " + error);
        // Only the ready flag is cleared here; uploadEnabled keeps its value.
        Analytics.setReady(false);
    }
}
