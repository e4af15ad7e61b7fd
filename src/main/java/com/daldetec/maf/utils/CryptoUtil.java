/*
 * Encrypts and decrypts strings with AES in CBC mode and PKCS5 padding, using the bytes of a
 * 16-character key string and the shared IV below, and carries the ciphertext as Base64. The
 * one-argument overloads pass a built-in key string to the two-argument ones. A null key or a key
 * of the wrong length makes either direction print a message and return null. Otherwise encrypt
 * lets cipher errors propagate, while decrypt turns every failure into null.
 */
package com.daldetec.maf.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {
    /**
     * Both directions use this IV, so text decrypts only with the same key and this same IV.
     */
    private static final byte[] IV = { 00, 00, 00, 00, 00, 00, 00, 00, 00, 00, 00, 00, 00, 00, 00, 00 };

    public static String encrypt(String cleartext) throws Exception {
        return encrypt("YOUR_AES_KEY_16B", cleartext);
    }

    public static String encrypt(String key, String cleartext) throws Exception {
        if (key == null) {
            System.out.print("Key为空null");
            return null;
        }
        // 判断Key是否为16位
        if (key.length() != 16) {
            System.out.print("Key长度不是16位");
            return null;
        }

        // The length check counts characters, but getBytes uses the default charset, so non-ASCII
        // characters give more than 16 bytes and a different AES key size.
        byte[] rawKey = key.getBytes();
        IvParameterSpec iv = new IvParameterSpec(IV);
        SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);

        // Padding rounds up to whole 16-byte blocks: 5 UTF-8 bytes become 16 bytes of ciphertext,
        // which Base64 renders as 24 characters, and exactly 16 bytes become 32.
        byte[] encrypted = cipher.doFinal(cleartext.getBytes("UTF-8"));
        return Base64Util.encode(encrypted);
    }

    public static String decrypt(String encrypted) throws Exception {
        return decrypt("YOUR_AES_KEY_16B", encrypted);
    }

    public static String decrypt(String key, String encrypted) throws Exception {
        byte[] encrypted1;
        try {
            if (key == null) {
                System.out.print("Key为空null");
                return null;
            }
            // 判断Key是否为16位
            if (key.length() != 16) {
                System.out.print("Key长度不是16位");
                return null;
            }

            byte[] rawKey = key.getBytes();
            IvParameterSpec iv = new IvParameterSpec(IV);
            SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);

            // Malformed Base64 or a failed doFinal, such as a wrong key or corrupt data, ends in
            // null rather than an exception.
            encrypted1 = Base64.decode(encrypted, Base64.NO_WRAP);

            try {
                byte[] original = cipher.doFinal(encrypted1);
                String originalString = new String(original, "UTF-8");
                return originalString;
            } catch (Exception e) {
                System.out.println(e.toString());
                return null;
            }
        } catch (Exception ex) {
            System.out.println(ex.toString());
            return null;
        }
    }
}
