/*
 * Handles the button of the repayment success dialog: the dialog is dismissed first, then the
 * owning listener's activity reloads its repayments.
 */
package com.daldetec.loan.v3.ui;

import android.content.DialogInterface;

class RepaymentSuccessClickListener implements DialogInterface.OnClickListener {
    final RepaymentSuccessListener owner;

    RepaymentSuccessClickListener(RepaymentSuccessListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.activity.refreshRepayments();
    }
}
