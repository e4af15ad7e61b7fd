/*
 * An ImageView that makes sure the shared loader is initialised as soon as the view is created, so
 * display can be called right away.
 */
package org.zalvoria.img.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import org.zalvoria.img.loader.ImageDisplayOptions;
import org.zalvoria.img.loader.ImageLoaderFactory;

/**
 * 通过 ImageLoaderFactory 显示图片的 ImageView
 */
public class UltraImageView extends ImageView {

    public UltraImageView(Context context) {
        // Passes null attrs so that both constructors run the same registration.
        this(context, null);
    }

    public UltraImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ImageLoaderFactory.getInstance().registerDefault(context);
    }

    public void display(String path, ImageDisplayOptions options) {
        // The path may be a plain file path; ImageLoaderFactory adds the file scheme when none is
        // present.
        ImageLoaderFactory.getInstance().displayImageView(this, path, options);
    }
}
