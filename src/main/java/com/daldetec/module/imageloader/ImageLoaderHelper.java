/*
 * Lazily created singleton that sends image loads to Universal Image Loader's global instance,
 * always with one set of options that caches in memory and on disk. loader() initialises that
 * global loader on first use from AppContextHolder's context, so callers need no separate setup
 * step.
 */
package com.daldetec.module.imageloader;

import android.widget.ImageView;

import com.daldetec.loan.AppContextHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * The SDK's images, through Universal Image Loader (memory and disk cache).
 */
public class ImageLoaderHelper {

    private static ImageLoaderHelper instance;

    private final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();

    /**
     * synchronized, so two threads calling at once cannot create two instances.
     */
    public static synchronized ImageLoaderHelper getInstance() {
        if (instance == null) {
            instance = new ImageLoaderHelper();
        }
        return instance;
    }

    private ImageLoader loader() {
        ImageLoader loader = ImageLoader.getInstance();
        // init runs only on the first call; later calls find the loader already initialised.
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(AppContextHolder.getContext()));
        }
        return loader;
    }

    /** Loads the images into the caches ahead of their display. */
    public void prefetch(ArrayList<String> urls) {
        // A null list does nothing.
        if (urls == null) {
            return;
        }
        for (String url : urls) {
            // No listener is given, so the loaded image only fills the caches.
            loader().loadImage(url, options, null);
        }
    }

    public void display(ImageView imageView, String url) {
        loader().displayImage(url, imageView, options);
    }
}
