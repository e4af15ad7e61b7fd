/*
 * Decides from the app-info reply whether this app passes verification, and reports the outcome to
 * the AppVerifier. A non-zero Result only triggers an analytics event. The check itself compares
 * PackageName, BusinessType and AppType through isVerifiedApp. On success it stores a verified
 * flag in preferences and sets the channel id from AppName, which a later AppVerifier.run reads to
 * skip the request.
 */
package com.daldetec.loan.utils;

import android.text.TextUtils;

import com.android.volley.Response;
import com.daldetec.loan.AppContextHolder;
import com.daldetec.loan.ESB.EncryptedConfig;
import com.daldetec.maf.utils.PrefsUtil;
import com.daldetec.module.analysis.Analytics;
import com.daldetec.module.analysis.AnalysisEvent;

import org.json.JSONObject;

class AppInfoResponseListener implements Response.Listener<JSONObject> {

    final AppVerifier verifier;

    AppInfoResponseListener(AppVerifier verifier) {
        this.verifier = verifier;
    }

    @Override
    public void onResponse(JSONObject response) {
        handleAppInfo(response);
    }

    public void handleAppInfo(JSONObject response) {
        boolean verifyStatus = false;
        try {
            // optString gives an empty string when Result is absent, which also counts as not 0
            // and logs the event. Verification still continues after the event.
            if (!"0".equals(response.optString("Result"))) {
                Analytics.track(
                        AnalysisEvent.create("appinfobyid_exce", "初始化验证异常")
                                .message("初始化验证异常")
                                .detail(response.toString())
                                .build()
                );
            }
            // getString throws JSONException for a missing field, which lands in the catch and
            // reports false.
            verifyStatus = verifier.isVerifiedApp(
                    response.getString("PackageName"),
                    response.getString("BusinessType"),
                    response.getString("AppType")
            );
            if (verifyStatus) {
                // The flag is stored before AppName is checked. With an empty AppName no channel
                // id is set, and since AppVerifier.run needs both, the next run requests again.
                PrefsUtil.putBoolean(AppContextHolder.getContext(), verifier.getVerifyStatusKey(), true);
                String appName = response.getString("AppName");
                if (TextUtils.isEmpty(appName)) {
                    verifier.notifyResult(false);
                    return;
                }
                // For example, an AppName of abc becomes the channel id loan_sdk_abc.
                EncryptedConfig.getInstance().setChannelId(verifier.buildSdkKey(appName));
            }
            verifier.notifyResult(verifyStatus);
        } catch (Exception e) {
            Analytics.track(
                    AnalysisEvent.create("appinfobyid_exce", "【解析】初始化验证异常")
                            .message("【解析】初始化验证解析异常")
                            .detail(response.toString())
                            .build()
            );
            verifier.notifyResult(false);
        }
    }
}
