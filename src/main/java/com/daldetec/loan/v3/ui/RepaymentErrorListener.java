/*
 * Network-failure handler for repayment requests: it prints the Volley error, closes the loading
 * dialog and reports the failure to RepaymentActivity with a null argument.
 */
package com.daldetec.loan.v3.ui;

import com.android.volley.VolleyError;
import com.daldetec.loan.listenter.ErrorListener;

class RepaymentErrorListener implements ErrorListener {
    final RepaymentActivity activity;

    RepaymentErrorListener(RepaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void error(VolleyError error) {
        error.printStackTrace();
        activity.loadingDialog.close();
        activity.onRequestFailed(null);
    }
}
