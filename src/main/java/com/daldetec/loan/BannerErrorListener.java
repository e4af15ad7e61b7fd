/*
 * Volley error listener for the register banners request; it only logs the failure at debug level
 * and changes no state.
 */
package com.daldetec.loan;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/** A failed banner request leaves the cached banners as they were. */
class BannerErrorListener implements Response.ErrorListener {

    final LoanFacade facade;

    BannerErrorListener(LoanFacade facade) {
        this.facade = facade;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.d(">>", "QUERY_REGISTER_BANNERS error", error);
    }
}
