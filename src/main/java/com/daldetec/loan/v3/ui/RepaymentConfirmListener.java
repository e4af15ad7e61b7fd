/*
 * Handles the repayment-order response. On success it replaces any open ConfirmDialog with a new
 * one, filled from RepaymentActivity's bankAccountId and repayInfo, the order number in Content,
 * and the computed repay amount, and routes its confirm and cancel buttons through listeners built
 * on this object. Errors show the server message, and malformed JSON shows a retry toast.
 */
package com.daldetec.loan.v3.ui;

import com.daldetec.loan.dialog.ConfirmDialog;
import com.daldetec.loan.listenter.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

class RepaymentConfirmListener implements ResponseListener {
    final RepaymentActivity activity;

    RepaymentConfirmListener(RepaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int responseType, String json) {
        activity.loadingDialog.close();
        try {
            JSONObject responseJsonObject = new JSONObject(json);
            if (responseType == 0) {
                // The earlier dialog is dismissed before the field is overwritten, so at most one
                // confirm dialog is on screen.
                if (activity.confirmDialog != null) {
                    activity.confirmDialog.dismiss();
                }

                activity.confirmDialog = new ConfirmDialog(activity);
                // Outside touches cannot close it, so it ends only through its confirm or cancel
                // handlers.
                activity.confirmDialog.setCanceledOnTouchOutside(false);
                activity.confirmDialog.setBankAccountId(activity.bankAccountId);
                activity.confirmDialog.setRepayInfo(activity.repayInfo);
                activity.confirmDialog.setOnConfirmClickListener(new RepaymentConfirmClickListener(this));
                activity.confirmDialog.setOnCancelClickListener(new RepaymentConfirmCancelListener(this));

                String txSn = responseJsonObject.getString("Content");
                // The same txSn is set as the order number and passed again with the amount below.
                activity.confirmDialog.setOrderNumber(txSn);

                // Uses getRepayAmount, whereas the balance check in RepaymentAmountListener uses
                // getRequiredAmount.
                double repaymentAmount = activity.getRepayAmount(activity.repayList, activity.repayMode);

                activity.confirmDialog.setRepayAmount(repaymentAmount, txSn);
                activity.confirmDialog.show();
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
