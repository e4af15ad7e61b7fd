/*
 * Gives fastjson the full generic type BaseResponse<ArrayList<CouponEntity>> to parse a coupon
 * list into, and keeps a CouponListListener next to it.
 */
package com.daldetec.loan.v3.ui;

import com.alibaba.fastjson.TypeReference;
import com.daldetec.loan.model.BaseResponse;
import com.daldetec.loan.model.CouponEntity;

import java.util.ArrayList;

class CouponListTypeToken extends TypeReference<BaseResponse<ArrayList<CouponEntity>>> {
    final CouponListListener listener;

    CouponListTypeToken(CouponListListener listener) {
        this.listener = listener;
    }
}
