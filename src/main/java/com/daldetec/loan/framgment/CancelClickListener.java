/*
 * Closes the location panel on tap. Allowing state loss lets the dismiss go through even after the
 * host has saved its instance state.
 */
package com.daldetec.loan.framgment;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final LocationChoosePanel panel;

    CancelClickListener(LocationChoosePanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        panel.dismissAllowingStateLoss();
    }
}
