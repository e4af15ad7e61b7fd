/*
 * Refreshes the repayment list when the repayment success dialog is cancelled, reaching the screen
 * through the owning RepaymentSuccessListener's activity field.
 */
package com.daldetec.loan.v3.ui;

import android.content.DialogInterface;

class RepaymentSuccessCancelListener implements DialogInterface.OnCancelListener {
    final RepaymentSuccessListener owner;

    RepaymentSuccessCancelListener(RepaymentSuccessListener owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        owner.activity.refreshRepayments();
    }
}
