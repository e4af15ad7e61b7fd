/*
 * When a request fails, logs the error and moves on to the next batch. This batch's ids are not
 * added to the accepted collection, so those rows are not reported as sent.
 */
package com.daldetec.module.analysis;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Collection;

/**
 * upload error listener
 */
class UploadErrorListener implements Response.ErrorListener {

    final Uploader.Callback callback;

    final Collection collection;

    final Analytics.HttpSender owner;

    UploadErrorListener(Analytics.HttpSender owner, Uploader.Callback callback, Collection collection) {
        this.owner = owner;
        this.callback = callback;
        this.collection = collection;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Analytics.log(error.toString());
        owner.sendNext(callback, collection);
    }
}
