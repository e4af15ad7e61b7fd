/*
 * Fills AccountFragment's name and mobile labels from the userInfoUrl answer and saves both values
 * in userStore.
 */
package com.daldetec.loan.v3.fragment;

import com.daldetec.loan.listenter.ResponseListener;

import org.json.JSONObject;

/** The user's name and mobile (userInfoUrl Content Name, Mobile), kept in UserStore and shown. */
class UserProfileCallback implements ResponseListener {
	final AccountFragment fragment;

	UserProfileCallback(AccountFragment fragment) {
		this.fragment = fragment;
	}

	@Override public void onResult(int code, String body) {
		fragment.loadingDialog.dismiss();
		try {
			JSONObject content = new JSONObject(body).optJSONObject("Content");
			// Nothing is stored or shown unless the code is 0, Content exists, and the fragment is
			// still attached.
			if (code != 0 || content == null || !fragment.isAdded()) {
				return;
			}
			String name = content.optString("Name");
			String mobile = content.optString("Mobile");
			fragment.userStore.putString("name", name);
			fragment.userStore.putString("mobile", mobile);
			// A Name of X shows as "Hi,X", with no space after the comma.
			fragment.nameText.setText(String.format("Hi,%s", name));
			fragment.mobileText.setText(mobile);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
