/*
 * Success listener for the token refresh request. It accepts the answer only when Result is 0 and
 * both tokens are non-empty. In that case it saves them through LoginCache, increments the
 * client's shared retryCount and reruns the original action. Every other answer goes to
 * errorAction.
 */
package com.daldetec.loan.ESB;

import android.content.Context;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * Answer of the token refresh: {"Result":0,"Content":{"AccessToken":..,"RefreshToken":..}}. The new
 * tokens are stored and the action (the request that failed) runs again; any other answer runs
 * the error action (the session has expired).
 */
class RefreshTokenListener implements Response.Listener<JSONObject> {

    final ApiClient client;
    final Context context;
    final String openId;
    final Runnable action;
    final Runnable errorAction;

    RefreshTokenListener(ApiClient client, Context context, String openId, Runnable action, Runnable errorAction) {
        this.client = client;
        this.context = context;
        this.openId = openId;
        this.action = action;
        this.errorAction = errorAction;
    }

    @Override
    public void onResponse(JSONObject response) {
        JSONObject content = response.optJSONObject("Content");
        // optString gives "" for a missing key, so a missing Content and a missing token both fall
        // to the empty check below.
        String token = content == null ? "" : content.optString("AccessToken");
        String refreshToken = content == null ? "" : content.optString("RefreshToken");
        // A missing Result counts as -1 and so as failure.
        if (response.optInt("Result", -1) != 0 || token.isEmpty() || refreshToken.isEmpty()) {
            errorAction.run();
            return;
        }
        LoginCache.getInstance().saveToken(context, token, refreshToken);
        // Incremented before the action runs, so the retried request already sees the new count.
        client.retryCount.incrementAndGet();
        action.run();
    }
}
