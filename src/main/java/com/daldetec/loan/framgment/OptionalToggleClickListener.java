/*
 * Toggles the mobile-auth row each time the header is tapped. GONE also removes the row's space
 * from the layout.
 */
package com.daldetec.loan.framgment;

import android.view.View;

import com.daldetec.loan.R;

/**
 * The "more info" header folds and unfolds the mobile-auth row below it.
 */
class OptionalToggleClickListener implements View.OnClickListener {
    final PersonalInfoOtherFragment fragment;

    OptionalToggleClickListener(PersonalInfoOtherFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        View row = fragment.getView().findViewById(R.id.ll_personal_info_other_complete_more_info_mobile_auth);
        // Any state other than VISIBLE, including INVISIBLE, counts as folded and switches to
        // VISIBLE.
        row.setVisibility(row.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
