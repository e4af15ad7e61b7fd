/*
 * Draws the ImageView as usual and then, when the count is positive, a filled circle at the top
 * right with the count centred in it. setBadgeNum only stores the count, so redraw must follow for
 * the new count to appear.
 */
package com.oblavo.rookierobbing.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An icon with a red count badge at its top right corner; no badge while the count is 0,
 * "99+" above 99.
 */
public class BadgeView extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int badgeNum;

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // The text is 10 dp in px, e.g. 30 px at density 3.
        paint.setTextSize(10 * getResources().getDisplayMetrics().density);
    }

    public void setBadgeNum(int num) {
        this.badgeNum = num;
    }

    /** Draws the badge again with the number last set. */
    public void redraw() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (badgeNum <= 0) {
            return;
        }
        String text = badgeNum > 99 ? "99+" : String.valueOf(badgeNum);
        // With 30 px text the radius is 22.5 for one digit and 27 for two digits or 99+; cx and cy
        // make the circle touch the top and right edges.
        float r = paint.getTextSize() * (text.length() > 1 ? 0.9f : 0.75f);
        float cx = getWidth() - r;
        float cy = r;
        paint.setColor(0xFFE53935);
        canvas.drawCircle(cx, cy, r, paint);
        paint.setColor(Color.WHITE);
        canvas.drawText(text, cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
