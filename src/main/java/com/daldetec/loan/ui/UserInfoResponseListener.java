/*
 * Handles the reply to a user-info submission. Status 0 calls onSubmitSuccess, any other status
 * calls onSubmitFailed(0), and a body that is not JSON calls onSubmitFailed(1). A ResultMessage in
 * the body is then shown as a toast.
 */
package com.daldetec.loan.ui;

import com.daldetec.loan.listenter.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

class UserInfoResponseListener implements ResponseListener {

    final UserInfoActivity activity;

    UserInfoResponseListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int status, String content) {
        activity.loadingView.hide();
        try {
            // Parsing happens before the status check, so an unparseable body reports failure code
            // 1 even when status is 0.
            JSONObject jsonObject = new JSONObject(content);
            if (status == 0) {
                activity.onSubmitSuccess();
            } else {
                activity.onSubmitFailed(0);
            }
            // A missing ResultMessage shows no toast; the outcome callback has already run.
            if (jsonObject.has("ResultMessage")) {
                activity.toastHelper.show(jsonObject.getString("ResultMessage"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            activity.onSubmitFailed(1);
        }
    }
}
