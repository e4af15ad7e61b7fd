// Stand-in for TakePhoto 4.0.x's TakePhoto (com.jph.takephoto, not served): pick a photo from the
// gallery or capture one with the camera; the answer comes through TakeResultListener.
package com.jph.takephoto.app;

import android.content.Intent;
import android.net.Uri;

import com.jph.takephoto.model.TResult;

public interface TakePhoto {
    void onPickFromGallery();

    /** outPutUri: a file Uri where the camera app is to save the photo. */
    void onPickFromCapture(Uri outPutUri);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
