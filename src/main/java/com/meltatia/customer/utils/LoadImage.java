/*
 * Two thin entry points into the shared ImageLoader: one displays with the loader's default
 * options, the other with a single shared option set that keeps images in memory and on disk.
 */
package com.meltatia.customer.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Loads an image URL (http or file://) into a view with Universal Image Loader (started by MyApplication), fresh or cached.
 */
public class LoadImage {
    private static final DisplayImageOptions CACHED = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();

    public static void imageLoader(ImageView view, String url) {
        ImageLoader.getInstance().displayImage(url, view);
    }

    public static void imageLoaderCached(ImageView view, String url) {
        ImageLoader.getInstance().displayImage(url, view, CACHED);
    }
}
