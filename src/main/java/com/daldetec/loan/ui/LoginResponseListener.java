/*
 * Receives the raw login reply for one account, hides the loading view and hands the parsed JSON
 * to LoginActivity.handleLoginResult. When the body is not valid JSON, it shows an error toast
 * instead. It then records two analytics events, the second with the raw body as detail, and
 * re-enables the submit button so the user can try again.
 */
package com.daldetec.loan.ui;

import com.daldetec.loan.listenter.ResponseListener;
import com.daldetec.module.analysis.Analytics;
import com.daldetec.module.analysis.AnalysisEvent;

import org.json.JSONException;
import org.json.JSONObject;

class LoginResponseListener implements ResponseListener {

    final LoginActivity activity;
    final String account;

    LoginResponseListener(LoginActivity activity, String account) {
        this.activity = activity;
        this.account = account;
    }

    @Override
    public void onResult(int status, String content) {
        activity.loadingView.hide();
        // status is not consulted here. Only the parsed body goes on, with the account captured at
        // construction.
        try {
            activity.handleLoginResult(new JSONObject(content), account);
        } catch (JSONException e) {
            activity.toastHelper.showError("登录失败，请重试");
            e.printStackTrace();
            Analytics.track(AnalysisEvent.createWithTags("wiz_reg",
                    AnalysisEvent.AnalysisEventBuilder.tags(new String[]{"login"}), "解析失败")
                    .code("1")
                    .message("解析失败")
                    .build());
            Analytics.track(AnalysisEvent.create("login_exce", "【解析】登录异常")
                    .message("【解析】登录异常")
                    .detail(content)
                    .build());
            activity.actionButton.setEnabled(true);
            activity.resetSubmitState();
        }
    }
}
