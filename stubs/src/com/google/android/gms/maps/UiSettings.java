// Stand-in for Google Maps' UiSettings: the map's control and gesture switches (only the scroll switch is read).
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean scrollGestures = true;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }

    public void setAllGesturesEnabled(boolean enabled) {
        // Only the scroll switch is kept; Google Maps also turns zoom, tilt and rotate gestures on
        // or off here.
        scrollGestures = enabled;
    }

    public boolean isScrollGesturesEnabled() {
        return scrollGestures;
    }
}
