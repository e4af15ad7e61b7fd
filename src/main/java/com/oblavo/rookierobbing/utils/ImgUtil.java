/*
 * Reads the whole file into memory before encoding, so memory use grows with the file's size. Read
 * errors go to the caller, and the finally block closes the stream on every path.
 */
package com.oblavo.rookierobbing.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Image file helpers.
 */
public class ImgUtil {

    /** The file's bytes as one line of standard Base64. */
    public static String fileToBase64(String path) throws Exception {
        InputStream in = new FileInputStream(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } finally {
            in.close();
        }
    }
}
