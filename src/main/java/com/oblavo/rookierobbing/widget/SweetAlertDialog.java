/*
 * Builds its whole layout in code: a white rounded box with a ProgressBar above a title text, on a
 * transparent window. The title is empty until setTitleText is called, and setTitleText returns
 * the dialog for chaining.
 */
package com.oblavo.rookierobbing.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The "please wait" dialog: a spinner and a title, shown while a request runs and cancelled by
 * its callback. A tap outside does not close it.
 */
public class SweetAlertDialog extends Dialog {
    private final TextView titleView;

    public SweetAlertDialog(Context context) {
        super(context);
        // Must come before setContentView; the platform rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (20 * density);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        // At density 2 pad is 40 px, so the box gets 80 px left and right and 40 px top and
        // bottom.
        box.setPadding(pad * 2, pad, pad * 2, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(8 * density);
        box.setBackground(bg);
        box.addView(new ProgressBar(context));
        titleView = new TextView(context);
        titleView.setTextColor(0xFF333333);
        titleView.setPadding(0, pad / 2, 0, 0);
        box.addView(titleView);
        setContentView(box);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The back key can still cancel it, since setCancelable is left at its default.
        setCanceledOnTouchOutside(false);
    }

    public SweetAlertDialog setTitleText(String text) {
        titleView.setText(text);
        return this;
    }
}
