/*
 * Reads the order number after dismissing, so ConfirmDialog has to keep it past dismiss.
 * payRepaymentOrder then records it for the final submit.
 */
package com.daldetec.loan.v3.ui;

import android.view.View;

/**
 * Confirmed: the card is charged for the order.
 */
class RepaymentConfirmClickListener implements View.OnClickListener {
    final RepaymentConfirmListener owner;

    RepaymentConfirmClickListener(RepaymentConfirmListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        RepaymentActivity activity = owner.activity;
        activity.confirmDialog.dismiss();
        activity.payRepaymentOrder(activity.confirmDialog.getOrderNumber());
    }
}
