/*
 * On a network failure for the review status, this only dismisses MainFragment's loading dialog
 * and leaves manualAuthStatus as it was.
 */
package com.daldetec.loan.v3.fragment;

import com.android.volley.VolleyError;
import com.daldetec.loan.listenter.ErrorListener;

class AuthStatusErrorListener implements ErrorListener {
	final MainFragment mainFragment;

	AuthStatusErrorListener(MainFragment mainFragment) {
		this.mainFragment = mainFragment;
	}

	@Override public void error(VolleyError error) {
		mainFragment.loadingDialog.dismiss();
	}
}
