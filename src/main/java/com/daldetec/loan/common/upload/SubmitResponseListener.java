/*
 * Closes the shared loading dialog first on every answer, then either resets the owner (code 0) or
 * shows a toast.
 */
package com.daldetec.loan.common.upload;

import com.daldetec.loan.common.LoadingHelper;
import com.daldetec.loan.listenter.ResponseListener;
import com.daldetec.maf.common.MafConfig;

import org.json.JSONObject;

/**
 * Answer to the photo submit. Accepted photos go on to verification (reset: the listener hears
 * onReset, then verifyUrl is called); otherwise the server's message is shown and the photos stay.
 */
class SubmitResponseListener implements ResponseListener {
    final IdCardUploader owner;

    SubmitResponseListener(IdCardUploader owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(int code, String body) {
        LoadingHelper.getInstance().dismiss();
        if (code == 0) {
            // On success the reset is the only step taken here; no toast is shown.
            owner.reset();
            return;
        }
        // Used when the body is not JSON or has no ResultMessage; optString returns this fallback
        // for a missing key.
        String message = "提交失败，请重试";
        try {
            message = new JSONObject(body).optString("ResultMessage", message);
        } catch (Exception ignored) {
        }
        MafConfig.getInstance().showToast(message);
    }
}
