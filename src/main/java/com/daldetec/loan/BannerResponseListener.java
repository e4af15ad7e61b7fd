/*
 * Receives the banner query response, parses it with fastjson into a status and a map of string
 * lists, and hands the map to the facade's cacheBanners; any failure, including a response that is
 * not a JSONObject, is only logged.
 */
package com.daldetec.loan;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.daldetec.loan.model.BaseResponse;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

class BannerResponseListener implements Response.Listener {

    final LoanFacade facade;

    BannerResponseListener(LoanFacade facade) {
        this.facade = facade;
    }

    @Override
    public void onResponse(Object response) {
        handleBanners((JSONObject) response);
    }

    /** 处理服务端响应数据 */
    public void handleBanners(JSONObject response) {
        try {
            // 处理 banner
            Log.d(">>", response.toString());

            BaseResponse<HashMap<String, ArrayList<String>>> bannerResponse = JSON
                .parseObject(response.toString(), new BannerTypeReference(this).getType());

            // A null map with status 0 or 1 is replaced by an empty one so cacheBanners still
            // runs; any other status with no data caches nothing.
            if (bannerResponse.data == null
                    && (bannerResponse.status == 0
                    || bannerResponse.status == 1)) {
                bannerResponse.data = new HashMap<String, ArrayList<String>>(0);
            }

            if (bannerResponse.data != null) {
                facade.cacheBanners(bannerResponse.data);
            }
        } catch (Exception e) {
            Log.d(">>", "QUERY_REGISTER_BANNERS response error", e);
        }
    }

}
