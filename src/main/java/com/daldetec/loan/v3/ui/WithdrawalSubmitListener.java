/*
 * Handles the withdrawal submission response and keeps the submitted amount and chosen Rates for
 * display on success. The CodeMsg "loan-0038-01" is checked before the response type and sends the
 * user to card binding. Response type 0 opens WithdrawalsSuccesActivity with the amount, months,
 * repayment and arrival texts and finishes this screen, and any other result shows ResultMessage.
 * Every path, a JSON failure included, sends one "wiz_ctr_cfm" analytics event, whose result is
 * "0" only on success.
 */
package com.daldetec.loan.v3.ui;

import android.content.Intent;

import com.daldetec.loan.listenter.ResponseListener;
import com.daldetec.module.analysis.Analytics;
import com.daldetec.module.analysis.AnalysisEvent;
import com.daldetec.module.analysis.AnalysisEvent.AnalysisEventBuilder;
import com.daldetec.loan.model.Rates;
import com.daldetec.loan.v2.ui.BindBankCardActivity;
import com.daldetec.loan.v2.ui.WithdrawalsSuccesActivity;

import org.json.JSONException;
import org.json.JSONObject;

class WithdrawalSubmitListener implements ResponseListener {
    final V3WithdrawalsActivity activity;
    final double amount;
    final Rates rates;

    WithdrawalSubmitListener(V3WithdrawalsActivity activity, double amount, Rates rates) {
        this.activity = activity;
        this.amount = amount;
        this.rates = rates;
    }

    @Override
    public void onResult(int responseType, String json) {
        activity.loadingDialog.close();
        try {
            JSONObject jsonObject = new JSONObject(json);
            // This check runs first, so a response carrying that code goes to card binding
            // whatever its response type.
            if (jsonObject.has("CodeMsg") && jsonObject.getString("CodeMsg").equals("loan-0038-01")) {
                Analytics.onEvent(AnalysisEvent.create("wiz_ctr_cfm", AnalysisEventBuilder.joinPath(new String[]{"ctr", "cfm"}), "确认发标接口-需要绑卡")
                        .setResult("1").setRemark("需绑卡").build());
                activity.utils.showToast(jsonObject.getString("ResultMessage"));
                BindBankCardActivity.start(activity);
            } else if (responseType == 0) {
                Analytics.onEvent(AnalysisEvent.create("wiz_ctr_cfm", AnalysisEventBuilder.joinPath(new String[]{"ctr", "cfm"}), "确认发标接口-成功")
                        .setResult("0")
                        .build());
                // 提现成功
                Intent intent = new Intent(activity, WithdrawalsSuccesActivity.class);
                // The amount is formatted from the submitted double, while repayment and arrival
                // are copied from the screen's current texts, so they show whatever the last rate
                // calculation displayed.
                intent.putExtra("amount", activity.utils.formatAmount(amount)); // 提现金额
                intent.putExtra("months", rates.getMonth() + ""); // 还款周期
                intent.putExtra("repayment", activity.repaymentText.getText().toString()); // 还款金额
                intent.putExtra("arrival", activity.arrivalText.getText().toString()); // 预计到账金额
                activity.startActivity(intent);
                // Finishing here means going back from the success screen does not return to this
                // form.
                activity.finish();
            } else {
                Analytics.onEvent(AnalysisEvent.create("wiz_ctr_cfm", AnalysisEventBuilder.joinPath(new String[]{"ctr", "cfm"}), "确认发标接口-失败")
                        .setResult("1")
                        .build());
                activity.utils.showToast(jsonObject.getString("ResultMessage"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Analytics.onEvent(AnalysisEvent.create("wiz_ctr_cfm", AnalysisEventBuilder.joinPath(new String[]{"ctr", "cfm"}), "确认发标接口-解析异常")
                    .setResult("1")
                    .build());
        }

    }
}
