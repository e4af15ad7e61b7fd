/*
 * Reacts to a rate choice on the withdrawal screen. It validates the typed amount, works out the
 * value-added pay type from the server's initial setting or from the radio group, and passes the
 * amount, the chosen Rates fields and that pay type to JavascriptManager.oper, whose answer comes
 * back through RateSelectCallback. Position 0 is a placeholder, and choosing it zeroes the
 * repayment and arrival texts.
 */
package com.daldetec.loan.v3.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.daldetec.loan.R;
import com.daldetec.loan.model.Rates;

class RateSelectListener implements AdapterView.OnItemSelectedListener {
    final V3WithdrawalsActivity activity;

    RateSelectListener(V3WithdrawalsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
        // The placeholder exists because WithdrawalInitListener inserts an empty Rates at index 0
        // of every list.
        if (position == 0) { //选择请选择
            activity.repaymentText.setText("0");
            activity.arrivalText.setText("0");
            return;
        }
        // 取选项位置，Item为0是请选择，不应当再取Item，否则得到的是List[0],也就是【请选择】
        Rates rates = (Rates) parent.getAdapter().getItem(position);
        String amountStr = activity.amountEdit.getText().toString();
        // With no amount typed, the selection stays but nothing is calculated.
        if (TextUtils.isEmpty(amountStr)) {
            return;
        }
        double amount;
        try {
            amount = Double.parseDouble(amountStr);
        } catch (NumberFormatException e) { // e.g. only "." typed so far
            amount = 0;
        }
        // Zero, negative or unparsable input ("." becomes 0) is rejected and the spinner is reset
        // to the placeholder, which leads back to the position-0 branch above.
        if (amount <= 0) {
            activity.utils.showToast("请输入有效的金额");
            activity.rateSpinner.setSelection(0);
            return;
        }

        // 加赔类型
        int payType = 0;
        // Quick loans read initQuickPay and others read initPay, with the same mapping: 0 means
        // use the radio group, 1 gives pay type 1, 2 gives pay type 0, and any other value gives
        // -1. For example, initPay 2 sends "0" without looking at the radio buttons.
        if (activity.isQuickLoan()) { // 快款
            if (activity.initQuickPay == 0) { //选择
                int checkedId = activity.appreciationGroup.getCheckedRadioButtonId();

                // The hidden radio button means no choice has been made yet, so calculation is
                // stopped with a prompt. An unknown checked id, including -1 when nothing is
                // checked, maps to pay type -1.
                if (checkedId == R.id.hide_appreciation) {
                    activity.utils.showToast("请选择增值服务类型");
                    return;
                } else if (checkedId == R.id.radio_appreciation) {
                    payType = 1;
                } else if (checkedId == R.id.radio_no_appreciation) {
                    payType = 0;
                } else {
                    payType = -1;
                }
            } else if (activity.initQuickPay == 1) { //初始选中拾赏
                payType = 1;
            } else if (activity.initQuickPay == 2) { //初始选中公益
                payType = 0;
            } else {
                payType = -1;
            }
        } else {
            if (activity.initPay == 0) { //选择
                int checkedId = activity.appreciationGroup.getCheckedRadioButtonId();

                if (checkedId == R.id.hide_appreciation) {
                    activity.utils.showToast("请选择增值服务类型");
                    return;
                } else if (checkedId == R.id.radio_appreciation) {
                    payType = 1;
                } else if (checkedId == R.id.radio_no_appreciation) {
                    payType = 0;
                } else {
                    payType = -1;
                }
            } else if (activity.initPay == 1) { //初始选中拾赏
                payType = 1;
            } else if (activity.initPay == 2) { //初始选中公益
                payType = 0;
            } else {
                payType = -1;
            }
        }
        activity.utils.log("加赔", payType + "");
        // The pay type is sent as a string (payType 1 becomes "1"); every other argument comes
        // straight from the selected Rates.
        activity.javascriptManager.oper(amountStr, rates.getMonth(), rates.getYearRate(), rates.getHandRate(),
                rates.getPayRate(), rates.getPayType(), payType + "", rates.getFenQiType(),
                new RateSelectCallback(this));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
