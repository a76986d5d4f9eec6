// Stand-in for Google Maps' Marker: a marker kept by its map until removed.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Marker {
    private final Collection<Marker> map;
    private LatLng position;

    /** Made by GoogleMap.addMarker; map is the map's marker collection. */
    public Marker(MarkerOptions options, Collection<Marker> map) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        this.map = map;
        position = options.getPosition();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng latlng) {
        if (latlng == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        position = latlng;
    }

    /**
     * Anchor and rotation are dropped here; Google Maps applies them to the drawn icon.
     */
    public void setAnchor(float u, float v) {
    }

    public void setRotation(float rotation) {
    }

    public void remove() {
        map.remove(this);
    }
}
