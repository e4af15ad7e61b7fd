/*
 * Loads repayment records by having fastjson parse the body with ListTypeToken into a
 * BaseResponse; status 0 hands its data to RepaymentActivity.onRecordsLoaded. Any other status,
 * and any exception during parsing, calls onRecordsLoaded with null, so each path ends in one
 * callback.
 */
package com.daldetec.loan.v3.ui;

import com.alibaba.fastjson.JSON;
import com.daldetec.loan.listenter.ResponseListener;
import com.daldetec.loan.model.BaseResponse;

import java.util.ArrayList;

class RepaymentRecordListener implements ResponseListener {
    final RepaymentActivity activity;

    RepaymentRecordListener(RepaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int resultCode, String json) {
        activity.loadingDialog.close();
        try {
            BaseResponse response = JSON.parseObject(json,
                    new ListTypeToken(this).getType());
            if (response.status == 0) {
                activity.onRecordsLoaded((ArrayList) response.data);
            } else {
                activity.onRecordsLoaded(null);
            }
        } catch (Exception e) {
            activity.loadingDialog.close();
            activity.onRecordsLoaded(null);
        }
    }
}
