/*
 * Handles a repayment-step response: success moves on to RepaymentActivity.submitRepayment, and a
 * non-zero response type shows the ResultMessage from the body. A JSON parse failure is only
 * printed, so the flow stops without a message.
 */
package com.daldetec.loan.v3.ui;

import com.daldetec.loan.listenter.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

class RepaymentResultListener implements ResponseListener {
    final RepaymentActivity activity;

    RepaymentResultListener(RepaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int responseType, String json) {
        activity.loadingDialog.close();
        try {
            JSONObject responseJsonObject = new JSONObject(json);
            if (responseType == 0) {
                activity.submitRepayment();
            } else { //请求出错，或返回错误信息
                String errMsg = responseJsonObject.getString("ResultMessage");
                activity.utils.showToast(errMsg);
                activity.loadingDialog.close();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
