/*
 * Reports the final repayment result. Success shows a "还款成功" alert whose button and cancel go to
 * RepaymentSuccessClickListener and RepaymentSuccessCancelListener, while an error shows
 * ResultMessage. A body that is not valid JSON triggers refreshRepayments instead.
 */
package com.daldetec.loan.v3.ui;

import android.app.AlertDialog;
import android.app.Dialog;

import com.daldetec.loan.listenter.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

class RepaymentSuccessListener implements ResponseListener {
    final RepaymentActivity activity;

    RepaymentSuccessListener(RepaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int responseType, String json) {
        activity.loadingDialog.close();
        try {
            JSONObject responseJsonObject = new JSONObject(json);
            if (responseType == 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("还款成功");
                builder.setNegativeButton("确定", new RepaymentSuccessClickListener(this));
                builder.setOnCancelListener(new RepaymentSuccessCancelListener(this));
                Dialog dialog = builder.create();
                // The alert ignores outside touches, so it closes only through its button or a
                // cancel, and both are routed to the listeners set above.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            } else { //请求出错，或返回错误信息
                String errMsg = responseJsonObject.getString("ResultMessage");
                activity.utils.showToast(errMsg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            activity.refreshRepayments();
        }
    }
}
