// Stand-in for FlycoTabLayout_Lib 2.x's OnTabSelectListener (com.flyco.tablayout, not served).
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
