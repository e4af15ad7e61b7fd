/*
 * Translates the app's ImageDisplayOptions and OnImageLoadListener into Universal-Image-Loader
 * calls, through one shared instance. registerDefault must run before displayImageView, because
 * the UIL singleton refuses to display until it is initialised; UltraImageView does this in its
 * constructor. Each display builds fresh DisplayImageOptions with memory caching and EXIF
 * orientation always on. It then layers the caller's placeholders, fade and decode size on top and
 * passes the view and the wrapped callbacks to UIL.
 */
package org.zalvoria.img.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 显示图片：默认用 Universal-Image-Loader 加载本地路径或网址
 */
public class ImageLoaderFactory {

    private static final ImageLoaderFactory INSTANCE = new ImageLoaderFactory();

    public static ImageLoaderFactory getInstance() {
        return INSTANCE;
    }

    /**
     * 初始化默认加载器，已初始化则不再重复
     */
    public void registerDefault(Context context) {
        if (!ImageLoader.getInstance().isInited()) {
            // The application context is used so that the process-wide loader never keeps the
            // calling Activity alive.
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }

    /**
     * 按 options 的占位图、错误图、解码尺寸、淡入和回调显示 path（本地路径或带 scheme 的地址）
     */
    public void displayImageView(ImageView imageView, String path, ImageDisplayOptions options) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cacheInMemory(true).considerExifParams(true);
        // A Drawable set in the options wins over the resource id; the same rule applies to the
        // error image below.
        if (options.getPlaceDrawable() != null) {
            builder.showImageOnLoading(options.getPlaceDrawable());
        } else {
            builder.showImageOnLoading(options.getPlaceHolder());
        }
        if (options.getErrorDrawable() != null) {
            // The error image also stands in for an empty URI, which is what a null path leads to.
            builder.showImageOnFail(options.getErrorDrawable()).showImageForEmptyUri(options.getErrorDrawable());
        } else {
            builder.showImageOnFail(options.getErrorHolder()).showImageForEmptyUri(options.getErrorHolder());
        }
        if (options.isFadeIn()) {
            builder.displayer(new FadeInBitmapDisplayer(options.getDuration()));
        }
        // A decode target is used only when both sides are positive. For example, withSize(120,
        // 120) gives ImageSize(120, 120), while width 120 with height 0 gives null, so UIL sizes
        // from the view.
        ImageSize size = (options.getWidth() > 0 && options.getHeight() > 0) ? new ImageSize(options.getWidth(), options.getHeight()) : null;
        if (path != null && ImageDownloader.Scheme.ofUri(path) == ImageDownloader.Scheme.UNKNOWN) {
            path = ImageDownloader.Scheme.FILE.wrap(path);
        }
        // The trailing null means no progress listener is attached.
        ImageLoader.getInstance().displayImage(path, new ImageViewAware(imageView), builder.build(), size, toUil(options.getListener()), null);
    }

    /**
     * Returns null when there is no listener, so UIL fires no callbacks at all.
     */
    private static ImageLoadingListener toUil(final OnImageLoadListener listener) {
        if (listener == null) {
            return null;
        }
        return new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                listener.onStart();
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // The failure type and URI become the message, and UIL's underlying cause is kept
                // as the chained cause.
                listener.onError(new Exception(failReason.getType() + ": " + imageUri, failReason.getCause()));
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                listener.onFinish();
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                listener.onStop();
            }
        };
    }
}
