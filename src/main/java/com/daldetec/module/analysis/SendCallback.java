/*
 * Passes the collected accepted ids unchanged to the wrapped callback, and keeps the HttpSender it
 * belongs to.
 */
package com.daldetec.module.analysis;

import java.util.Collection;

/**
 * Hands the ids accepted by all batches of one send to the caller.
 */
class SendCallback implements Uploader.Callback<Collection<Long>> {

    final Analytics.HttpSender sender;
    final Uploader.Callback<Collection<Long>> callback;

    SendCallback(Analytics.HttpSender sender, Uploader.Callback<Collection<Long>> callback) {
        this.sender = sender;
        this.callback = callback;
    }

    @Override
    public void onResult(Collection<Long> result) {
        callback.onResult(result);
    }
}
