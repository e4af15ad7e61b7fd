/*
 * Dismisses the loading dialog, then sets MainFragment's publishStatus and publishMessage from the
 * publish status answer.
 */
package com.daldetec.loan.v3.fragment;

import com.daldetec.loan.listenter.ResponseListener;

import org.json.JSONObject;

/** Whether the loan product is open (publishStatusUrl Content IsPublish, IsNotPublishMsg); -1 on failure. */
class PublishInfoCallback implements ResponseListener {
	final MainFragment mainFragment;

	PublishInfoCallback(MainFragment mainFragment) {
		this.mainFragment = mainFragment;
	}

	@Override public void onResult(int code, String body) {
		mainFragment.loadingDialog.dismiss();
		// publishStatus is reset first, so a bad code, missing Content or unparseable body all
		// leave -1. In those cases publishMessage keeps its old value.
		mainFragment.publishStatus = -1;
		try {
			JSONObject content = new JSONObject(body).optJSONObject("Content");
			if (code == 0 && content != null) {
				mainFragment.publishStatus = content.optInt("IsPublish", -1);
				mainFragment.publishMessage = content.optString("IsNotPublishMsg");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
