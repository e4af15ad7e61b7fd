/*
 * Success listener for signed requests: it resets the client's retry and failure counters, drops
 * responses whose Activity is finishing, logs the body and gives the caller a result code read
 * from the JSON together with the raw text.
 */
package com.daldetec.loan.ESB;

import android.app.Activity;
import android.content.Context;

import com.android.volley.Response;
import com.daldetec.loan.listenter.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

class ResponseHandler implements Response.Listener {
    final ApiClient client;
    final Context context;
    final String tag;
    final ResponseListener callback;

    ResponseHandler(ApiClient client, Context context, String tag, ResponseListener callback) {
        this.client = client;
        this.context = context;
        this.tag = tag;
        this.callback = callback;
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((JSONObject) response);
    }

    /** 处理服务端响应数据 */
    public void handleResponse(JSONObject response) {
        // Reset before the finishing check, so even a dropped response clears the count
        // refreshAndRun relies on.
        client.retryCount.set(0);

        if (context instanceof Activity &&
                ((Activity) context).isFinishing()) {
            return;
        }
        // Unlike retryCount, consecutiveFailures is cleared only when the response is actually
        // handled.
        String responseBody = response.toString();
        // 清零
        client.consecutiveFailures = 0;

        // 纯JSON数据
        client.commonConfig.log("Response:", tag + "————" + responseBody);
        try {
            JSONObject result = new JSONObject(responseBody);

            // Lookup order is Result, then ResultCode, then ReturnCode;
            // {"ResultCode":5,"ReturnCode":7} gives 5 and a body with none of them gives -1. A
            // value that is not a number throws JSONException, which is only logged, so the
            // callback is not called.
            int resultCode = -1;
            if (result.has("Result")) {
                resultCode = result.getInt("Result");
            } else if (result.has("ResultCode")) {
                resultCode = result.getInt("ResultCode");
            } else if (result.has("ReturnCode")) {
                resultCode = result.getInt("ReturnCode");
            }

            if (callback != null) {
                callback.onResult(resultCode, responseBody);
            }

        } catch (JSONException e) {
            client.commonConfig.log("JSONException：" + e.getMessage());
        }
    }
}
