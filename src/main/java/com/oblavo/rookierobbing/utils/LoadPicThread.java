/*
 * Runs a blocking download on its own thread and posts back exactly one message, so the handler's
 * thread gets the bytes without waiting on the network.
 */
package com.oblavo.rookierobbing.utils;

import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads a picture off the main thread and hands its bytes to the handler as msg.obj (an empty
 * array when the download fails).
 */
public class LoadPicThread extends Thread {
    private final String url;
    private final Handler handler;

    public LoadPicThread(String url, Handler handler) {
        this.url = url;
        this.handler = handler;
    }

    @Override
    public void run() {
        // Starting with an empty array means a failed download still sends a message, and the
        // receiver tells failure apart by length 0.
        byte[] bytes = new byte[0];
        try {
            InputStream in = new URL(url).openStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            bytes = out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // obtainMessage takes a pooled message bound to this handler, and sendMessage delivers it
        // on the handler's thread.
        Message msg = handler.obtainMessage();
        msg.obj = bytes;
        handler.sendMessage(msg);
    }
}
