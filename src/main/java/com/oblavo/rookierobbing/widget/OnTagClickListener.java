/*
 * Callback for a click on one tag view in a FlowTagLayout.
 */
package com.oblavo.rookierobbing.widget;

import android.view.View;

public interface OnTagClickListener {

    void onItemClick(FlowTagLayout parent, View view, int position);
}
