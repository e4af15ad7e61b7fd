/*
 * A shared answer handler for the v2 profile-step screens. It closes the activity's loading
 * dialog, then treats code 0 as done and any other code as a failure to explain.
 */
package com.daldetec.loan.v2.ui;

import com.daldetec.loan.listenter.ResponseListener;
import com.daldetec.loan.ui.BaseActivity;

import org.json.JSONObject;

/** Answer to a profile step's form: done closes the screen with RESULT_OK, else the reason shows. */
class StepSubmitListener implements ResponseListener {

    final BaseActivity activity;
    final String doneText;

    StepSubmitListener(BaseActivity activity, String doneText) {
        this.activity = activity;
        this.doneText = doneText;
    }

    @Override
    public void onResult(int code, String body) {
        activity.loadingDialog.close();
        if (code == 0) {
            activity.utils.showToast(doneText);
            activity.setResult(BaseActivity.RESULT_OK);
            activity.finish();
            return;
        }
        // The fallback text stays when the body is not JSON (the exception is swallowed) or has no
        // ResultMessage. For example, a body of {"ResultMessage":"x"} shows x.
        String message = "提交失败，请重试";
        try {
            message = new JSONObject(body).optString("ResultMessage", message);
        } catch (Exception ignored) {
        }
        activity.utils.showErrorToast(message);
    }
}
