/*
 * Loads the withdrawal screen's setup: initial pay modes, defaults, four rate lists (quick and
 * normal loans, with and without the value-added option) and the URL for JavascriptManager. It
 * stores all of these on V3WithdrawalsActivity, points the rate spinner at a one-item placeholder
 * list and asks the activity to refresh its pay and rate views. Other listeners treat a null
 * ratesAdapter as not yet initialised, and this is where that field is set.
 */
package com.daldetec.loan.v3.ui;

import com.alibaba.fastjson.JSON;
import com.daldetec.loan.common.JavascriptManager;
import com.daldetec.loan.adapter.RatesAdapter;
import com.daldetec.loan.listenter.ResponseListener;
import com.daldetec.loan.model.Rates;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class WithdrawalInitListener implements ResponseListener {
    final V3WithdrawalsActivity activity;

    WithdrawalInitListener(V3WithdrawalsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int responseType, String json) {
        activity.loadingDialog.close();
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (responseType == 0) {
                // A missing key throws JSONException, which aborts the rest of the setup with the
                // parse-failure toast and leaves ratesAdapter null.
                activity.initPay = jsonObject.getInt("InitPay");
                activity.initQuickPay = jsonObject.getInt("InitQuickPay");
                activity.payDefault = jsonObject.getInt("PayDefault");
                activity.quickPayDefault = jsonObject.getInt("QuickPayDefault");
                activity.quickRates = JSON.parseArray(jsonObject.getString("QuickRates"), Rates.class);
                activity.quickPayRates = JSON.parseArray(jsonObject.getString("QuickPayRates"), Rates.class);
                activity.rates = JSON.parseArray(jsonObject.getString("Rates"), Rates.class);
                activity.payRates = JSON.parseArray(jsonObject.getString("PayRates"), Rates.class);
                String url = jsonObject.getString("RateHtmlUrl");
                // An empty Rates at index 0 of each list serves as the "please choose" entry, so
                // real rates start at position 1; RateSelectListener relies on this.
                activity.quickRates.add(0, new Rates());
                activity.quickPayRates.add(0, new Rates());
                activity.rates.add(0, new Rates());
                activity.payRates.add(0, new Rates());
                activity.javascriptManager = new JavascriptManager(activity, url);

                // Until a value-added option is chosen, the spinner shows only this placeholder
                // list, and WithdrawalTypeListener swaps in a real one.
                activity.emptyRates = new ArrayList<>();
                activity.emptyRates.add(new Rates());
                activity.ratesAdapter = new RatesAdapter(activity, activity.emptyRates);
                activity.rateSpinner.setAdapter(activity.ratesAdapter);

                activity.updatePayViews();
                activity.updateRateViews();
            } else {
                activity.utils.showToast(jsonObject.getString("message"));
            }
        } catch (JSONException e) {
            activity.utils.showToast("数据解析失败...");
        }
    }
}
