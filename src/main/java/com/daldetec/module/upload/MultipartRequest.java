/*
 * Volley request whose body comes from a MultipartBodyBuilder fed with the fields, files and file
 * types gathered by the nested Builder. build() hands the Builder's maps to the request. getBody
 * reads the files each time Volley asks for the body. parseNetworkResponse decodes the answer
 * using its header charset, and deliverResponse passes the text to the listener.
 */
package com.daldetec.module.upload;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A Volley request that posts form fields and files as multipart/form-data and delivers the
 * answer's body as a String.
 */
public class MultipartRequest extends Request<String> {

    private final Map<String, String> params;
    private final Map<String, File> files;
    private final Map<String, String> fileTypes;
    private final MultipartBodyBuilder bodyBuilder;
    private final Response.Listener listener;

    MultipartRequest(Builder<?> builder) {
        super(builder.method, builder.url, builder.errorListener);
        params = builder.params;
        files = builder.files;
        fileTypes = builder.fileTypes;
        // Without a supplied builder a new one is made. getBodyContentType and getBody both use
        // this single instance, so the boundary in the header matches the body.
        bodyBuilder = builder.bodyBuilder == null ? new MultipartBodyBuilder() : builder.bodyBuilder;
        listener = builder.responseListener;
    }

    @Override
    public String getBodyContentType() {
        return bodyBuilder.getContentType();
    }

    @Override
    public byte[] getBody() {
        try {
            return bodyBuilder.build(params, files, fileTypes);
        } catch (IOException e) {
            // An unreadable file is rethrown unchecked, since getBody here declares no
            // IOException.
            throw new IllegalStateException("cannot read the file to upload", e);
        }
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String body;
        try {
            // The charset comes from the Content-Type header, or UTF-8 when none is given.
            body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset name falls back to the platform default charset.
            body = new String(response.data);
        }
        // Cache headers are parsed from the answer and attached to the successful response.
        return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void deliverResponse(String response) {
        // With no listener the answer is dropped. The raw Listener type is why the unchecked
        // warning is suppressed.
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    public static class Builder<T> {
        /**
         * Stays GET unless post() is called.
         */
        int method = Method.GET;
        String url;
        /**
         * LinkedHashMap keeps parts in the order they were added; a repeated name replaces the
         * earlier value but keeps its original place.
         */
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, File> files = new LinkedHashMap<>();
        final Map<String, String> fileTypes = new LinkedHashMap<>();
        MultipartBodyBuilder bodyBuilder;
        Response.Listener responseListener;
        Response.ErrorListener errorListener;

        public Builder<T> post() {
            method = Method.POST;
            return this;
        }

        public Builder<T> url(String url) {
            this.url = url;
            return this;
        }

        public Builder<T> param(String name, String value) {
            params.put(name, value);
            return this;
        }

        /**
         * The number is sent as decimal text, e.g. 42 becomes "42".
         */
        public Builder<T> param(String name, long value) {
            return param(name, String.valueOf(value));
        }

        public Builder<T> fileParam(String name, File file) {
            files.put(name, file);
            return this;
        }

        /** The content type of the file part called name. */
        public Builder<T> fileParam(String name, String contentType) {
            // Only records a content type, keyed by the field name the file was or will be added
            // under; it is looked up when that file part is written.
            fileTypes.put(name, contentType);
            return this;
        }

        public Builder<T> setBodyBuilder(MultipartBodyBuilder bodyBuilder) {
            this.bodyBuilder = bodyBuilder;
            return this;
        }

        public Builder<T> responseListener(Response.Listener listener) {
            this.responseListener = listener;
            return this;
        }

        public Builder<T> errorListener(Response.ErrorListener listener) {
            this.errorListener = listener;
            return this;
        }

        /**
         * The maps are handed over, not copied, so later Builder changes still reach the built
         * request.
         */
        public MultipartRequest build() {
            return new MultipartRequest(this);
        }
    }
}
