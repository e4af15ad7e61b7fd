/*
 * WheelView calls onChanged with itself and the old and new positions.
 */
package com.oblavo.rookierobbing.widget.myinterface;

import com.oblavo.rookierobbing.widget.WheelView;

/**
 * Told when a WheelView's current item changes.
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
