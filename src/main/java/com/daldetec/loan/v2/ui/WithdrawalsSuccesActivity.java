/*
 * Shows a read-only summary from four string extras (amount, months, repayment and arrival), each
 * placed into its label format. The done button just finishes.
 */
package com.daldetec.loan.v2.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.daldetec.loan.R;
import com.daldetec.loan.ui.BaseActivity;

/**
 * The borrowing was accepted: amount, term, monthly repayment and the amount paid out.
 */
public class WithdrawalsSuccesActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ppd_activity_withdrawals_success);
        initViews();
        setTitleText("借款成功");
        show(R.id.success_amount, "借款金额：%s 元", "amount");
        show(R.id.success_months, "借款期限：%s 个月", "months");
        show(R.id.success_repayment, "每期还款：%s 元", "repayment");
        show(R.id.success_arrival, "预计到账：%s 元", "arrival");
        findViewById(R.id.success_done_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void show(int viewId, String format, String extra) {
        // A missing extra becomes an empty string, so the label still shows with a blank value,
        // for example 借款金额： 元.
        String value = getIntent().getStringExtra(extra);
        ((TextView) findViewById(viewId)).setText(String.format(format, value == null ? "" : value));
    }
}
