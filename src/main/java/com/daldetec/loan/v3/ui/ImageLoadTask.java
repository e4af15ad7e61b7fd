/*
 * Background bitmap task, built on RotatedBitmapTask with the requested orientation and size,
 * whose result is shown in ImageCaptureActivity's preview once loading ends.
 */
package com.daldetec.loan.v3.ui;

import android.graphics.Bitmap;
import android.view.View;

class ImageLoadTask extends ImageCaptureActivity.RotatedBitmapTask {
    final ImageCaptureActivity activity;

    ImageLoadTask(ImageCaptureActivity activity, int requestedOrientation, int requestedWidth, int requestedHeight) {
        super(requestedOrientation, requestedWidth, requestedHeight);
        this.activity = activity;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        showBitmap(result);
    }

    protected void showBitmap(Bitmap bitmap) {
        // A cancelled task or a finishing activity drops the bitmap, so the preview views are not
        // touched on a closing screen.
        if (isCancelled() || activity.isFinishing()) {
            return;
        }

        activity.previewImage.setVisibility(View.VISIBLE);
        activity.showPreview(bitmap);
    }
}
