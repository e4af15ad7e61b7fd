/*
 * Handles a failed request for a verification code on the login screen. It labels the failure by
 * whether the activity is in login or register mode. Depending on the voice flag, it records
 * either a voice-tagged or an idfycode-tagged analytics event. For text codes it also records a
 * mode-specific exception event when Volley reports a ServerError. In every case it re-enables the
 * action button and resets the send-code state.
 */
package com.daldetec.loan.ui;

import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.daldetec.loan.listenter.ErrorListener;
import com.daldetec.module.analysis.Analytics;
import com.daldetec.module.analysis.AnalysisEvent;

class SmsCodeErrorListener implements ErrorListener {

    final LoginActivity activity;
    final boolean voice; // 是否为语音验证码

    SmsCodeErrorListener(LoginActivity activity, boolean voice) {
        this.activity = activity;
        this.voice = voice;
    }

    @Override
    public void error(VolleyError error) {
        // errorContent is built once and shared by both branches as the event description.
        String errorContent = ((activity.loginMode.get() ? "登录" : "注册") + "验证码发送失败");
        if (voice) {
            Analytics.track(AnalysisEvent.createWithTags("wiz_reg",
                            AnalysisEvent.AnalysisEventBuilder.tags(new String[]{"voice"}),
                            errorContent + "【语音】")
                            .message(String.format("发送%s语音验证码异常", !activity.loginMode.get() ? "注册" : "登录"))
                            .code("1")
                            .build()
            );
        } else {
            Analytics.track(AnalysisEvent.createWithTags("wiz_reg",
                            AnalysisEvent.AnalysisEventBuilder.tags(new String[]{"idfycode"}),
                            errorContent)
                            .code("1")
                            .message(!activity.loginMode.get() ? "注册" : "登录")
                            .build()
            );
            // Only server errors get this extra event. Its name is smsauth_exce in login mode and
            // smsreg_exce in register mode, with the error class name and message as detail.
            if (error instanceof ServerError) {
                Analytics.track(AnalysisEvent.create(!activity.loginMode.get() ? "smsreg_exce" : "smsauth_exce",
                                String.format("发送%s验证码异常", activity.loginMode.get() ? "登录" : "注册"))
                                .message(String.format("发送%s验证码异常", activity.loginMode.get() ? "登录" : "注册"))
                                .detail(error.getClass().getSimpleName() + " : " + (error == null ? null : error.getMessage()))
                                .build()
                );
            }
        }
        // This runs after both voice and text failures, so the user can ask for a new code either
        // way.
        activity.actionButton.setEnabled(true);
        activity.resetSendCodeState();
    }
}
