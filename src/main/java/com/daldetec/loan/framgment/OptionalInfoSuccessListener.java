/*
 * Handles the answer to the optional-info request. Code 0 moves on to submitBasicInfo and leaves
 * the loading dialog up for that request. Any other code closes the dialog and shows the server's
 * ResultMessage in a long toast.
 */
package com.daldetec.loan.framgment;

import android.widget.Toast;

import com.daldetec.loan.listenter.ResponseListener;

import org.json.JSONObject;

/**
 * The optional-info check passed: the basic info goes out next.
 */
class OptionalInfoSuccessListener implements ResponseListener {
    final PersonalInfoOtherFragment fragment;

    OptionalInfoSuccessListener(PersonalInfoOtherFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(int code, String json) {
        if (code == 0) {
            fragment.submitBasicInfo();
            return;
        }
        fragment.loadingDialog.dismiss();
        // This fallback text stays when the body has no ResultMessage, because optString returns
        // it, and also when the body is not JSON, because the catch keeps it.
        String message = "网络请求异常，请稍后重试！";
        try {
            message = new JSONObject(json).optString("ResultMessage", message);
        } catch (Exception ignored) {
        }
        Toast.makeText(fragment.getActivity(), message, Toast.LENGTH_LONG).show();
    }
}
