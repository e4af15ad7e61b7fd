/*
 * Supplies the fixed tag that the TagRequestFilter base matches requests against; getFilterTag is
 * declared @NonNull, so the tag given here should not be null.
 */
package com.daldetec.loan.ESB;

import android.support.annotation.NonNull;

import com.daldetec.loan.utils.TagRequestFilter;

/**
 * Selects the client's requests with the given tag.
 */
class CancelFilter extends TagRequestFilter {

    final ApiClient client;
    final String tag;

    CancelFilter(ApiClient client, String tag) {
        this.client = client;
        this.tag = tag;
    }

    @NonNull
    @Override
    public Object getFilterTag() {
        return tag;
    }
}
