/*
 * Resets the withdrawal screen's rate choice whenever the typed amount changes, so a rate result
 * worked out for an older amount is not left selected. Emptying the field clears the shown amounts
 * instead.
 */
package com.daldetec.loan.v3.ui;

import android.text.Editable;
import android.text.TextWatcher;

class AmountTextWatcher implements TextWatcher {
    final V3WithdrawalsActivity activity;

    AmountTextWatcher(V3WithdrawalsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any non-empty text moves the spinner back to placeholder position 0. RateSelectListener
        // answers that position by setting the repayment and arrival texts to "0".
        if (s.length() > 0) {
            if (activity.rateSpinner.getSelectedItemPosition() != 0) {
                // 设置用户选择为第一项【请选择】
                activity.rateSpinner.setSelection(0);
            }

            if (activity.ratesAdapter == null) { // 没有初始化
                return;
            }
        } else {
            // 清空金额
            activity.clearAmounts();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
