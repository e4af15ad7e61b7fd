// Stand-in for SmartRefreshLayout 1.0.x's RefreshHeader (com.scwang.smartrefresh, not served): the view
// shown above the content while pulling down and refreshing.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

/**
 * The library's interface also declares getSpinnerStyle and other callbacks.
 */
public interface RefreshHeader {
    View getView();

    void setPrimaryColors(int... colors);

    /** percent: pulled distance / trigger distance; busy: the refresh is running. */
    void onMoving(float percent, boolean busy);
}
