/*
 * Receives the user's balance in the repayment flow and picks the next step. If the balance in
 * Content is below the amount RepaymentActivity requires for the current repayList and repayMode,
 * it looks up a bank account; otherwise it submits the repayment.
 */
package com.daldetec.loan.v3.ui;

import com.daldetec.loan.listenter.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

class RepaymentAmountListener implements ResponseListener {
    final RepaymentActivity activity;

    RepaymentAmountListener(RepaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int responseType, String json) {
        activity.loadingDialog.close();
        try {
            JSONObject responseJsonObject = new JSONObject(json);
            if (responseType == 0) {
                activity.balance = responseJsonObject.getDouble("Content");

                // Example: a balance of 80 against a required 100 goes to requestBankAccount,
                // while a balance of exactly 100 goes to submitRepayment, because equality counts
                // as enough.
                if (activity.balance < activity.getRequiredAmount(activity.repayList, activity.repayMode)) {
                    activity.requestBankAccount();
                } else {
                    activity.submitRepayment();
                }
            } else { //请求出错，或返回错误信息
                String errMsg = responseJsonObject.getString("ResultMessage");
                activity.utils.showToast(errMsg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
