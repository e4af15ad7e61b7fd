// Stand-in for okhttputils' RequestCall (com.zhy:okhttputils 2.6.x, not served): sends the form POST
// through okhttp3 with the timeouts set here and answers the callback on the main thread. A request
// that can't be built (e.g. a null or non-ASCII header value), a failed call and a non-2xx status all
// end in onError.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private final String url;
    private final Map<String, String> headers;
    private final Map<String, String> params;
    private long connTimeOut, readTimeOut, writeTimeOut;

    public RequestCall(String url, Map<String, String> headers, Map<String, String> params) {
        this.url = url;
        this.headers = headers;
        this.params = params;
    }

    public RequestCall connTimeOut(long ms) {
        connTimeOut = ms;
        return this;
    }

    public RequestCall readTimeOut(long ms) {
        readTimeOut = ms;
        return this;
    }

    public RequestCall writeTimeOut(long ms) {
        writeTimeOut = ms;
        return this;
    }

    /**
     * Only onError or onResponse is ever called here; the library's execute also calls onBefore
     * before sending and onAfter once answered, and checks for a cancelled call.
     */
    public <T> void execute(final Callback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        // Always 0 here; the library passes the id set on its request builder.
        final int id = 0;
        OkHttpClient client = OkHttpUtils.getOkHttpClient();
        if (connTimeOut > 0 || readTimeOut > 0 || writeTimeOut > 0) {
            OkHttpClient.Builder b = client.newBuilder();
            if (connTimeOut > 0) b.connectTimeout(connTimeOut, TimeUnit.MILLISECONDS);
            if (readTimeOut > 0) b.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
            if (writeTimeOut > 0) b.writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS);
            client = b.build();
        }
        Request request;
        try {
            Headers.Builder hb = new Headers.Builder();
            for (Map.Entry<String, String> e : headers.entrySet()) hb.add(e.getKey(), e.getValue());
            FormBody.Builder fb = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) fb.add(e.getKey(), e.getValue());
            request = new Request.Builder().url(url).headers(hb.build()).post(fb.build()).build();
        } catch (final RuntimeException e) {
            main.post(new Runnable() {
                public void run() {
                    callback.onError(null, e, id);
                }
            });
            return;
        }
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                main.post(new Runnable() {
                    public void run() {
                        callback.onError(call, e, id);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) {
                Runnable answer;
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("request failed, response code: " + response.code());
                    }
                    final T result = callback.parseNetworkResponse(response, id);
                    answer = new Runnable() {
                        public void run() {
                            callback.onResponse(result, id);
                        }
                    };
                } catch (final Exception e) {
                    answer = new Runnable() {
                        public void run() {
                            callback.onError(call, e, id);
                        }
                    };
                } finally {
                    response.close();
                }
                main.post(answer);
            }
        });
    }
}
