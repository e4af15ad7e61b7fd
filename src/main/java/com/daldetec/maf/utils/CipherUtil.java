/*
 * Turns a Base64 key string into an RSA key and applies RSA with PKCS#1 padding. sign first takes
 * a SHA-1 digest, then runs it through encrypt and Base64Util, so the result is one unwrapped
 * line.
 */
package com.daldetec.maf.utils;

import android.util.Base64;

import java.security.Key;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA with the keys the host sets (Base64, X.509 public or PKCS#8 private): encrypt for the
 * password, sign (RSA over the SHA-1 digest, Base64) for the request signatures.
 */
public class CipherUtil {

    public static byte[] encrypt(byte[] data, String key) throws Exception {
        // A new Cipher is made on each call, so calls share no cipher state.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, toKey(key));
        return cipher.doFinal(data);
    }

    public static String sign(byte[] data, String key) throws Exception {
        // The 20-byte SHA-1 digest, not the data itself, goes through RSA.
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(data);
        return Base64Util.encode(encrypt(digest, key));
    }

    private static Key toKey(String key) throws Exception {
        // DEFAULT decoding accepts keys that still contain line breaks.
        byte[] bytes = Base64.decode(key, Base64.DEFAULT);
        KeyFactory factory = KeyFactory.getInstance("RSA");
        // The bytes are first read as an X.509 public key. If that fails, they are read as a
        // PKCS#8 private key, and an error from that second attempt reaches the caller.
        try {
            return factory.generatePublic(new X509EncodedKeySpec(bytes));
        } catch (Exception e) {
            return factory.generatePrivate(new PKCS8EncodedKeySpec(bytes));
        }
    }
}
