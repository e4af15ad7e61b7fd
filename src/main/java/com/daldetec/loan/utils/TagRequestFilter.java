/*
 * Base Volley RequestFilter that selects requests to cancel. Subclasses supply a tag, and a
 * request matches when its tag equals that tag, unless its URL is on RequestCancelUtils' white
 * list.
 */
package com.daldetec.loan.utils;

import android.support.annotation.NonNull;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.daldetec.loan.log.LoanLogger;

public abstract class TagRequestFilter implements RequestQueue.RequestFilter {

    @NonNull
    public abstract Object getFilterTag();

    @Override
    public boolean apply(Request<?> request) {
        LoanLogger.d("VolleyRequestFilter", "### " + toString());
        String url = request.getUrl();
        // White-listed URLs are checked first and are never cancelled, whatever their tag.
        if (RequestCancelUtils.isWhiteUrl(url)) {
            LoanLogger.d("VolleyRequestFilter", String.format("### DO NOT cancel white request : [url -> %s]", url));
            return false;
        }
        // equals is called on the filter tag, so a request with a null tag simply does not match.
        boolean tagIntersect = getFilterTag().equals(request.getTag());
        if (tagIntersect) {
            LoanLogger.d("VolleyRequestFilter", String.format("### DO cancel request : [url -> %s]", url));
        }
        return tagIntersect;
    }
}
