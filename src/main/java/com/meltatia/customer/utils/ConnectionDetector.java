/*
 * Wraps NetworkStatus.isNetwrokAvailable for callers that hold one Context and ask repeatedly,
 * keeping that context for the object's whole life.
 */
package com.meltatia.customer.utils;

import android.content.Context;

import com.meltatia.customer.network.NetworkStatus;

/**
 * Connectivity check bound to a context.
 */
public class ConnectionDetector {
    private final Context context;

    public ConnectionDetector(Context context) {
        this.context = context;
    }

    public boolean isConnectingToInternet() {
        return NetworkStatus.isNetwrokAvailable(context);
    }
}
