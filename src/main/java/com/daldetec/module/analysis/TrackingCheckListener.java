/*
 * Handles the answer of the tracking check. Both uploadEnabled and the ready flag are set from the
 * result, and the next upload is scheduled only when tracking is on.
 */
package com.daldetec.module.analysis;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * Answer of the tracking check: Result 0 turns tracking on (events are kept and the stored ones
 * uploaded on the timer), anything else turns it off.
 */
class TrackingCheckListener implements Response.Listener<JSONObject> {

    @Override
    public void onResponse(JSONObject response) {
        Analytics.log("tracking check >> " + response);
        // optInt with -1 makes a missing or non-numeric Result count as off, never as 0.
        boolean on = response.optInt("Result", -1) == 0;
        Analytics.getInstance().uploadEnabled.set(on);
        Analytics.setReady(on);
        if (on) {
            // The timer starts only after both flags are on, so the scheduled upload sees tracking
            // enabled.
            Analytics.getInstance().scheduleNextUpload();
        }
    }
}
