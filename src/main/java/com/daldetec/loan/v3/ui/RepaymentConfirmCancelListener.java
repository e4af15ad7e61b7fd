/*
 * Cancel button of the repayment confirm dialog: closes it and shows a toast, and nothing is
 * charged from this button.
 */
package com.daldetec.loan.v3.ui;

import android.view.View;

class RepaymentConfirmCancelListener implements View.OnClickListener {
    final RepaymentConfirmListener owner;

    RepaymentConfirmCancelListener(RepaymentConfirmListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.activity.confirmDialog.dismiss();
        owner.activity.utils.showToast("已取消还款");
    }
}
