/*
 * HurlStack subclass that adds a User-Agent header to each connection; the URL rewriter and socket
 * factory are handed to HurlStack unchanged.
 */
package com.daldetec.loan.ESB;

import com.android.volley.toolbox.HurlStack;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.SSLSocketFactory;

/**
 * The gateway's HTTP stack: HTTPS through the factory that trusts the bundled certificate, and the
 * SDK's User-Agent on every request.
 */
class SslHurlStack extends HurlStack {

    final ApiClient client;

    SslHurlStack(ApiClient client, UrlRewriter urlRewriter, SSLSocketFactory sslSocketFactory) {
        super(urlRewriter, sslSocketFactory);
        this.client = client;
    }

    @Override
    protected HttpURLConnection createConnection(URL url) throws IOException {
        HttpURLConnection connection = super.createConnection(url);
        // Set after the base creates the connection and before Volley sends the request. The value
        // is read from the client on every connection, so a changed agent applies to the next
        // request.
        connection.setRequestProperty("User-Agent", client.getUserAgent());
        return connection;
    }
}
