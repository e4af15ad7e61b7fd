/*
 * Subclassing TypeReference keeps the full generic type at run time, so fastjson can parse the
 * nested map of lists into it.
 */
package com.daldetec.loan;

import com.alibaba.fastjson.TypeReference;
import com.daldetec.loan.model.BaseResponse;

import java.util.ArrayList;
import java.util.HashMap;

/** fastjson type of the register banners answer: channel to image URLs. */
class BannerTypeReference extends TypeReference<BaseResponse<HashMap<String, ArrayList<String>>>> {

    BannerTypeReference(BannerResponseListener listener) {
    }
}
