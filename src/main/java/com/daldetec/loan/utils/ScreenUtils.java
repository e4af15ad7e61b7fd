/*
 * Caches display metrics in static fields and derives from them an icon size, fixed dp margins and
 * the content area left inside those margins. init fills the fields once. Later calls return early
 * while the key values are non-zero.
 */
package com.daldetec.loan.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtils {
    public static float ratio = 0.15f;
    public static float density;
    public static int iconSize;
    public static float densityDpi;
    public static int displayWidth;
    public static int displayHeight;
    public static int screenWidth;
    public static int screenHeight;
    public static float contentWidth;
    public static float contentHeight;
    public static float marginLeft;
    public static float marginRight;
    public static float marginTop;
    public static float marginBottom;
    public static float contentScale;

    public static void init(Context context) {
        // The guard checks only these five values. Once they are set, later calls keep the first
        // screen size even if the display metrics change.
        if (contentWidth != 0 && contentHeight != 0 && screenWidth != 0 && screenHeight != 0 && density != 0)
            return;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        density = dm.density;

        // This is 35 dp converted to pixels, so at density 2.0 it is 70.
        iconSize = (int) (35 * density);

        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        displayWidth = dm.widthPixels;
        displayHeight = dm.heightPixels;
        densityDpi = dm.densityDpi;

        marginLeft = 30 * density;
        marginRight = 30 * density;
        marginTop = 50 * density;
        marginBottom = 40 * density;

        // For example, a screen 1080 px wide at density 3 gives a margin of 90 on each side and a
        // contentWidth of 900.
        contentWidth = screenWidth - marginLeft - marginRight;
        contentHeight = screenHeight - marginTop - marginBottom;
    }
}
