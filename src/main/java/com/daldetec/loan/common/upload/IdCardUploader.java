/*
 * Runs a two-photo identity flow: the front of an ID card and a photo of the user holding it are
 * captured through ImageCaptureActivity, and ImageUploader uploads each one. The returned URLs are
 * kept in uploadedUrls, keyed by request code 65 or 67. PhotoUploadCallback fills that map and
 * calls notifyStateListener. submit and submitVerification read the map to build requests whose
 * replies go to separate callback classes, and the verify callbacks empty it again. The host must
 * forward onActivityResult and saveState, pass the saved Bundle to the constructor, and call
 * release when it is done.
 */
package com.daldetec.loan.common.upload;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseArray;

import com.daldetec.loan.ESB.ApiClient;
import com.daldetec.loan.ESB.EsbSettings;
import com.daldetec.loan.R;
import com.daldetec.loan.common.LoadingHelper;
import com.daldetec.loan.v3.ui.ImageCaptureActivity;
import com.daldetec.maf.common.MafConfig;
import com.daldetec.module.analysis.Analytics;
import com.daldetec.module.analysis.AnalysisEvent;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IdCardUploader {
    private Activity activity;
    private Fragment fragment;
    /**
     * Both capture requests write to this one cache file, so each upload sends whatever the latest
     * capture saved there.
     */
    private File imageFile;
    private IdCardStateListener stateListener;
    // 键为拍照请求码：65 身份证正面照，67 手持身份证照
    SparseArray<String> uploadedUrls;
    private ImageUploader imageUploader;

    public IdCardUploader(Activity activity, IdCardStateListener stateListener, Bundle savedInstanceState) {
        this(activity, null, stateListener, savedInstanceState);
    }

    public IdCardUploader(Activity activity, Fragment fragment, IdCardStateListener listener, Bundle savedInstanceState) {
        this.activity = activity;
        this.fragment = fragment;
        this.stateListener = listener;

        uploadedUrls = new SparseArray<>(3);
        imageUploader = new ImageUploader();

        // The temp file is set up before any capture intent can point at it. Restoring state
        // afterwards lets the listener hear about URLs saved before the host was recreated.
        prepareTempFile(activity);
        restoreState(savedInstanceState);
    }

    private void restoreState(Bundle savedInstanceState) {
        // Only the values key is checked, since saveState writes both arrays together or neither.
        if(savedInstanceState != null && savedInstanceState.containsKey("UploadedLinkValue")) {
            int[] keys = savedInstanceState.getIntArray("UploadedLinkKey");
            String[] values = savedInstanceState.getStringArray("UploadedLinkValue");
            // The arrays are parallel: keys[i] pairs with values[i], in the order saveState wrote
            // them.
            int len = keys.length;
            for (int i = 0; i < len; i++) {
                uploadedUrls.put(keys[i], values[i]);
            }

            notifyStateListener();
        }
    }

    public void saveState(Bundle outState) {
        int size = uploadedUrls.size();
        // Writing nothing for an empty map keeps restoreState from running later, so the listener
        // is not told about two null URLs after recreation.
        if (size == 0) {
            return;
        }
        int[] keys = new int[size];
        String[] values = new String[size];
        for (int i = 0; i < size; i++) {
            keys[i] = uploadedUrls.keyAt(i);
            values[i] = uploadedUrls.valueAt(i);
        }

        outState.putIntArray("UploadedLinkKey", keys);
        outState.putStringArray("UploadedLinkValue", values);
    }

    private void prepareTempFile(Context context) {
        File saveDir = new File(context.getCacheDir(), "upload_temp");
        if (!saveDir.exists()) {
            saveDir.mkdirs();
        }

        imageFile = new File(saveDir, "tmp.jpg");
    }

    public void openFrontCamera() {
        if(activity == null) {
            return;
        }

        Intent data = ImageCaptureActivity.createCaptureIntent(activity, Uri.fromFile(imageFile), R.drawable.ppd_front);
        startCapture(data, 65);
    }

    public void openHandHeldCamera() {
        if(activity == null) {
            return;
        }

        Intent data = ImageCaptureActivity.createCaptureIntent(activity, Uri.fromFile(imageFile), R.drawable.ppd_hand_card);
        // The hand-held photo defaults to the front-facing camera so the user can photograph
        // themselves holding the card.
        data.putExtra(ImageCaptureActivity.defaultCameraIdExtra, Camera.CameraInfo.CAMERA_FACING_FRONT);
        startCapture(data, 67);
    }

    private void startCapture(Intent data, int requestCode) {
        // With a fragment, the activity must be a FragmentActivity for this cast. The support
        // library then delivers the result to that fragment's onActivityResult rather than the
        // activity's.
        if(hasFragment()) {
            ((FragmentActivity)activity).startActivityFromFragment(fragment, data, requestCode);
        } else {
            activity.startActivityForResult(data, requestCode);
        }
    }

    private boolean hasFragment() {
        return null != fragment;
    }

    /**
     * Returns true only when it consumed the result, meaning RESULT_OK for code 65 or 67. A
     * cancelled capture or any other code returns false, so the host can handle it.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode != Activity.RESULT_OK) {
            return false;
        }

        if (requestCode == 65) {
            uploadPhoto(65);
            return true;
        }

        if (requestCode == 67) {
            uploadPhoto(67);
            return true;
        }

        return false;
    }

    private void uploadPhoto(int photoType) {
        // The indicator is dismissed by PhotoUploadCallback or the uploader's error callbacks.
        // photoType tells the callback which map key the returned URL goes under.
        LoadingHelper.getInstance().show(activity);
        imageUploader.upload(activity, imageFile, new PhotoUploadCallback(this, photoType));
    }


    final void notifyStateListener() {
        if(stateListener != null) {
            // The middle argument is always null. A photo not yet uploaded also reaches the
            // listener as null.
            stateListener.onPhotosUploaded(uploadedUrls.get(65), null, uploadedUrls.get(67));
        }
    }

    public void submit() {
        // The click is tracked before validation, so a press with a photo missing is still
        // counted.
        AnalysisEvent event = AnalysisEvent.create("wiz_idcard_auth", AnalysisEvent.Builder.keys("next"), "肖像认证下一步点击")
                .setValue("-1").build();
        Analytics.track(event);

        String frontUrl = uploadedUrls.get(65);
        // The front photo is checked first, so when both are missing only the front-photo message
        // shows.
        if (TextUtils.isEmpty(frontUrl)) {
            MafConfig.getInstance().showToast("请先拍摄身份证正面照");
            return;
        }

        String handHeldUrl = uploadedUrls.get(67);
        if (TextUtils.isEmpty(handHeldUrl)) {
            MafConfig.getInstance().showToast("请先拍摄本人手持身份证照");
            return;
        }

        LoadingHelper.getInstance().show(activity);

        HashMap<String, String> params = new HashMap<>();
        params.put("SaveType", "0");
        // The reply goes to SubmitResponseListener and a failure to SubmitErrorCallback.
        params.put("PhotoInfo", buildPhotoInfo());
        ApiClient.getInstance().postRequest(activity, EsbSettings.getInstance().submitUrl, params, new SubmitResponseListener(this), new SubmitErrorCallback(this));
    }

    final void reset() {
        if(null != stateListener) {
            stateListener.onReset();
        }

        // Passing null runs verification in the "normal" mode: IsThirdUrl is False, no PhotoInfo
        // is sent, and only the hand-held URL goes out as TargetUrl.
        submitVerification(null);
    }

    public void verifyPhotos(String frontUrl, String handHeldUrl, @NonNull IdCardUploader.VerifyResultListener listener) {
        // Returns without calling the listener if either URL is empty. Otherwise the given URLs
        // overwrite any captured ones before verification.
        if (TextUtils.isEmpty(frontUrl) || TextUtils.isEmpty(handHeldUrl)) {
            return;
        }

        uploadedUrls.put(65, frontUrl);
        uploadedUrls.put(67, handHeldUrl);

        submitVerification(listener);
    }

    private void submitVerification(VerifyResultListener listener) {
        HashMap<String, String> params = new HashMap<>(2);
        // A non-null listener sends IsThirdUrl True plus SaveType and PhotoInfo, the same fields
        // submit uses. With null, only AuthType and the hand-held TargetUrl are sent.
        params.put("IsThirdUrl", listener != null ? "True" : "False");
        params.put("AuthType", "1");
        params.put("TargetUrl", uploadedUrls.get(67));
        if(listener != null) {
            params.put("SaveType", "0");
            params.put("PhotoInfo", buildPhotoInfo());
        }
        // The start time goes to both callbacks so they can report the elapsed seconds to
        // analytics.
        long authTime = System.currentTimeMillis();
        // activity must still be set here, since release nulls it; the request itself uses the
        // application context.
        Context context = activity.getApplicationContext();
        ApiClient.getInstance().postRequest(context, EsbSettings.getInstance().verifyUrl, params, new VerifyCallback(this, authTime, listener), new VerifyErrorCallback(this, authTime, listener));
    }

    final void clearUrls() {
        // The null check lets verify callbacks that arrive after release, which nulls the map,
        // return without failing.
        if(uploadedUrls != null) {
            uploadedUrls.clear();
        }
    }

    private String buildPhotoInfo() {
        //身份证正面、手持信息
        JSONArray idCardArray = new JSONArray();
        //正面
        JSONObject frontObj = buildImageJson(65);
        idCardArray.put(frontObj);
        //手持
        JSONObject heldObj = buildImageJson(67);
        idCardArray.put(heldObj);

        // Example: with URLs a and b, the array
        // [{"imgType":"1","url":"a"},{"imgType":"3","url":"b"}] is encoded as one-line Base64 of
        // its bytes in the platform default charset.
        return Base64.encodeToString(idCardArray.toString().getBytes(), Base64.NO_WRAP);
    }

    public JSONObject buildImageJson(final int requestCode) {
        // Any code other than 65 maps to "3", so 67 gives "3". A missing URL leaves "url" out,
        // because JSONObject.put with a null value removes the key.
        String imgType = 65 == requestCode ? "1" : "3";
        JSONObject object = new JSONObject();
        try {
            object.put("imgType", imgType);
            object.put("url", uploadedUrls.get(requestCode));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    public void release() {
        // Cancelled requests deliver no callbacks, and the uploader's queue is stopped. Every
        // reference is then nulled, so the instance can't be used again.
        imageUploader.cancelUploads();
        activity = null;
        fragment = null;
        stateListener = null;
        imageFile = null;
        uploadedUrls.clear();
        uploadedUrls = null;
    }

    public interface IdCardStateListener {
        /**
         * Called after a restore and after each successful upload, with both current URLs.
         */
        void onPhotosUploaded(String frontUrl, String unused, String handHeldUrl);

        void onReset();
    }

    public interface VerifyResultListener {
        /**
         * Only reached through verifyPhotos: onVerified for result 0, onVerifyFailed for a
         * non-zero result or a network error.
         */
        void onVerified();

        void onVerifyFailed();
    }
}
