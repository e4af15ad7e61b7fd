/*
 * Handles a network failure for the profile status request by dismissing the loading dialog; no
 * status is changed.
 */
package com.daldetec.loan.v3.fragment;

import com.android.volley.VolleyError;
import com.daldetec.loan.listenter.ErrorListener;

/** The profile steps stay as cached; taps wait while they are unknown (-1). */
class ProfileStatusErrorListener implements ErrorListener {
	final MainFragment mainFragment;

	ProfileStatusErrorListener(MainFragment mainFragment) {
		this.mainFragment = mainFragment;
	}

	@Override public void error(VolleyError error) {
		mainFragment.loadingDialog.dismiss();
	}
}
