/*
 * A Volley JSON object request that sends a prebuilt header map and the client's content type. It
 * replaces any retry policy given to it with a fixed one.
 */
package com.daldetec.loan.ESB;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

class SignedJsonRequest extends JsonObjectRequest {
    final ApiClient client;
    final Map headers;
    final long retryTimeout;

    SignedJsonRequest(ApiClient client, String url, JSONObject jsonRequest,
                             Response.Listener<JSONObject> listener, Response.ErrorListener errorListener
            , Map headers, long retryTimeout) {
        super(url, jsonRequest, listener, errorListener);
        this.client = client;
        this.headers = headers;
        this.retryTimeout = retryTimeout;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers;
    }

    @Override
    public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
        // Ignores the given policy. A retryTimeout of 15 gives a 15000 ms timeout, zero retries
        // and a backoff multiplier of 1.
        DefaultRetryPolicy dr = new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(retryTimeout), 0, 1f);
        return super.setRetryPolicy(dr);
    }

    @Override
    public String getBodyContentType() {
        return client.contentType;
    }
}
