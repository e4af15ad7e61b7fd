/*
 * Parses the coupon-list response with fastjson into a BaseResponse typed by CouponListTypeToken
 * and hands its data list to CouponActivity. Any other status shows the server message.
 */
package com.daldetec.loan.v3.ui;

import com.alibaba.fastjson.JSON;
import com.daldetec.loan.listenter.ResponseListener;
import com.daldetec.loan.model.BaseResponse;

import java.util.List;

class CouponListListener implements ResponseListener {
    final CouponActivity activity;

    CouponListListener(CouponActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int result, String body) {
        try {
            final BaseResponse response = JSON.parseObject(
                    body, new CouponListTypeToken(this).getType());
            // Both status 0 and 1 count as success. Exceptions are swallowed, so a malformed body
            // never calls onCouponListLoaded, while finally still closes the loading dialog.
            if (response.status == 0 || response.status == 1) {
                activity.onCouponListLoaded((List) response.data);
            } else {
                activity.utils.showErrorToast(response.message);
            }
        } catch (Exception ex) {
            // ignore
        } finally {
            activity.loadingDialog.close();
        }
    }
}
