package com.meltatia.customer.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Loads an image URL (http or file://) into a view with Universal Image Loader, fresh or cached.
 */
public class LoadImage {
    private static final DisplayImageOptions CACHED = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();

    public static void imageLoader(ImageView view, String url) {
        loader(view).displayImage(url, view);
    }

    public static void imageLoaderCached(ImageView view, String url) {
        loader(view).displayImage(url, view, CACHED);
    }

    private static ImageLoader loader(ImageView view) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(view.getContext().getApplicationContext()));
        }
        return imageLoader;
    }
}
