/*
 * Builds a TLS socket factory whose trust store holds exactly one certificate, so a server must
 * present a chain to that certificate rather than to the system's default authorities.
 */
package com.daldetec.loan.ESB;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Builds a socket factory that trusts the X.509 certificate read from the stream.
 */
class SslFactoryBuilder {

    SSLSocketFactory build(InputStream certificate) throws Exception {
        try {
            // generateCertificate parses a single certificate from the stream.
            Certificate ca = CertificateFactory.getInstance("X.509").generateCertificate(certificate);
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty in-memory store; it must be loaded before
            // setCertificateEntry, or that call throws.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, tmf.getTrustManagers(), null);
            return context.getSocketFactory();
        } finally {
            // The stream is closed even when parsing fails, so the caller must not reuse it.
            certificate.close();
        }
    }
}
