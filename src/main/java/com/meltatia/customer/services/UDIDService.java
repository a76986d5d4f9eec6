/*
 * Reads the token once on each start, on the main thread, saves it when present and stops itself.
 * START_NOT_STICKY means the system does not restart the service if it is killed.
 */
package com.meltatia.customer.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.firebase.iid.FirebaseInstanceId;
import com.meltatia.customer.singleinstance.SpInstance;

/**
 * Stores the device's push token under "firebase_key" (sent as device_id at login) and stops.
 */
public class UDIDService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String token = FirebaseInstanceId.getInstance().getToken();
        if (token != null)
            SpInstance.getInstance(this).setPrefData("firebase_key", token);
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
