/*
 * Holds no state of its own. Each broadcast reads the current listener again from MyApplication,
 * so whichever listener is set there at that moment gets the update. The intent's contents are
 * ignored, and connectivity is checked again through NetworkStatus.
 */
package com.meltatia.customer.BroadCastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meltatia.customer.network.NetworkStatus;
import com.meltatia.customer.utils.MyApplication;

/**
 * On each connectivity change, tells MyApplication's listener whether the device is connected.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    /**
     * Has a single callback; the receiver passes true when NetworkStatus.isNetwrokAvailable
     * reports a network and false otherwise.
     */
    public interface NetworkStatusListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        MyApplication app = MyApplication.getInstance();
        // Either the application instance or its listener can be null; in both cases the broadcast
        // is dropped without any effect.
        NetworkStatusListener listener = app == null ? null : app.getNetworkStatusListener();
        if (listener != null) {
            listener.onNetworkConnectionChanged(NetworkStatus.isNetwrokAvailable(context));
        }
    }
}
