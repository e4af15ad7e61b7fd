/*
 * Click handler that reads CustomDialogFragment's positiveListener at click time and calls it with
 * the fragment's dialog and BUTTON_POSITIVE; the dialog closes even when there is no listener.
 */
package com.daldetec.loan.custom.view;

import android.content.DialogInterface;
import android.view.View;

/**
 * The positive button: hands the click to the listener given with its text, then closes the dialog.
 */
class PositiveClickListener implements View.OnClickListener {
    final CustomDialogFragment fragment;

    PositiveClickListener(CustomDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.positiveListener != null) {
            fragment.positiveListener.onClick(fragment.getDialog(), DialogInterface.BUTTON_POSITIVE);
        }
        // dismissAllowingStateLoss avoids an exception when the click arrives after the fragment's
        // state has been saved.
        fragment.dismissAllowingStateLoss();
    }
}
