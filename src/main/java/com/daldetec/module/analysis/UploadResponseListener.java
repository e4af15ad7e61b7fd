/*
 * Handles a finished upload request. Its ids join the accepted collection only when the server's
 * "Result" is 0, and the next batch is sent either way.
 */
package com.daldetec.module.analysis;

import com.android.volley.Response;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONObject;

/**
 * upload response listener
 */
class UploadResponseListener implements Response.Listener {

    final Collection collected;
    final ArrayList sentIds;
    final Uploader.Callback callback;
    final Analytics.HttpSender owner;

    UploadResponseListener(
            Analytics.HttpSender owner,
            Collection collected, ArrayList sentIds,
            Uploader.Callback callback) {
        this.owner = owner;
        this.collected = collected;
        this.sentIds = sentIds;
        this.callback = callback;
    }

    public void handleResponse(JSONObject response) {
        Analytics.log("response >> " + response.toString());
        // A missing "Result" defaults to -1, so it counts as a failure just like any non-zero
        // code.
        int responseCode = response.optInt("Result", -1);
        if (responseCode == 0) {
            collected.addAll(sentIds);
        }
        owner.sendNext(callback, collected);
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((JSONObject)response);
    }
}
