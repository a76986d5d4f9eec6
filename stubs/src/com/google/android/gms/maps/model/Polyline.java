// Stand-in for Google Maps' Polyline: a line kept by its map until removed.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Polyline {
    private final Collection<Polyline> map;

    /** Made by GoogleMap.addPolyline; map is the map's polyline collection. */
    public Polyline(Collection<Polyline> map) {
        this.map = map;
    }

    public void remove() {
        map.remove(this);
    }
}
