// Stand-in for Transferee (com.hitomi.tilibrary.transfer, not served): shows the bound image full
// screen on black, first with what the bound view shows, then the URL's image through Universal Image
// Loader when that is set up; a tap closes it.
package com.hitomi.tilibrary.transfer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class Transferee {
    private final Context context;
    private TransferConfig config;

    private Transferee(Context context) {
        this.context = context;
    }

    public static Transferee getDefault(Context context) {
        return new Transferee(context);
    }

    public Transferee apply(TransferConfig config) {
        this.config = config;
        return this;
    }

    public void show() {
        // A plain full-screen dialog opens and closes with no transition, whereas Transferee
        // animates the image out of and back into the bound view.
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView big = new ImageView(context);
        big.setBackgroundColor(Color.BLACK);
        big.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Drawable shown = config.imageView.getDrawable();
        if (shown != null && shown.getConstantState() != null) big.setImageDrawable(shown.getConstantState().newDrawable());
        if (config.url != null && !config.url.isEmpty() && ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage(config.url, big);
        }
        big.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(big);
        dialog.show();
    }
}
