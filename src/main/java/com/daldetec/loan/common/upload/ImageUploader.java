/*
 * Uploads one image in two network steps. requestToken posts the AppId to the token endpoint, and
 * TokenCallback reads back an upload URL and token and calls uploadFile. uploadFile sends a signed
 * multipart request whose reply goes to UploadResponseListener or UploadErrorCallback. All these
 * callbacks read contextRef and resultListener from this object, so upload sets both before the
 * first request. A second upload replaces them for any callbacks still pending.
 */
package com.daldetec.loan.common.upload;

import android.content.Context;
import android.support.annotation.NonNull;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.daldetec.loan.AppContextHolder;
import com.daldetec.loan.ESB.ApiClient;
import com.daldetec.loan.ESB.EsbSettings;
import com.daldetec.loan.common.LoadingHelper;
import com.daldetec.loan.listenter.ErrorListener;
import com.daldetec.loan.listenter.ResponseListener;
import com.daldetec.maf.utils.HashUtils;
import com.daldetec.module.upload.MultipartBodyBuilder;
import com.daldetec.module.upload.MultipartHurlStack;
import com.daldetec.module.upload.MultipartRequest;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ImageUploader {
    private final String asyncFlag = "0";
    private final String appId = "YOUR_APP_ID";
    private final String appSecret = "YOUR_APP_SECRET";
    private final String callbackUrl = "";
    private final String fileExtension = ".jpg";
    private final String failMessage = "图片上传失败，请重试";
    private final Object requestTag;

    /**
     * Held weakly so a pending request does not keep the screen's context alive. Each callback
     * drops its result when the context has been collected.
     */
    WeakReference<Context> contextRef;
    UploadResultListener resultListener;
    private RequestQueue requestQueue;

    public ImageUploader() {
        requestQueue = Volley.newRequestQueue(AppContextHolder.get(), new MultipartHurlStack());
        // One shared tag marks every upload request so cancelUploads can remove them together.
        requestTag = "img_upload_request_tag";
    }

    public void upload(Context context, File file, @NonNull UploadResultListener callback) {
        contextRef = new WeakReference<>(context);
        resultListener = callback;
        LoadingHelper.getInstance().show(context);
        requestToken(context, new TokenCallback(this, file), new TokenErrorCallback(this));
    }

    private void requestToken(Context context, ResponseListener responseListener, ErrorListener errorListener) {
        Map<String, String> params = new HashMap<>(1);
        params.put("AppId", appId);

        ApiClient.getInstance().postRequest(context, EsbSettings.getInstance().tokenUrl, params, responseListener, errorListener);
    }

    void uploadFile(String url, String token, File file){
        LoadingHelper.getInstance().show(contextRef.get());
        long currentTime = System.currentTimeMillis();
        // The signature hashes these fields concatenated in this order, with the secret last. The
        // same currentTime is sent as UploadTime, so the server receives exactly the value that
        // was signed.
        String sign = HashUtils.hash(appId + currentTime + token + fileExtension + asyncFlag + appSecret);


        MultipartRequest request = new MultipartRequest.Builder<>()
                .post()
                .url(url)
                .param("AppId", appId)
                .param("UploadTime", currentTime)
                .param("Tocken", token)
                .param("FileExtension", fileExtension)
                .param("Callbackurl", callbackUrl)
                .param("Asyn", asyncFlag)
                .param("Sign", sign)
                .param("FileName", file.getName())
                .fileParam("file", file)
                .fileParam("file", "image/jpeg")
                .setBodyBuilder(new MultipartBodyBuilder())
                .responseListener(new UploadResponseListener(this))
                .errorListener(new UploadErrorCallback(this))
                .build();

        // A 120-second timeout, no retries and a backoff multiplier of 1, so a slow upload fails
        // once after two minutes instead of being resent.
        request.setRetryPolicy(new DefaultRetryPolicy(120000, 0, 1));
        request.setTag(requestTag);
        requestQueue.add(request);
    }

    public void cancelUploads() {
        requestQueue.cancelAll(requestTag);
        // Stopping the queue halts its dispatchers, so this instance sends no further requests
        // after this call.
        requestQueue.stop();
    }

    public interface UploadResultListener {
        void onSuccess(@NonNull String url);

        void onError(Throwable cause, @NonNull String errorMsg);
    }
}
