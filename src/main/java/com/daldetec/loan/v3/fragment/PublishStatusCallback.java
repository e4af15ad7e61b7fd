/*
 * Handles the loan-check reply for MainFragment. On status 0 it copies five fields from
 * Content.Result into the fragment, then branches on IsPublish. A value of -1 shows a
 * network-failure message, any other value except 1 shows the server's message, and 1 gives the
 * bind, photo, face and manual statuses to AuthFlowManager and starts it. On any other status it
 * shows ResultMessage, first opening the real-name screen when CodeMsg matches the given code.
 */
package com.daldetec.loan.v3.fragment;

import com.daldetec.loan.common.AuthFlowManager;
import com.daldetec.loan.listenter.ResponseListener;
import com.daldetec.loan.v2.ui.RealNameAuthenticationActivity;

import org.json.JSONException;
import org.json.JSONObject;

class PublishStatusCallback implements ResponseListener {
	final MainFragment mainFragment;

	PublishStatusCallback(MainFragment mainFragment) {
		this.mainFragment = mainFragment;
	}

	@Override public void onResult(int status, String result) {
		JSONObject resultObj;
		try {
			// The dialog is dismissed before parsing, so it closes even when the JSON throws.
			mainFragment.loadingDialog.dismiss();
			resultObj = new JSONObject(result);
			if (status == 0) {
				JSONObject content = resultObj.getJSONObject("Content");
				JSONObject resultContent = content.getJSONObject("Result");
				mainFragment.publishStatus = resultContent.getInt("IsPublish");

				mainFragment.publishMessage = resultContent.getString("IsNotPublishMsg");

				mainFragment.bindStatus = resultContent.getInt("BindStatus");

				mainFragment.photoStatus = resultContent.getInt("PhotoStatus");

				mainFragment.faceAuthStatus = resultContent.getInt("FaceAuthStatus");
				if (mainFragment.publishStatus == -1) {
					mainFragment.appUtils.showMessage("网络请求失败，请稍后重试");
				} else if (mainFragment.publishStatus != 1) {
					mainFragment.appUtils.showMessage(mainFragment.publishMessage);
				} else {
					AuthFlowManager.getInstance().setStatus(mainFragment.bindStatus, mainFragment.photoStatus, mainFragment.faceAuthStatus,
							mainFragment.manualAuthStatus);
					AuthFlowManager.getInstance().start(mainFragment.getActivity());
				}
			} else {
				JSONObject data = resultObj.optJSONObject("Content");
				// optJSONObject returns null when Content is missing, and the null check guards
				// it; the code is compared ignoring case.
				if (data != null && "usmg-0002-0003".equalsIgnoreCase(data.optString("CodeMsg"))) {
					RealNameAuthenticationActivity.start(mainFragment.getActivity(), "from_main");
				}
				mainFragment.appUtils.showMessage(resultObj.getString("ResultMessage"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
