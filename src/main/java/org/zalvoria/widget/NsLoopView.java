/*
 * A vertical picker wheel that keeps one selected row index plus a pixel offset, and draws the
 * neighbouring rows around the centre line. Drags go through GestureDetector.onScroll into moveBy.
 * Flings and the final snap both drive an OverScroller that computeScroll reads every frame,
 * feeding the deltas back into moveBy. moveBy steps the selection whenever the offset passes half
 * a row, so selected and offset are the only state drawing needs. Lifting the finger calls settle,
 * which animates the remaining offset back to zero so a row rests exactly in the middle.
 */
package org.zalvoria.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel: the rows scroll (drag or fling) and settle with one row in the middle,
 * which is the selected object. Rows show LoopViewData.nameString(), or toString() for other objects.
 */
public class NsLoopView extends View {

    /** A row of the wheel. */
    public interface LoopViewData {
        String nameString();
    }

    /**
     * Rows in display order; selected indexes into this list and is clamped whenever it is
     * replaced.
     */
    private final List<Object> items = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    private final GestureDetector detector;
    /**
     * Row height in pixels: 40 dp, so 40 px at density 1 and 120 px at density 3; every scroll and
     * layout step is measured in multiples of it.
     */
    private final float itemHeight;
    private int selected;
    /** How far the rows are dragged from the selected row's resting place, px. */
    private float offset;
    /**
     * Last scroller Y fed to moveBy; both fling and settle start the scroller at 0, so each resets
     * this to 0 before starting.
     */
    private int lastY;
    /**
     * Number of rows the measured height holds; onDraw also derives from it how many rows to paint
     * on each side.
     */
    protected int visibleItems = 7;

    public NsLoopView(Context context) {
        this(context, null);
    }

    public NsLoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        itemHeight = 40 * density;
        paint.setTextSize(16 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        scroller = new OverScroller(context);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Stops any running fling or snap as soon as the finger touches, so the drag that
                // follows starts from where the wheel stands.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // dy is the distance scrolled since the last event, positive when the finger moves
                // up, so it is negated to move the rows with the finger.
                moveBy(-dy);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                lastY = 0;
                // A fling starts at 0 with the finger's vertical velocity; the ±1,000,000 bounds
                // are wide enough never to stop it, because moveBy already clamps at the first and
                // last rows.
                scroller.fling(0, 0, 0, (int) vy, 0, 0, -1000000, 1000000);
                invalidate();
                return true;
            }
        });
    }

    /** Selects the row at position (kept within the rows once they are loaded). */
    public void setInitPosition(int position) {
        // With no rows loaded yet the position is kept unclamped, and loadDataObjects clamps it
        // later; with rows present, 10 on a list of 5 becomes 4 and -3 becomes 0.
        selected = items.isEmpty() ? position : Math.max(0, Math.min(position, items.size() - 1));
        offset = 0;
        invalidate();
    }

    /** Replaces the rows; the selection stays where it was when that row still exists. */
    public void loadDataObjects(List<?> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        // On an empty list min gives -1 and max lifts it back to 0, so selected is never negative;
        // getSelectedObject checks for emptiness separately.
        selected = Math.max(0, Math.min(selected, items.size() - 1));
        offset = 0;
        invalidate();
    }

    public Object getSelectedObject() {
        return items.isEmpty() ? null : items.get(selected);
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    protected int getSelectedPosition() {
        return selected;
    }

    /** Called when scrolling moves the selection from one row to another. */
    protected void onItemSelected(int oldPosition, int newPosition) {
    }

    private void moveBy(float dy) {
        // Adds dy to the offset, then moves the selection one row per half row travelled. With
        // itemHeight 40 and offset 0, dy +50 gives offset 50; since 50 > 20, selected drops by one
        // and offset becomes 10. At either end of the list the offset is pinned to 0, so the wheel
        // can't be dragged past the first or last row. The hook runs only once per call, with the
        // old and final positions.
        int old = selected;
        offset += dy;
        while (offset > itemHeight / 2 && selected > 0) {
            selected--;
            offset -= itemHeight;
        }
        while (offset < -itemHeight / 2 && selected < items.size() - 1) {
            selected++;
            offset += itemHeight;
        }
        // At the ends the loops above stop early, leaving an offset pointing past the list;
        // zeroing it makes the end row act as a hard stop. The >= check also covers an empty list,
        // where items.size() - 1 is -1.
        if ((selected == 0 && offset > 0) || (selected >= items.size() - 1 && offset < 0)) {
            offset = 0;
        }
        if (old != selected) {
            onItemSelected(old, selected);
        }
        invalidate();
    }

    private void settle() {
        // Under a pixel there is nothing worth animating, so the offset is simply cleared.
        if (Math.abs(offset) < 1) {
            offset = 0;
            invalidate();
            return;
        }
        lastY = 0;
        // Scrolls by -offset in 200 ms; computeScroll passes the deltas to moveBy, and the offset
        // ends at 0 without the selection changing.
        scroller.startScroll(0, 0, 0, (int) -offset, 200);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector runs first so that a fling on ACTION_UP has already started the scroller.
        // The isFinished check then skips settle, and computeScroll settles once the fling runs
        // out.
        detector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            settle();
        }
        return true;
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset is true while a fling or snap is running. moveBy's invalidate asks
        // for another frame, which calls back here until the scroller stops.
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            moveBy(y - lastY);
            lastY = y;
            // When a fling ends between rows this starts the snap. When a snap ends, the offset is
            // already under one pixel and settle only clears it.
            if (scroller.isFinished()) {
                settle();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The preferred height is visibleItems rows, e.g. 7 × 40 = 280 px at density 1;
        // resolveSize lets an exact or smaller parent size win.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (itemHeight * visibleItems), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        paint.setColor(0xFFDDDDDD);
        // The two lines frame the centre row's slot, half a row above and below the middle of the
        // view.
        canvas.drawLine(0, cy - itemHeight / 2, getWidth(), cy - itemHeight / 2, paint);
        canvas.drawLine(0, cy + itemHeight / 2, getWidth(), cy + itemHeight / 2, paint);
        // One row more than half the visible count on each side (7 gives 4, drawing rows -4..4),
        // so rows sliding in from the edges during a drag are already painted.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = selected + i;
            if (index < 0 || index >= items.size()) {
                continue;
            }
            float y = cy + i * itemHeight + offset;
            // Distance from the centre as a fraction of half rows, capped at 1. Alpha then falls
            // from 255 at the centre to 255 × 0.3 = 76 at half rows away. setAlpha comes after
            // setColor because setColor replaces the alpha too.
            float distance = Math.min(1f, Math.abs(y - cy) / (itemHeight * half));
            paint.setColor(i == 0 ? 0xFF333333 : 0xFF888888);
            paint.setAlpha((int) (255 * (1 - 0.7f * distance)));
            Object item = items.get(index);
            String text = item instanceof LoopViewData ? ((LoopViewData) item).nameString() : String.valueOf(item);
            // Shifting the baseline by half of (descent + ascent) centres the glyphs vertically on
            // y, since ascent is negative.
            canvas.drawText(text, cx, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }
}
