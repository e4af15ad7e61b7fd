/*
 * Builds the token in three steps. It encodes a fixed header, then encodes the claims as JSON
 * through Gson, then signs "header.body" with HMAC-SHA256 under the key's UTF-8 bytes.
 */
package com.oblavo.rookierobbing.utils;

import android.util.Base64;

import com.google.gson.Gson;

import java.nio.charset.Charset;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs the login answer's fields as an HS256 JSON Web Token (header.payload.signature, each part
 * base64url without padding).
 */
public class JwtToken {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * URL_SAFE swaps + and / for - and _, NO_PADDING drops the trailing =, and NO_WRAP leaves out
     * line breaks, as the token format requires.
     */
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;

    public static String createJWT(Map<?, ?> claims, String key) {
        try {
            String head = b64("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(UTF8));
            String body = b64(new Gson().toJson(claims).getBytes(UTF8));
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(UTF8), "HmacSHA256"));
            String signature = b64(mac.doFinal((head + "." + body).getBytes(UTF8)));
            return head + "." + body + "." + signature;
        } catch (Exception e) {
            // Errors are rethrown unchecked, so callers need no try block; a null key also ends up
            // here as an IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    private static String b64(byte[] bytes) {
        return Base64.encodeToString(bytes, FLAGS);
    }
}
