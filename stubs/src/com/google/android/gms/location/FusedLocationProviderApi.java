// Stand-in for Play services' FusedLocationProviderApi: hands on to android.location.LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FusedLocationProviderApi {
    private final Map<LocationListener, android.location.LocationListener> listeners = new HashMap<>();

    FusedLocationProviderApi() {
    }

    private static LocationManager manager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /** The newest last-known fix over the enabled providers, or null. */
    @SuppressWarnings("MissingPermission")
    public Location getLastLocation(GoogleApiClient client) {
        LocationManager lm = manager(client);
        Location best = null;
        for (String provider : lm.getProviders(true)) {
            Location l = lm.getLastKnownLocation(provider);
            if (l != null && (best == null || l.getTime() > best.getTime())) {
                best = l;
            }
        }
        return best;
    }

    @SuppressWarnings("MissingPermission")
    public void requestLocationUpdates(final GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        removeLocationUpdates(client, listener);
        final android.location.LocationListener forward = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }
        };
        LocationManager lm = manager(client);
        List<String> providers = new ArrayList<>(lm.getProviders(true));
        providers.remove(LocationManager.PASSIVE_PROVIDER); // it repeats the other providers' fixes
        for (String provider : providers) {
            // Only the request's interval is passed on, with no minimum distance, so priority,
            // fastest interval and the like take no effect here, unlike the fused provider.
            lm.requestLocationUpdates(provider, request.getInterval(), 0, forward, Looper.getMainLooper());
        }
        listeners.put(listener, forward);
        client.addUndoOnDisconnect(new Runnable() {
            @Override
            public void run() {
                if (listeners.get(listener) == forward) { // not since removed or requested again
                    removeLocationUpdates(client, listener);
                }
            }
        });
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener forward = listeners.remove(listener);
        if (forward != null) {
            manager(client).removeUpdates(forward);
        }
    }
}
