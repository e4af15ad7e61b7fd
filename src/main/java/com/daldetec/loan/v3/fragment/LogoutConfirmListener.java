/*
 * A dialog button handler that logs out through LoanFacade and then finishes the activity.
 */
package com.daldetec.loan.v3.fragment;

import android.app.Activity;
import android.content.DialogInterface;

import com.daldetec.loan.LoanFacade;

/** Confirmed logout: the session and polling end and the SDK closes. */
class LogoutConfirmListener implements DialogInterface.OnClickListener {
	final AccountFragment fragment;

	LogoutConfirmListener(AccountFragment fragment) {
		this.fragment = fragment;
	}

	@Override public void onClick(DialogInterface dialog, int which) {
		Activity activity = fragment.getActivity();
		// A detached fragment has no activity to pass as the context, so the click is ignored.
		if (activity == null) {
			return;
		}
		LoanFacade.getInstance().logout(activity);
		activity.finish();
	}
}
