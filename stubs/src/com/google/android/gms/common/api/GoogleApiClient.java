// Stand-in for Play services' GoogleApiClient: connect() reports onConnected(null) on the main looper;
// disconnect() ends the location updates requested through it.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        /**
         * Never called by this stub; the library calls it when the service connection is lost.
         */
        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(@NonNull ConnectionResult result);
    }

    private final Context context;
    private final List<ConnectionCallbacks> callbacks;
    private final Map<Api<?>, Object> apis;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Runnable> undoOnDisconnect = new ArrayList<>();
    private boolean connected;
    private final Runnable onConnect = new Runnable() {
        @Override
        public void run() {
            connected = true;
            for (ConnectionCallbacks c : new ArrayList<>(callbacks)) {
                // The hint is always null here; the library may pass a Bundle when the service
                // provides one.
                c.onConnected(null);
            }
        }
    };

    private GoogleApiClient(Builder b) {
        context = b.context;
        callbacks = b.callbacks;
        apis = b.apis;
    }

    public Context getContext() {
        return context;
    }

    /** The options this client was built with for the given API, or null (stand-in accessor). */
    @SuppressWarnings("unchecked")
    public <O> O getApiOptions(Api<O> api) {
        return (O) apis.get(api);
    }

    public void connect() {
        if (!connected) {
            handler.removeCallbacks(onConnect);
            handler.post(onConnect);
        }
    }

    public boolean isConnected() {
        return connected;
    }

    /** Runs undo when this client disconnects, as the fused API's location updates end then (stand-in hook). */
    public void addUndoOnDisconnect(Runnable undo) {
        undoOnDisconnect.add(undo);
    }

    public void disconnect() {
        handler.removeCallbacks(onConnect);
        connected = false;
        for (Runnable undo : undoOnDisconnect) {
            undo.run();
        }
        undoOnDisconnect.clear();
    }

    public static final class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
        private final Map<Api<?>, Object> apis = new HashMap<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
            callbacks.add(listener);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            // Connecting never fails here, so the listener is never called.
            return this;
        }

        public Builder addApi(Api<?> api) {
            apis.put(api, null);
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            apis.put(api, options);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
