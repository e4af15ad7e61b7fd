/*
 * Configured by chained calls (from, greaterThan, quality, fromFilePath) and then run by compress,
 * which decodes the file once per attempt and keeps only the latest JPEG bytes in memory. The path
 * must be set before compress is called; the limit defaults to 0 and the quality to 100.
 */
package com.oblavo.rookierobbing.utils.compressUtil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Shrinks a photo file: a file larger than the greaterThan limit is re-encoded as JPEG at the given
 * quality, halving its dimensions until it fits the limit (or is 1/16 of its size); a smaller file
 * is returned as it is. The result goes to a temporary file.
 */
public class MCompressor {
    private long limit;
    private int quality = 100;
    private String path;

    public static MCompressor from() {
        return new MCompressor();
    }

    public MCompressor greaterThan(int size, CompressUnit unit) {
        // int times long is computed in long, so 10 MB becomes 10485760 without overflow.
        this.limit = size * unit.bytes;
        return this;
    }

    public MCompressor quality(int quality) {
        this.quality = quality;
        return this;
    }

    public MCompressor fromFilePath(String path) {
        this.path = path;
        return this;
    }

    public File compress() {
        File src = new File(path);
        if (src.length() <= limit) {
            return src;
        }
        try {
            byte[] data = null;
            // sample takes the values 1, 2, 4, 8 and 16, and each decode is at that fraction of
            // the width and height. If even 16 misses the limit, the bytes from the last attempt
            // are still written.
            for (int sample = 1; sample <= 16; sample *= 2) {
                BitmapFactory.Options o = new BitmapFactory.Options();
                o.inSampleSize = sample;
                Bitmap bitmap = BitmapFactory.decodeFile(path, o);
                if (bitmap == null) {
                    return src;
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                bitmap.recycle();
                data = out.toByteArray();
                if (data.length <= limit) {
                    break;
                }
            }
            // The temporary file is left for the caller; nothing here deletes it.
            File dst = File.createTempFile("compress", ".jpg");
            FileOutputStream fos = new FileOutputStream(dst);
            fos.write(data);
            fos.close();
            return dst;
        } catch (Exception e) {
            e.printStackTrace();
            return src;
        }
    }
}
