// Stand-in for hongyang's okhttputils 2.6.x (com.zhy:okhttputils), which no registry serves:
// the entry point of a form POST sent through the served okhttp3; only the members this project calls.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
    private static OkHttpClient client;

    /** Starts a form POST: url, headers and params, then build() and execute(callback). */
    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    /** The shared client; RequestCall derives one with other timeouts from it when asked. */
    public static synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }
}
