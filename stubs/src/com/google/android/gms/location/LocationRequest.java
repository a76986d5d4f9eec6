// Stand-in for Play services' LocationRequest: the update interval asked for. The app only asks for
// PRIORITY_HIGH_ACCURACY, so the priority is not kept (updates come from every enabled provider).
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private long interval = 3600000;

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    /**
     * The value is dropped here; Play services keeps it as the fastest interval updates may arrive
     * at.
     */
    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    public LocationRequest setPriority(int priority) {
        return this;
    }

    public long getInterval() {
        return interval;
    }
}
