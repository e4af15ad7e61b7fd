// Stand-in for Transferee's TransferConfig (com.hitomi.tilibrary.transfer, not served): which image
// view to enlarge and the URL of its full image.
package com.hitomi.tilibrary.transfer;

import android.widget.ImageView;

public class TransferConfig {
    final ImageView imageView;
    final String url;

    private TransferConfig(ImageView imageView, String url) {
        this.imageView = imageView;
        this.url = url;
    }

    public static Builder build() {
        return new Builder();
    }

    public static class Builder {
        public TransferConfig bindImageView(ImageView imageView, String url) {
            return new TransferConfig(imageView, url);
        }
    }
}
