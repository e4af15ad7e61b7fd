/*
 * Empties the fragment's email field when its clear control is tapped, so the user can type the
 * address again.
 */
package com.daldetec.loan.framgment;

import android.view.View;

class ClearEmailClickListener implements View.OnClickListener {
    final PersonalInfoOtherFragment fragment;

    ClearEmailClickListener(PersonalInfoOtherFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.emailEdit.setText("");
    }
}
