/*
 * Predicate telling, for a position index, whether it starts selected.
 */
package com.oblavo.rookierobbing.widget;

public interface OnInitSelectedPosition {
    /**
     * 判断是否初始化为该位置
     */
    boolean isSelectedPosition(int position);
}
