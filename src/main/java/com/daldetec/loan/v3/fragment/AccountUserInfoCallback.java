/*
 * Fills the account page's two amount labels from the loaded user info, formatted to two decimals
 * by UserStatusCallback.format.
 */
package com.daldetec.loan.v3.fragment;

import com.daldetec.loan.common.UserInfoLoader;

import org.json.JSONObject;

/** Shows the available and the total amount on the account page. */
class AccountUserInfoCallback implements UserInfoLoader.Callback {
	final AccountFragment fragment;

	AccountUserInfoCallback(AccountFragment fragment) {
		this.fragment = fragment;
	}

	@Override public void onLoaded(JSONObject content) {
		// Nothing is touched when the fragment was detached before the data arrived.
		if (!fragment.isAdded()) {
			return;
		}
		// A missing field shows as 0.00.
		fragment.amountText.setText(UserStatusCallback.format(content.optDouble("AvailableAmount", 0)));
		fragment.maxAmountText.setText(UserStatusCallback.format(content.optDouble("MaxAmount", 0)));
	}
}
