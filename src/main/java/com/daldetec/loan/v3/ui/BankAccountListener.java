/*
 * Handles the bank-account lookup in the repayment flow. With no bound card it sends the user to
 * card binding; otherwise it stores the first card's id on RepaymentActivity and goes on to
 * request a repayment order. A non-zero response type shows the server's ResultMessage, and
 * unparsable JSON shows a retry toast.
 */
package com.daldetec.loan.v3.ui;

import com.daldetec.loan.listenter.ResponseListener;
import com.daldetec.loan.v2.ui.BindBankCardActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class BankAccountListener implements ResponseListener {
    final RepaymentActivity activity;

    BankAccountListener(RepaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int responseType, String json) {
        activity.loadingDialog.close();
        try {
            JSONObject responseJsonObject = new JSONObject(json);
            // responseType 0 means success, and Content is then read as the array of bound cards;
            // an empty array means no card is bound.
            if (responseType == 0) {
                JSONArray bindResult = responseJsonObject.getJSONArray("Content");
                if (bindResult.length() == 0) { //没绑定银行卡
                    activity.loadingDialog.close();
                    activity.utils.showToast("请先绑定银行卡");

                    BindBankCardActivity.start(activity);
                } else { //已绑定银行卡，取第一张卡
                    // Only index 0 is read, so with two or more cards the first one in the
                    // server's order is used.
                    JSONObject bankAccountJsonObject = bindResult.getJSONObject(0); //第一张卡
                    String accountId = bankAccountJsonObject.getString("BankAccountId"); //获取accountId
                    // bankAccountId is set before requestRepaymentOrder is called, and
                    // RepaymentConfirmListener later passes this same field to the confirm dialog.
                    activity.bankAccountId = accountId;
                    activity.requestRepaymentOrder();
                }
            } else { //请求出错，或返回错误信息
                String errMsg = responseJsonObject.getString("ResultMessage");
                activity.utils.showToast(errMsg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            activity.utils.showErrorToast("还款失败，请重试");
        }
    }
}
