/*
 * Turns the upload server's reply into a result. It parses the body as JSON and hands
 * UpLoadResult.BaseUrl to the result listener's onSuccess, or reports an error with a fixed retry
 * message.
 */
package com.daldetec.loan.common.upload;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.daldetec.loan.common.LoadingHelper;
import com.daldetec.loan.log.LoanLogger;

import org.json.JSONObject;

class UploadResponseListener implements Response.Listener {
    final ImageUploader uploader;

    UploadResponseListener(ImageUploader uploader) {
        this.uploader = uploader;
    }

    @Override
    public void onResponse(Object response) {
        // The request is expected to deliver its body as a String. The cast sits outside the try
        // block in parseUploadResult.
        parseUploadResult((String) response);
    }
    public void parseUploadResult(String result) {
        Context context = uploader.contextRef.get();
        LoanLogger.info("###", "upload callback => \n" + result + "\n context => " + (context == null));
        if(context == null) {
            LoanLogger.info("###", "upload callback weak reference get null");
            return;
        }

        LoadingHelper.getInstance().dismiss();

        JSONObject root = null;
        try {
            root = new JSONObject(result);

            JSONObject upLoadResult = root.getJSONObject("UpLoadResult");
            String fileUrl = upLoadResult.getString("BaseUrl");

            // An empty BaseUrl counts as a failure. Bad JSON or a missing key throws and ends in
            // the catch, so every failure gives the listener the same message.
            if(TextUtils.isEmpty(fileUrl)){
                uploader.resultListener.onError(new NullPointerException("BaseUrl == null"), "图片上传失败，请重试");
            } else {
                uploader.resultListener.onSuccess(fileUrl);
            }
        } catch (Exception e) {
            uploader.resultListener.onError(e, "图片上传失败，请重试");
        }
    }
}
