/*
 * Owns at most one WebSocketClient, and the service's monitor guards connect, disconnect and the
 * lost check. connect_to_port sets the listener, then connects. onOpen, onMessage and onClose hand
 * their text to the main thread through deliver. A close that the service did not ask for clears
 * client, so the next connectWebSocket opens a fresh socket.
 */
package com.meltatia.customer.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.meltatia.customer.interfaces.SocketInterface;
import com.meltatia.customer.singleinstance.SpInstance;
import com.meltatia.customer.utils.AppUtils;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

/**
 * The ride server's WebSocket, for the bound activity. Every text frame received, and
 * {"key":"socket_connected"} / {"key":"socket_disconnected"} when the connection opens or is lost,
 * reach the listener's socketresponse on the main thread. A close asked for by disconnectSocket
 * is not reported.
 */
public class SocketBindedService extends Service {
    private static final String TAG = "SocketBindedService";
    /**
     * Passed through AppUtils.serverUrl, so the meltatia.server property can replace its scheme,
     * host and port.
     */
    public static final String SOCKET_URL = "wss://203.0.113.10:3000/socket";
    private final IBinder mBinder = new LocalBinder();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SocketInterface listener;
    private WebSocketClient client;

    public class LocalBinder extends Binder {
        public SocketBindedService getService() {
            return SocketBindedService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        disconnectSocket();
        super.onDestroy();
    }

    /**
     * While a connection is open or opening, this only swaps the listener and makes no second
     * socket.
     */
    public void connect_to_port(SocketInterface listener) {
        this.listener = listener;
        connectWebSocket();
    }

    /** Opens a new connection unless one is open or opening. */
    public synchronized void connectWebSocket() {
        if (client != null)
            return;
        // The customer id in storage is added as a query parameter on every connect.
        String url = AppUtils.serverUrl(SOCKET_URL) + "?customer_id=" + SpInstance.getInstance(this).getPrefData("customer_id");
        try {
            client = new WebSocketClient(new URI(url)) {
                @Override
                public void onOpen(ServerHandshake handshake) {
                    deliver("{\"key\":\"socket_connected\"}");
                }

                @Override
                public void onMessage(String message) {
                    deliver(message);
                }

                @Override
                public void onClose(int code, String reason, boolean remote) {
                    Log.e(TAG, "closed: " + code + " " + reason);
                    if (lost(this))
                        deliver("{\"key\":\"socket_disconnected\"}");
                }

                @Override
                public void onError(Exception ex) {
                    Log.e(TAG, "socket error", ex);
                }
            };
            client.connect();
        } catch (Exception e) {
            // A bad URI or a failing connect call leaves no client and reports a disconnect at
            // once, so the screen hears the same message as for a dropped connection.
            Log.e(TAG, "connect " + url, e);
            client = null;
            deliver("{\"key\":\"socket_disconnected\"}");
        }
    }

    /** True (and forgets it) when the closed client is the current one, not one closed on purpose. */
    private synchronized boolean lost(WebSocketClient closed) {
        if (closed != client)
            return false;
        client = null;
        return true;
    }

    public void sendDataToServer(String message, int flag) {
        // Reads the field once so that the open check and the send use the same client. Messages
        // sent while the socket is closed or still connecting are logged and not queued.
        WebSocketClient c = client;
        if (c != null && c.isOpen())
            c.send(message);
        else
            Log.e(TAG, "not connected, dropped: " + message);
    }

    public synchronized void disconnectSocket() {
        WebSocketClient c = client;
        // client is cleared before close, so onClose, which may run on another thread, finds a
        // different client in lost and sends no disconnect message.
        client = null;
        if (c != null)
            c.close();
    }

    private void deliver(final String data) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the post runs on the main thread, so messages that arrive while no
                // listener is set are dropped.
                if (listener != null)
                    listener.socketresponse(data);
            }
        });
    }
}
