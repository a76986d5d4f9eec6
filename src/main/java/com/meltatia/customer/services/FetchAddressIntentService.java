/*
 * Runs each request on the IntentService worker thread, so the blocking Geocoder lookup stays off
 * the main thread. Results go back through the caller's ResultReceiver as SUCCESS_RESULT or
 * FAILURE_RESULT. Both results carry the coordinates, and a success adds the joined address and
 * its parts.
 */
package com.meltatia.customer.services;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import java.util.List;
import java.util.Locale;

/**
 * Reverse-geocodes the "LOCATION_DATA_EXTRA" location and answers the "RECEIVER" with the address
 * line (or an error text), the location's coordinates and its area, city and street.
 */
public class FetchAddressIntentService extends IntentService {
    public static final int SUCCESS_RESULT = 0;
    public static final int FAILURE_RESULT = 1;

    public FetchAddressIntentService() {
        super("FetchAddressIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null)
            return;
        ResultReceiver receiver = intent.getParcelableExtra("RECEIVER");
        Location location = intent.getParcelableExtra("LOCATION_DATA_EXTRA");
        // A missing intent, receiver or location ends the request, and nothing is sent back.
        if (receiver == null || location == null)
            return;
        Bundle bundle = new Bundle();
        // The coordinates are stored first so that failures carry them too.
        bundle.putDouble("LOCATION_LATI", location.getLatitude());
        bundle.putDouble("LOCATION_LONGI", location.getLongitude());
        List<Address> addresses = null;
        // Default text for a lookup that succeeds but finds nothing; replaced by the service
        // message when the lookup throws.
        String error = "No address found";
        try {
            addresses = new Geocoder(this, Locale.getDefault()).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
        } catch (Exception e) {
            Log.e("FetchAddress", "geocoder", e);
            error = "Service not available";
        }
        if (addresses == null || addresses.isEmpty()) {
            bundle.putString("RESULT_DATA_KEY", error);
            receiver.send(FAILURE_RESULT, bundle);
            return;
        }
        Address address = addresses.get(0);
        StringBuilder line = new StringBuilder();
        // Joins every address line with ", ": lines A and B give "A, B", and a single line gives
        // just that line.
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++)
            line.append(i > 0 ? ", " : "").append(address.getAddressLine(i));
        bundle.putString("RESULT_DATA_KEY", line.toString());
        // Area, city and street may each be unknown, and then the bundle holds null under that
        // key.
        bundle.putString("LOCATION_DATA_AREA", address.getSubLocality());
        bundle.putString("LOCATION_DATA_CITY", address.getLocality());
        bundle.putString("LOCATION_DATA_STREET", address.getThoroughfare());
        receiver.send(SUCCESS_RESULT, bundle);
    }
}
