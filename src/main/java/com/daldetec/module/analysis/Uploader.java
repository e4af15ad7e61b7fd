/*
 * The contract between the stored rows and the network: send receives row ids mapped to their
 * stored content, and reports back through Callback which ids the server accepted.
 */
package com.daldetec.module.analysis;

import java.util.Collection;
import java.util.Map;

/**
 * Sends stored rows and reports the keys the server accepted.
 */
public interface Uploader {

    /**
     * The callback gets the accepted keys, which may be fewer than were sent.
     */
    void send(Map<Long, String> content, Callback<Collection<Long>> callback);

    interface Callback<T> {
        void onResult(T result);
    }
}
