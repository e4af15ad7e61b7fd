/*
 * Volley HurlStack whose connections always have caching turned off; everything else about each
 * connection comes from HurlStack unchanged.
 */
package com.daldetec.module.upload;

import com.android.volley.toolbox.HurlStack;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP stack of the upload queue: uploads and their answers are never cached.
 */
public class MultipartHurlStack extends HurlStack {

    @Override
    protected HttpURLConnection createConnection(URL url) throws IOException {
        HttpURLConnection connection = super.createConnection(url);
        connection.setUseCaches(false);
        return connection;
    }
}
