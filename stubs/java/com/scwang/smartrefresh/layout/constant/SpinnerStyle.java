// Stand-in for SmartRefreshLayout 1.0.x's SpinnerStyle (com.scwang.smartrefresh, not served): Translate
// draws the footer at full size, Scale grows it with the pull.
package com.scwang.smartrefresh.layout.constant;

/**
 * The library's enum has further styles, FixedBehind among them.
 */
public enum SpinnerStyle {
    Translate, Scale
}
