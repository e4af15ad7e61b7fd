// Stand-in for okhttputils' PostFormBuilder (com.zhy:okhttputils 2.6.x, not served): collects the
// url, headers and form params of one POST.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

public class PostFormBuilder {
    private String url;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, String> params = new LinkedHashMap<>();

    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    /**
     * Merges, as params does; the library's builder replaces its map with the one passed.
     */
    public PostFormBuilder headers(Map<String, String> headers) {
        if (headers != null) this.headers.putAll(headers);
        return this;
    }

    public PostFormBuilder params(Map<String, String> params) {
        if (params != null) this.params.putAll(params);
        return this;
    }

    public RequestCall build() {
        return new RequestCall(url, headers, params);
    }
}
