/*
 * Volley error callback for the app-info verification request. It records an analytics event only
 * for a ServerError, and it reports a failed verification to the AppVerifier for every error.
 */
package com.daldetec.loan.utils;

import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.daldetec.module.analysis.Analytics;
import com.daldetec.module.analysis.AnalysisEvent;

class AppInfoErrorListener implements Response.ErrorListener {

    final AppVerifier verifier;

    AppInfoErrorListener(AppVerifier verifier) {
        this.verifier = verifier;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (error instanceof ServerError) {
            Analytics.track(
                    AnalysisEvent.create("appinfobyid_exce", "初始化验证接口异常")
                            .message("初始化验证接口异常")
                            .detail(error.getClass().getSimpleName() + " : " + (error == null ? null : error.getMessage()))
                            .build()
            );
        }
        // This runs for every error type, including those that skip the event, so the verifier's
        // callback always receives a result.
        verifier.notifyResult(false);
    }
}
