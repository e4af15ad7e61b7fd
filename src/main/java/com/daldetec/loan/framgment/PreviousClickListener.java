/*
 * Takes the location panel back from the city step to the province step when the previous button
 * is tapped.
 */
package com.daldetec.loan.framgment;

import android.view.View;

class PreviousClickListener implements View.OnClickListener {
    final LocationChoosePanel panel;

    PreviousClickListener(LocationChoosePanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        panel.showProvinceStep();
    }
}
