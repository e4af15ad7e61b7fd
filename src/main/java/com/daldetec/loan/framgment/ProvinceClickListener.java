/*
 * Opens the fragment's location chooser when the province row is tapped.
 */
package com.daldetec.loan.framgment;

import android.view.View;

class ProvinceClickListener implements View.OnClickListener {
    final PersonalInfoOtherFragment fragment;

    ProvinceClickListener(PersonalInfoOtherFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.openLocationChooser();
    }
}
