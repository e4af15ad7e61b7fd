/*
 * A fastjson TypeReference subclass whose generic superclass carries
 * BaseResponse<OtherFeatureStatus> for parsing.
 */
package com.daldetec.loan.v3.fragment;

import com.alibaba.fastjson.TypeReference;
import com.daldetec.loan.model.BaseResponse;
import com.daldetec.loan.model.OtherFeatureStatus;

/** fastjson type of the otherFeatureUrl answer. */
class OtherFeatureTypeReference extends TypeReference<BaseResponse<OtherFeatureStatus>> {

	/**
	 * The callback argument is not kept; the type comes from the class declaration alone.
	 */
	OtherFeatureTypeReference(OtherFeatureCallback callback) {
	}
}
