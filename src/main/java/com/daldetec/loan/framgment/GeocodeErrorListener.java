/*
 * Volley error handler for the reverse geocoding request. It only logs the error under the
 * geocoder tag, so the region field keeps its value and nothing is shown to the user.
 */
package com.daldetec.loan.framgment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.daldetec.loan.log.LoanLogger;

/**
 * A failed reverse lookup leaves the region for the user to choose.
 */
class GeocodeErrorListener implements Response.ErrorListener {
    final PersonalInfoOtherFragment fragment;

    GeocodeErrorListener(PersonalInfoOtherFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // String.valueOf turns a null error into the text null, so logging still works.
        LoanLogger.debug("geocoder", String.valueOf(error));
    }
}
