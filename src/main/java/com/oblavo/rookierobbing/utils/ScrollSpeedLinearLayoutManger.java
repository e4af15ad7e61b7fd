/*
 * Replaces only smooth scrolling. Each call builds a fresh scroller with a fixed speed, while
 * layout and instant scrolls keep LinearLayoutManager's behaviour.
 */
package com.oblavo.rookierobbing.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/**
 * Vertical list layout whose smooth scrolls run slower than the default (0.3 ms per px).
 */
public class ScrollSpeedLinearLayoutManger extends LinearLayoutManager {

    public ScrollSpeedLinearLayoutManger(Context context) {
        super(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // The value is milliseconds per pixel, so a larger value is slower: 1000 px takes
                // about 300 ms, and because displayMetrics is ignored, screen density plays no
                // part.
                return 0.3f;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
