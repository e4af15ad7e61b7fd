/*
 * Handles the manual review status answer. It dismisses MainFragment's loading dialog, then copies
 * ManualAuthStatus into the fragment and into userStore.
 */
package com.daldetec.loan.v3.fragment;

import com.daldetec.loan.listenter.ResponseListener;

import org.json.JSONObject;

/**
 * Manual review status (authStatusUrl Content ManualAuthStatus: 2 in review, 5 passed), kept in
 * the fragment and in UserStore ("manuakky").
 */
class AuthStatusCallback implements ResponseListener {
	final MainFragment mainFragment;

	AuthStatusCallback(MainFragment mainFragment) {
		this.mainFragment = mainFragment;
	}

	@Override public void onResult(int code, String body) {
		mainFragment.loadingDialog.dismiss();
		try {
			JSONObject content = new JSONObject(body).optJSONObject("Content");
			// A non-zero code or missing Content keeps the previous status, and so does a body
			// that fails to parse, which is only logged. A missing field inside Content stores -1.
			if (code == 0 && content != null) {
				mainFragment.manualAuthStatus = content.optInt("ManualAuthStatus", -1);
				mainFragment.userStore.putInt("manuakky", mainFragment.manualAuthStatus);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
