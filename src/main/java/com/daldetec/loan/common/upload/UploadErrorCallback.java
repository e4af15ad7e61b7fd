/*
 * Handles a failed multipart upload by hiding the loading indicator and reporting the Volley error
 * to the result listener with a fixed retry message.
 */
package com.daldetec.loan.common.upload;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.daldetec.loan.common.LoadingHelper;
import com.daldetec.loan.log.LoanLogger;

class UploadErrorCallback implements Response.ErrorListener {
    final ImageUploader uploader;

    UploadErrorCallback(ImageUploader uploader) {
        this.uploader = uploader;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Context context = uploader.contextRef.get();
        // A collected context ends the callback here, before the indicator is dismissed or the
        // listener is called.
        if(context == null) {
            LoanLogger.info("###", "upload error callback weak reference get null");
            return;
        }

        LoadingHelper.getInstance().dismiss();

        uploader.resultListener.onError(error, "图片上传失败，请重试");
    }
}
