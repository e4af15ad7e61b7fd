/*
 * Reports every touch event as handled by the view it is attached to.
 */
package com.daldetec.loan.framgment;

import android.view.MotionEvent;
import android.view.View;

/**
 * Swallows drags on the panel's scroller, so the step changes only through the lists and the
 * previous button.
 */
class PanelTouchListener implements View.OnTouchListener {
    final LocationChoosePanel panel;

    PanelTouchListener(LocationChoosePanel panel) {
        this.panel = panel;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes each event, ACTION_DOWN included, so no part of the gesture
        // reaches the view's own touch handling.
        return true;
    }
}
