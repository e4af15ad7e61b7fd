// Stand-in for SmartRefreshLayout 1.0.x's RefreshLayout (com.scwang.smartrefresh, not served): what a
// listener may call back on the layout.
package com.scwang.smartrefresh.layout.api;

/**
 * The library's interface declares many more calls, autoRefresh among them.
 */
public interface RefreshLayout {
    RefreshLayout finishRefresh();

    RefreshLayout finishLoadmore();
}
