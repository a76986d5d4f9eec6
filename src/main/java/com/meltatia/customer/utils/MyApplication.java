/*
 * Application subclass created before any screen. onCreate keeps a static reference for
 * getInstance, initialises the shared image loader once, and registers a NetworkChangeReceiver for
 * connectivity broadcasts. The listener slot holds one listener at a time, and null clears it.
 */
package com.meltatia.customer.utils;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.meltatia.customer.BroadCastReceiver.NetworkChangeReceiver;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: starts Universal Image Loader and listens for connectivity changes, which it
 * hands to the one listener set last.
 */
public class MyApplication extends Application {
    private static MyApplication mInstance;
    private NetworkChangeReceiver.NetworkStatusListener networkStatusListener;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // Skips init when the shared loader already has a configuration.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
        registerReceiver(new NetworkChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Null until onCreate has run.
     */
    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    public void setNetworkStatusListener(NetworkChangeReceiver.NetworkStatusListener listener) {
        networkStatusListener = listener;
    }

    public NetworkChangeReceiver.NetworkStatusListener getNetworkStatusListener() {
        return networkStatusListener;
    }
}
