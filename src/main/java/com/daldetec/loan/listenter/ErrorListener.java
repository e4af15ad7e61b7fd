/*
 * Called with Volley's error when a gateway request fails, as HttpModule and the fragment
 * listeners use it.
 */
package com.daldetec.loan.listenter;

import com.android.volley.VolleyError;

public interface ErrorListener {
    void error(VolleyError error);
}
