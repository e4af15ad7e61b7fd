/*
 * Copies HasCity, HasMarriage and HasId from a profile status answer into MainFragment and into
 * userStore under hasCity, hasMarriage and hasId.
 */
package com.daldetec.loan.v3.fragment;

import com.daldetec.loan.listenter.ResponseListener;

import org.json.JSONObject;

/**
 * Profile steps done (profileStatusUrl Content HasCity, HasMarriage, HasId: 1 done, 0 missing),
 * kept in the fragment and in UserStore.
 */
class ProfileStatusCallback implements ResponseListener {
	final MainFragment mainFragment;

	ProfileStatusCallback(MainFragment mainFragment) {
		this.mainFragment = mainFragment;
	}

	@Override public void onResult(int code, String body) {
		try {
			JSONObject content = new JSONObject(body).optJSONObject("Content");
			// A failure code or missing Content returns early, so both the fragment fields and the
			// stored values keep their old values.
			if (code != 0 || content == null) {
				return;
			}
			// A field absent from Content becomes -1, the unknown state, and that -1 is stored
			// too.
			mainFragment.cityStatus = content.optInt("HasCity", -1);
			mainFragment.marriageStatus = content.optInt("HasMarriage", -1);
			mainFragment.idStatus = content.optInt("HasId", -1);
			mainFragment.userStore.putInt("hasCity", mainFragment.cityStatus);
			mainFragment.userStore.putInt("hasMarriage", mainFragment.marriageStatus);
			mainFragment.userStore.putInt("hasId", mainFragment.idStatus);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
