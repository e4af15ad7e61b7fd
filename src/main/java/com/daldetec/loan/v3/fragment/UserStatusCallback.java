/*
 * Fills MainFragment's amount and repayment views from the loaded user info, keeps availableAmount
 * on the fragment for later use, then loads the channel background image.
 */
package com.daldetec.loan.v3.fragment;

import com.daldetec.loan.common.UserInfoLoader;
import com.daldetec.loan.utils.ChannelUtils;

import org.json.JSONObject;

import java.util.Locale;

/** Shows the user's amounts and the next repayment on the loan home. */
class UserStatusCallback implements UserInfoLoader.Callback {
	final MainFragment mainFragment;

	UserStatusCallback(MainFragment mainFragment) {
		this.mainFragment = mainFragment;
	}

	@Override public void onLoaded(JSONObject content) {
		if (!mainFragment.isAdded()) {
			return;
		}
		mainFragment.availableAmount = content.optDouble("AvailableAmount", 0);
		mainFragment.userAmountText.setText(format(mainFragment.availableAmount));
		mainFragment.maxAmountText.setText("总额度 " + format(content.optDouble("MaxAmount", 0)) + " 元");
		double repayment = content.optDouble("RepaymentAmount", 0);
		// Only a positive RepaymentAmount shows a date and an amount. Zero or a missing value
		// clears both and shows the no-repayment label.
		if (repayment > 0) {
			mainFragment.repaymentDateLabel.setText("最近还款日");
			mainFragment.repaymentDateText.setText(content.optString("RepaymentDate"));
			mainFragment.repaymentAmountText.setText(format(repayment) + " 元");
		} else {
			mainFragment.repaymentDateLabel.setText("暂无待还款");
			mainFragment.repaymentDateText.setText("");
			mainFragment.repaymentAmountText.setText("");
		}
		ChannelUtils.loadChannelImage(mainFragment.backgroundImage, 0);
	}

	static String format(double amount) {
		// Locale.CHINA keeps a dot as the decimal separator on any device locale. For example,
		// 1234.5 gives 1234.50, with no grouping.
		return String.format(Locale.CHINA, "%.2f", amount);
	}
}
