/*
 * Stores the screen width in a static field on every onCreate, so it stays 0 until a subclass has
 * been created, and converts dp to px.
 */
package org.zalvoria.img;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;

/**
 * 图片库界面的基类：记下屏幕宽度，提供 dp 转 px
 */
public class PhotoActivity extends Activity {

    public static int SCR_WIDTH; // 屏幕宽度（px）

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SCR_WIDTH = getResources().getDisplayMetrics().widthPixels;
    }

    public static int dp2px(int dp) {
        // Adding 0.5 rounds to the nearest px: 3 dp at density 2.625 is 7.875, giving 8.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
