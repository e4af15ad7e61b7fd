/*
 * Turns a string's UTF-8 bytes into an MD5 or SHA-1 digest written as lower-case hex, both through
 * one shared helper.
 */
package com.oblavo.rookierobbing.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Lower-case hex digests used for the request sign and the user key.
 */
public class SystemUtil {

    public static String MD5(String s) {
        return digest("MD5", s);
    }

    public static String getSha1(String s) {
        return digest("SHA-1", s);
    }

    private static String digest(String algorithm, String s) {
        try {
            byte[] d = MessageDigest.getInstance(algorithm).digest(s.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                // Masking with 0xff and %02x gives two digits per byte, e.g. -1 gives ff and 10
                // gives 0a, so MD5 yields 32 characters and SHA-1 yields 40.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
