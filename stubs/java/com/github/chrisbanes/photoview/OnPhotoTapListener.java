// Stand-in for PhotoView 2.x's OnPhotoTapListener (com.github.chrisbanes.photoview, not served).
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    /** x, y: where the photo was tapped, as fractions (0..1) of its shown width and height. */
    void onPhotoTap(ImageView view, float x, float y);
}
