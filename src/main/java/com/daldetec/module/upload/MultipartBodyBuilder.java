/*
 * Serialises form fields, then files, into one in-memory multipart/form-data body, with parts
 * separated by a boundary fixed once per builder. getContentType names that same boundary, so the
 * header and the body must come from the same instance. Every file is read whole into memory
 * before the byte array is returned.
 */
package com.daldetec.module.upload;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.UUID;

/**
 * Writes a multipart/form-data body: one part per field, then one per file.
 */
public class MultipartBodyBuilder {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Random per instance: "----ppd" followed by the UUID's 32 hex digits with the dashes removed.
     */
    private final String boundary = "----ppd" + UUID.randomUUID().toString().replace("-", "");

    public String getContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    public byte[] build(Map<String, String> params, Map<String, File> files, Map<String, String> fileTypes)
            throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // A null value is sent as an empty part, not as the text "null".
            write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n"
                    + "Content-Type: text/plain; charset=UTF-8\r\n\r\n" + (e.getValue() == null ? "" : e.getValue()) + "\r\n");
        }
        for (Map.Entry<String, File> e : files.entrySet()) {
            // The type is looked up under the file's field name; without an entry the part falls
            // back to application/octet-stream.
            String type = fileTypes.get(e.getKey());
            write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                    + "\"; filename=\"" + e.getValue().getName() + "\"\r\nContent-Type: "
                    + (type == null ? "application/octet-stream" : type) + "\r\n\r\n");
            // The finally block closes the stream even when a read fails; the IOException still
            // propagates to the caller.
            InputStream in = new FileInputStream(e.getValue());
            try {
                byte[] buffer = new byte[8192];
                // The loop ends when read returns 0 or -1.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            // This CRLF ends the file content before the next boundary line.
            write(out, "\r\n");
        }
        // Closing delimiter: the boundary followed by two dashes.
        write(out, "--" + boundary + "--\r\n");
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) {
        // All header text is encoded as UTF-8, so non-ASCII field or file names are sent as UTF-8
        // bytes.
        byte[] bytes = text.getBytes(UTF8);
        out.write(bytes, 0, bytes.length);
    }
}
