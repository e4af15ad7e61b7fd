/*
 * Volley error listener for the token refresh request: any failure, network or HTTP status, runs
 * the errorAction given at construction and nothing else, with no retry.
 */
package com.daldetec.loan.ESB;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * The token refresh failed: the session has expired.
 */
class RefreshErrorListener implements Response.ErrorListener {

    final ApiClient client;
    final Runnable errorAction;

    RefreshErrorListener(ApiClient client, Runnable errorAction) {
        this.client = client;
        this.errorAction = errorAction;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        errorAction.run();
    }
}
