/*
 * Checks, per appId, that the host app may use the SDK and reports the answer to a VerifyCallback.
 * run first trusts a cached result, which means a stored verified flag plus a non-empty channel
 * id. Otherwise it posts to the app-info URL. The response and error listeners then call back into
 * isVerifiedApp, getVerifyStatusKey, buildSdkKey and notifyResult.
 */
package com.daldetec.loan.utils;

import android.text.TextUtils;

import com.daldetec.loan.AppContextHolder;
import com.daldetec.loan.ESB.ApiClient;
import com.daldetec.loan.ESB.EncryptedConfig;
import com.daldetec.loan.ESB.EsbSettings;
import com.daldetec.maf.utils.HashUtils;
import com.daldetec.maf.utils.PrefsUtil;

import java.util.HashMap;

public class AppVerifier implements Runnable {

    private String appId;
    private VerifyCallback callback;

    public AppVerifier(String appId, VerifyCallback callback) {
        this.appId = appId;
        this.callback = callback;
    }

    @Override
    public void run() {
        boolean verifyStatus = PrefsUtil.getBoolean(AppContextHolder.getContext(), getVerifyStatusKey(), false);
        String configAppName = EncryptedConfig.getInstance().getChannelId();
        if (verifyStatus && !TextUtils.isEmpty(configAppName)) {
            callback.onResult(true);
        } else {
            requestAppInfo();
        }
    }

    final String getVerifyStatusKey() {
        // The appId is part of the hashed name, so each appId keeps its own flag in preferences.
        return HashUtils.hash("app_verify_status_" + appId);
    }

    private void requestAppInfo() {
        HashMap<String, String> params = new HashMap<>(0);
        // Both listeners hold this verifier and report through notifyResult once the request
        // finishes.
        ApiClient.getInstance().postJson(AppContextHolder.getContext(),
                EsbSettings.getInstance().appInfoUrl,
                params, 60,
                new AppInfoResponseListener(this),
                new AppInfoErrorListener(this));
    }

    String buildSdkKey(String appName) {
        return "loan_sdk_" + appName;
    }

    final boolean isVerifiedApp(String packageName, String businessType, String appType) {
        // Passes only when the server's PackageName equals the hash of the running package name,
        // and both BusinessType and AppType are the string 2.
        return HashUtils.hash(AppContextHolder.getContext().getPackageName()).equals(packageName) &&
                "2".equals(businessType) && "2".equals(appType);
    }

    /**
     * With a null callback, the result is dropped.
     */
    void notifyResult(boolean result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }

    public interface VerifyCallback {
        void onResult(boolean isSuccess);
    }
}
