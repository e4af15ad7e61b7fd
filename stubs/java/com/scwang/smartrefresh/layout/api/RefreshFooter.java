// Stand-in for SmartRefreshLayout 1.0.x's RefreshFooter (com.scwang.smartrefresh, not served): the view
// shown below the content while pulling up and loading more.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

/**
 * The library's interface also declares getSpinnerStyle and other callbacks.
 */
public interface RefreshFooter {
    View getView();

    void setPrimaryColors(int... colors);

    /** percent: pulled distance / trigger distance; busy: the load is running. */
    void onMoving(float percent, boolean busy);
}
