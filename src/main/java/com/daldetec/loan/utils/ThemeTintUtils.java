/*
 * Tints view backgrounds and drawables with a primary color string stored in preferences under
 * primary_color. With no stored color or no drawable, nothing changes. Otherwise the drawable gets
 * a single tint, or, when isPressed is set, a state list with a slightly transparent pressed
 * color.
 */
package com.daldetec.loan.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;

import com.daldetec.maf.utils.PrefsUtil;

public class ThemeTintUtils {

    public static void tintView(View view, boolean isPressed) {
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        Drawable drawable = view.getBackground();
        tintDrawable(context, drawable, isPressed);
    }

    public static void tintDrawable(Context context, Drawable drawable, boolean isPressed) {
        String color = getPrimaryColor(context);
        if (color == null || drawable == null) {
            return;
        }
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        int colorInt = Color.parseColor(color);
        if (!isPressed) {
            DrawableCompat.setTint(drawable, colorInt);
            return;
        }
        // Pressed state gets the primary color with alpha 238, other states the plain primary color
        ColorStateList colorStateList = new ColorStateList(new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{}
        }, new int[]{
                Color.argb(238, Color.red(colorInt), Color.green(colorInt), Color.blue(colorInt)),
                colorInt
        });
        // The empty state set matches every state, so it must follow the pressed entry, because
        // ColorStateList uses the first match. For example, #FF0000 gives argb(238,255,0,0) when
        // pressed and opaque red otherwise.
        DrawableCompat.setTintList(drawable, colorStateList);
    }

    public @Nullable
    static String getPrimaryColor(Context context) {
        // Read through the application context. A null result, meaning no color was stored, makes
        // both tint methods return without changing anything.
        return PrefsUtil.getString(context.getApplicationContext(), "primary_color", null);
    }
}
