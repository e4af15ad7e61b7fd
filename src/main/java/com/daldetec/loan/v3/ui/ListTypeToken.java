/*
 * Gives fastjson the full generic type BaseResponse<ArrayList<Repayment>> for a repayment list,
 * and keeps a RepaymentRecordListener next to it.
 */
package com.daldetec.loan.v3.ui;

import com.alibaba.fastjson.TypeReference;
import com.daldetec.loan.model.BaseResponse;
import com.daldetec.loan.model.Repayment;

import java.util.ArrayList;

class ListTypeToken extends TypeReference<BaseResponse<ArrayList<Repayment>>> {
    final RepaymentRecordListener listener;

    ListTypeToken(RepaymentRecordListener listener) {
        this.listener = listener;
    }
}
