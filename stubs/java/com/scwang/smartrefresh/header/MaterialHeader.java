// Stand-in for SmartRefreshLayout 1.0.x's MaterialHeader (com.scwang.smartrefresh, not served): a white
// disc with an arc in the primary colour that grows with the pull and closes into a ring while refreshing.
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public class MaterialHeader extends View implements RefreshHeader {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color = 0xFF2196F3;
    private float percent;
    private boolean busy;

    public MaterialHeader(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) color = colors[0];
        invalidate();
    }

    @Override
    public void onMoving(float percent, boolean busy) {
        this.percent = Math.min(percent, 1f);
        this.busy = busy;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) * 0.3f, cx = getWidth() / 2f, cy = getHeight() / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, r, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(r / 4);
        paint.setColor(color);
        RectF arc = new RectF(cx - r / 2, cy - r / 2, cx + r / 2, cy + r / 2);
        // While refreshing, a full ring stands still, whereas the library's header spins a
        // progress arc.
        canvas.drawArc(arc, -90, busy ? 360 : 300 * percent, false, paint);
    }
}
