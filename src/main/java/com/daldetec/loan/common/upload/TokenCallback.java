package com.daldetec.loan.common.upload;

import android.content.Context;

import com.daldetec.loan.R;
import com.daldetec.loan.common.LoadingHelper;
import com.daldetec.loan.listenter.ResponseListener;
import com.daldetec.loan.log.LoanLogger;

import java.io.File;

import org.json.JSONObject;

/**
 * Starts the second step. It gets the raw response body, and Result 0 means Content
 * holds UploadUrl and Token. Bad JSON or a missing field throws and is reported as a parse
 * failure.
 */
class TokenCallback implements ResponseListener {
    final ImageUploader uploader;
    final File file;

    TokenCallback(ImageUploader uploader, File file) {
        this.uploader = uploader;
        this.file = file;
    }

    @Override
    public void onResult(int code, String body) {
        // If the context has been collected, it returns without dismissing the loading dialog or
        // calling the listener.
        Context context = uploader.contextRef.get();
        if(context == null) {
            LoanLogger.info("###", "upload token callback weak reference get null");
            return;
        }

        LoadingHelper.getInstance().dismiss();

        JSONObject root = null;
        try {
            root = new JSONObject(body);

            int result =root.getInt("Result");
            if(result == 0){
                JSONObject content = root.getJSONObject("Content");
                String url = content.getString("UploadUrl");
                String token = content.getString("Token");

                uploader.uploadFile(url, token, file);
            } else{
                uploader.resultListener.onError(null, root.getString("ResultMessage"));
            }
        } catch (Exception e) {
            uploader.resultListener.onError(e, context.getString(R.string.ppd_network_parse_failed));
        }
    }
}
