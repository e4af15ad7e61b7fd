/*
 * Receives the raw registration reply for one account, hides the loading view and passes the
 * parsed JSON to LoginActivity.handleRegisterResult. A body that cannot be parsed shows an error
 * toast instead. It also records a tagged reg event and a reg_exce event carrying the raw body,
 * then restores the submit button and state for another attempt.
 */
package com.daldetec.loan.ui;

import com.daldetec.loan.listenter.ResponseListener;
import com.daldetec.module.analysis.Analytics;
import com.daldetec.module.analysis.AnalysisEvent;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterResponseListener implements ResponseListener {

    final LoginActivity activity;
    final String account;

    RegisterResponseListener(LoginActivity activity, String account) {
        this.activity = activity;
        this.account = account;
    }

    @Override
    public void onResult(int status, String content) {
        activity.loadingView.hide();
        // The status code is ignored; a JSONException from the constructor is the only failure
        // this listener handles itself.
        try {
            activity.handleRegisterResult(new JSONObject(content), account);
        } catch (JSONException e) {
            activity.toastHelper.showError("注册失败，请重试");
            e.printStackTrace();
            Analytics.track(AnalysisEvent.createWithTags("wiz_reg",
                    AnalysisEvent.AnalysisEventBuilder.tags(new String[]{"reg"}), "解析失败")
                    .code("1")
                    .message("解析失败")
                    .build());
            Analytics.track(AnalysisEvent.create("reg_exce", "【解析】注册异常")
                    .message("【解析】注册异常")
                    .detail(content)
                    .build());
            activity.actionButton.setEnabled(true);
            activity.resetSubmitState();
        }
    }
}
