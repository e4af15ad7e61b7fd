/*
 * Image helpers for captured photos. Both methods recycle their input bitmap whenever they return
 * a different one, so callers must use only the returned bitmap.
 */
package com.daldetec.module.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

public final class BitmapUtil {
    private BitmapUtil() {
    }

    /**
     * Decodes JPEG data at the largest power-of-two reduction that still covers width x height,
     * then scales it down to fit inside that box.
     */
    public static Bitmap decodeScaledBitmap(byte[] data, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the size, without allocating pixels; if it fails, outWidth
        // stays negative and the sample stays 1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sample = 1;
        // Example: 4000x3000 for 1000x800 doubles the sample once (2000x1500 still covers the
        // box), then stops because 3000/4 = 750 is below 800.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        // A failed decode returns null, and an image that already fits is returned unscaled.
        if (bitmap == null || (bitmap.getWidth() <= width && bitmap.getHeight() <= height)) {
            return bitmap;
        }
        // The smaller ratio keeps the aspect ratio: 2000x1500 into 1000x800 uses min(0.5, 0.533) =
        // 0.5, giving 1000x750.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        // Each side is at least 1, because a scaled size of 0 is not accepted.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        // createScaledBitmap may return the same bitmap, which must then not be recycled.
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        // 0, 360 and -360 return the input untouched and unrecycled.
        if (degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }
}
