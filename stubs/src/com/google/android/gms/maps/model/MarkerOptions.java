// Stand-in for Google Maps' MarkerOptions: the position of a marker to add (anchor and icon are not kept).
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    private LatLng position;

    public MarkerOptions position(LatLng latlng) {
        // Null is accepted here; Google Maps throws IllegalArgumentException at this call.
        position = latlng;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
