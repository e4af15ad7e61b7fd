/*
 * A frame that inflates a progress bar and a zoomable PhotoView, and forwards taps on the photo to
 * a tap listener. The owner gets both children through the getters to load the image and to hide
 * the bar when loading ends.
 */
package org.zalvoria.img.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.ns.lib.R;

public class UImagePreviewer extends FrameLayout {

    private ProgressBar mProgressBar;
    private PhotoView mPhotoView;
    private UImagePreviewPager.OnImageTapedListener mTapedListener;

    public UImagePreviewer(Context context) {
        this(context, null);
    }

    public UImagePreviewer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UImagePreviewer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With attachToRoot set to true, the inflated views become children of this frame, so the
        // findViewById calls right below can find them.
        LayoutInflater.from(context).inflate(R.layout.uoko_lib__item_image_previewer, this, true);
        mProgressBar = findViewById(R.id.uoko_lib__image_previewer__progress_bar);
        mPhotoView = findViewById(R.id.uoko_lib__image_previewer__photo_view);
        mPhotoView.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                // Taps are ignored until a listener is set, and the pager sets one on each page it
                // creates.
                if (mTapedListener != null) {
                    mTapedListener.onImageTaped();
                }
            }
        });
    }

    public ProgressBar getProgressBar() {
        return mProgressBar;
    }

    public PhotoView getPhotoView() {
        return mPhotoView;
    }

    public void setOnImageTapedListener(UImagePreviewPager.OnImageTapedListener listener) {
        this.mTapedListener = listener;
    }

}
