/*
 * Builds a title-less repayment confirmation dialog whose texts and button listeners come from
 * setter calls. onCreate reads the fields once, when the dialog is first shown, so every setter
 * must run before show(); later changes do not reach the views. setOrderNumber and setRepayAmount
 * both write the order number, so when both run, the later call decides what is displayed and
 * returned.
 */
package com.daldetec.loan.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.daldetec.loan.R;

import java.util.Locale;

/**
 * Asks to confirm a card repayment: what is repaid, the amount, the card and the order number.
 */
public class ConfirmDialog extends Dialog {
    private String bankAccountId;
    private String repayInfo;
    private String orderNumber;
    private double repayAmount;
    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;

    public ConfirmDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView; Android rejects window
        // features requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ppd_dialog_repay_confirm);
        ((TextView) findViewById(R.id.confirm_repay_info)).setText(repayInfo);
        ((TextView) findViewById(R.id.confirm_amount)).setText(String.format(Locale.CHINA, "还款金额：%.2f 元", repayAmount));
        ((TextView) findViewById(R.id.confirm_bank_account)).setText("还款银行卡：" + bankAccountId);
        ((TextView) findViewById(R.id.confirm_order)).setText("订单号：" + orderNumber);
        // A listener still null at this point leaves its button doing nothing when tapped, so both
        // listeners belong before show().
        findViewById(R.id.confirm_ok_btn).setOnClickListener(confirmListener);
        findViewById(R.id.confirm_cancel_btn).setOnClickListener(cancelListener);
    }

    public void setBankAccountId(String bankAccountId) {
        this.bankAccountId = bankAccountId;
    }

    public void setRepayInfo(String repayInfo) {
        this.repayInfo = repayInfo;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    /**
     * Returns whichever order number was written last, by setOrderNumber or by the txSn of
     * setRepayAmount.
     */
    public String getOrderNumber() {
        return orderNumber;
    }

    /**
     * The amount is shown with two decimals, so 1234.5 appears as 1234.50. txSn replaces any order
     * number set earlier.
     */
    public void setRepayAmount(double repayAmount, String txSn) {
        this.repayAmount = repayAmount;
        this.orderNumber = txSn;
    }

    public void setOnConfirmClickListener(View.OnClickListener listener) {
        this.confirmListener = listener;
    }

    public void setOnCancelClickListener(View.OnClickListener listener) {
        this.cancelListener = listener;
    }
}
