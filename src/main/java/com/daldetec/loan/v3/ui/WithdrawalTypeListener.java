/*
 * Switches the rate spinner's list when the value-added choice changes. The value-added button
 * picks quickPayRates or payRates and the no-value-added button picks quickRates or rates,
 * depending on isQuickLoan; the hidden button goes back to the one-item placeholder list. A new
 * RatesAdapter is built only when the current one is not already showing the target list.
 */
package com.daldetec.loan.v3.ui;

import android.widget.RadioGroup;

import com.daldetec.loan.R;
import com.daldetec.loan.adapter.RatesAdapter;

class WithdrawalTypeListener implements RadioGroup.OnCheckedChangeListener {
    final V3WithdrawalsActivity activity;

    WithdrawalTypeListener(V3WithdrawalsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Until WithdrawalInitListener has created ratesAdapter, changes are ignored; the rate
        // lists are filled at that same point.
        if (activity.ratesAdapter == null) { // 没有初始化
            return;
        }
        if (checkedId == R.id.radio_appreciation) {
            if (activity.isQuickLoan()) {
                if (!activity.ratesAdapter.isShowing(activity.quickPayRates)) {
                    // Setting a new adapter puts the spinner back on the placeholder at position
                    // 0, so any earlier rate result is no longer selected.
                    activity.ratesAdapter = new RatesAdapter(activity, activity.quickPayRates);
                    activity.rateSpinner.setAdapter(activity.ratesAdapter);
                }
            } else {
                if (!activity.ratesAdapter.isShowing(activity.payRates)) {
                    activity.ratesAdapter = new RatesAdapter(activity, activity.payRates);
                    activity.rateSpinner.setAdapter(activity.ratesAdapter);
                }
            }
        } else if (checkedId == R.id.radio_no_appreciation) {
            if (activity.isQuickLoan()) {
                if (!activity.ratesAdapter.isShowing(activity.quickRates)) {
                    activity.ratesAdapter = new RatesAdapter(activity, activity.quickRates);
                    activity.rateSpinner.setAdapter(activity.ratesAdapter);
                }
            } else {
                if (!activity.ratesAdapter.isShowing(activity.rates)) {
                    activity.ratesAdapter = new RatesAdapter(activity, activity.rates);
                    activity.rateSpinner.setAdapter(activity.ratesAdapter);
                }
            }
        } else if (checkedId == R.id.hide_appreciation) {
            // Returning to the hidden choice restores the placeholder-only list, so no real rate
            // can be picked until an option is chosen again.
            if (!activity.ratesAdapter.isShowing(activity.emptyRates)) {
                activity.ratesAdapter = new RatesAdapter(activity, activity.emptyRates);
                activity.rateSpinner.setAdapter(activity.ratesAdapter);
            }
        }
    }
}
