/*
 * Handles a completed verification reply. It hides the loading indicator, clears both stored URLs
 * whatever the result, and tracks the elapsed time and outcome. If a listener was given, it tells
 * it whether the result was 0.
 */
package com.daldetec.loan.common.upload;

import com.daldetec.loan.common.LoadingHelper;
import com.daldetec.loan.listenter.ResponseListener;
import com.daldetec.loan.log.LoanLogger;
import com.daldetec.module.analysis.Analytics;
import com.daldetec.module.analysis.AnalysisEvent;

class VerifyCallback implements ResponseListener {
    final IdCardUploader owner;
    final long startTime;
    final IdCardUploader.VerifyResultListener resultListener;

    VerifyCallback(IdCardUploader owner, long startTime, IdCardUploader.VerifyResultListener listener) {
        this.owner = owner;
        this.startTime = startTime;
        this.resultListener = listener;
    }

    @Override
    public void onResult(int result, String body) {
        LoadingHelper.getInstance().dismiss();
        owner.clearUrls();

        // The duration is in seconds with four decimals, so 1500 ms gives "1.5000". The mode is
        // "auto" when verifyPhotos supplied a listener and "normal" on the reset path.
        AnalysisEvent event = AnalysisEvent.create("wiz_idcard_auth", AnalysisEvent.Builder.keysWithPrefix("biz", "idcard", "time"), "收集肖像认验证 认证时间")
                .setDuration(String.format("%.4f", (System.currentTimeMillis() - startTime) / 1000f))
                .setResult(result == 0 ? "success" : "fail")
                .setMode(resultListener != null ? "auto" : "normal")
                .build();
        Analytics.track(event);

        if(result == 0) {
            if(null != resultListener) {
                resultListener.onVerified();
            }
        } else {
            if (null != resultListener) {
                resultListener.onVerifyFailed();
            }
        }

        LoanLogger.info(body);
    }
}
