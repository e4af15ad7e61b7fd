/*
 * Drives the school search box. Empty text hides the result list and the clear button. Any other
 * text shows both and runs the adapter's filter on the current text. Only onTextChanged does work.
 */
package com.daldetec.loan.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class SchoolSearchWatcher implements TextWatcher {

    final SchoolChoiceActivity activity;

    SchoolSearchWatcher(SchoolChoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // isEmpty covers both null and zero-length text, so clearing the field resets the view
        // without running the filter.
        if (TextUtils.isEmpty(s)) {
            activity.searchResultList.setVisibility(View.GONE);
            activity.clearSearchButton.setVisibility(View.GONE);
        } else {
            activity.clearSearchButton.setVisibility(View.VISIBLE);
            activity.searchResultList.setVisibility(View.VISIBLE);
            activity.schoolAdapter.getFilter().filter(s);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
