/*
 * Gives every RecyclerView row the same insets: sides px on the left and right, space px below,
 * and nothing above.
 */
package com.oblavo.rookierobbing.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing for list rows, in px: space below every row and margin on both sides.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final int sides;

    public SpaceItemDecoration(int space, int sides) {
        this.space = space;
        this.sides = sides;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom gets space, so neighbouring rows sit exactly space apart and the first
        // row touches the top edge.
        outRect.set(sides, 0, sides, space);
    }
}
