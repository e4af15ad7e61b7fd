/*
 * Click handler that reads CustomDialogFragment's negativeListener at click time and calls it with
 * the fragment's dialog and BUTTON_NEGATIVE; the dialog closes even when there is no listener.
 */
package com.daldetec.loan.custom.view;

import android.content.DialogInterface;
import android.view.View;

/**
 * The negative button: hands the click to the listener given with its text, then closes the dialog.
 */
class NegativeClickListener implements View.OnClickListener {
    final CustomDialogFragment fragment;

    NegativeClickListener(CustomDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.negativeListener != null) {
            fragment.negativeListener.onClick(fragment.getDialog(), DialogInterface.BUTTON_NEGATIVE);
        }
        // dismissAllowingStateLoss avoids an exception when the click arrives after the fragment's
        // state has been saved.
        fragment.dismissAllowingStateLoss();
    }
}
