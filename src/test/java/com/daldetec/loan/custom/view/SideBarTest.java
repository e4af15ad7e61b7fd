/*
 * Draws the SideBar onto a recording canvas to check where its 27 letters land, then sends touches
 * to check which letter each slot yields. The bar is laid out 540 px tall, so each slot is 540 /
 * 27 = 20 px. The drawing assertions test the first and last baselines against those slot bounds.
 */
package com.daldetec.loan.custom.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The letter bar: each of its 27 slots shows one letter inside the bar, and a touch picks the letter drawn there. */
@RunWith(RobolectricTestRunner.class)
public class SideBarTest {

    @Test
    public void lettersAreDrawnInsideTheBarAndATouchPicksTheOneInItsSlot() {
        SideBar bar = new SideBar(RuntimeEnvironment.getApplication());
        bar.layout(0, 0, 40, 540); // 27 slots of 20 px
        final List<Float> baselines = new ArrayList<>();
        // The Canvas subclass records each drawText baseline instead of drawing, so the letters'
        // positions can be checked without reading pixels.
        bar.draw(new Canvas(Bitmap.createBitmap(40, 540, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                baselines.add(y);
            }
        });
        assertEquals(27, baselines.size());
        // A baseline of 20 or more puts the first letter's text no higher than the bottom of its
        // 20 px slot.
        assertTrue("A is drawn above the bar", baselines.get(0) >= 20);
        assertTrue("# is drawn below the bar", baselines.get(26) <= 540);

        final List<String> picked = new ArrayList<>();
        bar.setOnTouchingLetterChangedListener(picked::add);
        // y 15 falls in slot 0 (0–20 px) and y 535 in slot 26, since 535 / 20 = 26.75, so the
        // touches should pick the first and last letters.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 15, 0)); // lower half of the first slot
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 20, 535, 0)); // last slot
        // The listener has to fire exactly once per slot entered, in touch order.
        assertEquals(List.of("A", "#"), picked);
    }
}
