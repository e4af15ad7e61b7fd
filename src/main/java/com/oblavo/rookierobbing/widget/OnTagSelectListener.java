/*
 * Callback reporting a tag selection change in a FlowTagLayout.
 */
package com.oblavo.rookierobbing.widget;

import java.util.List;

public interface OnTagSelectListener {

    void onItemSelect(FlowTagLayout parent, int position, List<Integer> selectedList);
}
