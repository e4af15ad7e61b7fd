/*
 * Callback that verifyKeys runs once both keys exist: on code 0 it encrypts the Password entry
 * with ApiClient.encrypt and posts the request with the client's default timeout, and any other
 * code goes straight to the caller's callback with the same arguments.
 */
package com.daldetec.loan.ESB;

import android.content.Context;

import com.daldetec.loan.listenter.ErrorListener;
import com.daldetec.loan.listenter.ResponseListener;

import java.util.Map;

class PasswordEncryptingListener implements ResponseListener {

    final ApiClient client;
    final Map parms;
    final Context context;
    final String path;
    final ResponseListener callback;
    final ErrorListener errorCallback;

    PasswordEncryptingListener(ApiClient client, Map parms, Context context, String path, ResponseListener callback, ErrorListener errorListener) {
        this.client = client;
        this.parms = parms;
        this.context = context;
        this.path = path;
        this.callback = callback;
        this.errorCallback = errorListener;
    }

    @Override
    public void onResult(int resultCode, String result) {
        if (resultCode == 0) {
            // 需要加密
            if (parms.containsKey("Password")) {
                parms.put(
                        "Password",
                        client.encrypt((String) parms.get("Password")));
            }
            // postJson copies this map before the UserId change and signing.
            client.postJson(context, path, parms, callback, errorCallback,
                    client.timeoutSeconds);

        } else {
            if (callback != null) {
                callback.onResult(resultCode, result);
            }
        }
    }
}
