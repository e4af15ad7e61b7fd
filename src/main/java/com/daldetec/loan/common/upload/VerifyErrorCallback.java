/*
 * Handles a network failure of the verification request. It tracks the elapsed time with the
 * result "fail:network", hides the loading indicator, clears both stored URLs, and reports failure
 * to the listener when one was given.
 */
package com.daldetec.loan.common.upload;

import com.android.volley.VolleyError;
import com.daldetec.loan.common.LoadingHelper;
import com.daldetec.loan.listenter.ErrorListener;
import com.daldetec.module.analysis.Analytics;
import com.daldetec.module.analysis.AnalysisEvent;

class VerifyErrorCallback implements ErrorListener {
    final IdCardUploader owner;
    final long startTime;
    final IdCardUploader.VerifyResultListener resultListener;

    VerifyErrorCallback(IdCardUploader owner, long startTime, IdCardUploader.VerifyResultListener listener) {
        this.owner = owner;
        this.startTime = startTime;
        this.resultListener = listener;
    }

    @Override
    public void error(VolleyError error) {
        // This is the same event a completed verification sends, but with a fixed network result,
        // so a timeout can be told apart from a rejected photo. For example, 2000 ms after the
        // request gives the duration "2.0000".
        AnalysisEvent event = AnalysisEvent.create("wiz_idcard_auth", AnalysisEvent.Builder.keysWithPrefix("biz", "idcard", "time"), "收集肖像认验证 认证时间")
                .setDuration(String.format("%.4f", (System.currentTimeMillis() - startTime) / 1000f))
                .setResult("fail:network")
                .setMode(resultListener != null ? "auto" : "normal")
                .build();
        Analytics.track(event);

        LoadingHelper.getInstance().dismiss();
        owner.clearUrls();

        if (null != resultListener) {
            resultListener.onVerifyFailed();
        }
    }
}
