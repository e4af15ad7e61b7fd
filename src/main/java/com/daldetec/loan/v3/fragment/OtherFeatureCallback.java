/*
 * Parses the reply into BaseResponse<OtherFeatureStatus> through a type reference and, on status 0
 * with data, passes both flags to the AccountFragment setters. Any other reply, or a parse
 * exception, leaves the restored visibility unchanged.
 */
package com.daldetec.loan.v3.fragment;

import com.alibaba.fastjson.JSON;
import com.daldetec.loan.listenter.ResponseListener;
import com.daldetec.loan.model.BaseResponse;
import com.daldetec.loan.model.OtherFeatureStatus;

class OtherFeatureCallback implements ResponseListener {

	private final AccountFragment fragment;

	OtherFeatureCallback(AccountFragment accountFragment) {
		this.fragment = accountFragment;
	}

	@Override
	public void onResult(int status, String result) {
		try {
			BaseResponse<OtherFeatureStatus> response = JSON.parseObject(result,new OtherFeatureTypeReference(this).getType());
			if (response.status == 0 && response.data != null) {
				fragment.setCouponVisible(response.data.isShowCoupon);
				fragment.setOtherFeatureVisible(response.data.isShowOtherFeature);
			}
		} catch (Exception e) {
		}
	}

}
