/*
 * Started service that refuses binding. onCreate checks permission, seeds the stored position with
 * the newest last-known fix across enabled providers and subscribes to each of those providers.
 * onLocationChanged writes every fix to shared storage, and onDestroy unsubscribes. Readers of
 * "lat" and "lng" get strings and must parse them.
 */
package com.meltatia.customer.services;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.meltatia.customer.singleinstance.SpInstance;

/**
 * Keeps the device position in StoreData under "lat" and "lng" (decimal strings): the last known
 * fix at start, then every update of the enabled providers, until the service is stopped.
 */
public class LocationService extends Service implements LocationListener {
    private LocationManager locationManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // Needs either fine or coarse permission; with neither, the service stays idle and
        // locationManager stays null, which onDestroy checks.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.e("LocationService", "location permission not granted");
            return;
        }
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            // Only providers enabled at this moment are subscribed, and onProviderEnabled does
            // nothing, so a provider enabled later is not picked up.
            for (String provider : locationManager.getProviders(true)) {
                Location last = locationManager.getLastKnownLocation(provider);
                // The newest fix by timestamp wins: a GPS fix 10 seconds old beats a network fix 2
                // minutes old.
                if (last != null && (best == null || last.getTime() > best.getTime()))
                    best = last;
                // Asks for updates at most every 5 seconds and only after 5 metres of movement.
                locationManager.requestLocationUpdates(provider, 5000, 5, this);
            }
        } catch (SecurityException e) {
            Log.e("LocationService", "location updates", e);
        }
        // Updates arrive on this thread's looper, which is the main one in onCreate, so the seed
        // is always written before any live fix overwrites it.
        if (best != null)
            onLocationChanged(best);
    }

    @Override
    public void onLocationChanged(Location location) {
        SpInstance.getInstance(this).setPrefData("lat", String.valueOf(location.getLatitude()));
        SpInstance.getInstance(this).setPrefData("lng", String.valueOf(location.getLongitude()));
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onDestroy() {
        if (locationManager != null)
            locationManager.removeUpdates(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
