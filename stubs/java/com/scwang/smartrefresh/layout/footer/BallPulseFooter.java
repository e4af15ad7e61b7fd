// Stand-in for SmartRefreshLayout 1.0.x's BallPulseFooter (com.scwang.smartrefresh, not served): three
// balls in the primary colour, drawn at full size or (SpinnerStyle.Scale) growing with the pull.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class BallPulseFooter extends View implements RefreshFooter {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SpinnerStyle style = SpinnerStyle.Translate;
    private float percent;

    public BallPulseFooter(Context context) {
        super(context);
        paint.setColor(0xFF888888);
    }

    public BallPulseFooter setSpinnerStyle(SpinnerStyle style) {
        this.style = style;
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) paint.setColor(colors[0]);
        invalidate();
    }

    @Override
    public void onMoving(float percent, boolean busy) {
        this.percent = busy ? 1f : Math.min(percent, 1f);
        invalidate();
    }

    /**
     * Draws three still balls; the library's footer animates them in a pulse while loading.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float r = getHeight() / 10f * (style == SpinnerStyle.Scale ? percent : 1f);
        for (int i = -1; i <= 1; i++) {
            canvas.drawCircle(getWidth() / 2f + i * getHeight() / 3f, getHeight() / 2f, r, paint);
        }
    }
}
