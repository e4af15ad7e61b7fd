/*
 * Lets each listener carry its own resend record without extra fields. SENT maps a listener to an
 * array holding the URL, body, params and headers by index, and the default methods read or update
 * that array. Keys are weak, so a record disappears once nothing else holds its listener. The map
 * is synchronized because it can be reached from several threads.
 */
package com.daldetec.loan.listenter;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Gets the gateway's answer: the result code (Result, ResultCode or ReturnCode) and the raw body.
 * ApiClient keeps what it last sent for each listener (url, body, params, headers, context,
 * timeout) so that it can sign and resend the request after a token refresh or a signing error;
 * requestUrl/postData/params read it back and response(headers) sets the headers to resend with.
 */
public interface ResponseListener extends Runnable {

    Map<ResponseListener, Object[]> SENT = Collections.synchronizedMap(new WeakHashMap<ResponseListener, Object[]>());

    default void onResult(int code, String body) {
    }

    default void response(Map<String, String> headers) {
        // Headers are stored at index 3; with no record for this listener, nothing happens.
        Object[] sent = SENT.get(this);
        if (sent != null) {
            sent[3] = headers;
        }
    }

    default String requestUrl() {
        Object[] sent = SENT.get(this);
        // Index 0 holds the URL; the result is null when ApiClient has kept no record for this
        // listener.
        return sent == null ? null : (String) sent[0];
    }

    default String postData() {
        Object[] sent = SENT.get(this);
        return sent == null ? null : (String) sent[1];
    }

    default String data() {
        // Returns the same value as postData, the body stored at index 1.
        return postData();
    }

    default Map params() {
        Object[] sent = SENT.get(this);
        // Index 2 holds the params map as it was stored.
        return sent == null ? null : (Map) sent[2];
    }

    /** Run after a token refresh: hands the listener over to resend its request. */
    @Override
    default void run() {
        // Clears the stored headers at index 3 before the listener is handed over to resend.
        response(null);
    }
}
