/*
 * Draws a 1px light grey line under every item of a vertical RecyclerView. It reserves that pixel
 * through item offsets so the line never covers item content.
 */
package org.zalvoria.img.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 竖向列表各项之间的 1px 分隔线
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable mDivider = new ColorDrawable(0xFFDDDDDD);

    public DividerItemDecoration(Context context) {
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item, including the last, gets one extra pixel below it.
        outRect.set(0, 0, 0, 1);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The line fills the pixel just below the child's bottom, which is the space reserved
            // above. It spans the list width inside its left and right padding.
            mDivider.setBounds(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(), child.getBottom() + 1);
            mDivider.draw(c);
        }
    }
}
