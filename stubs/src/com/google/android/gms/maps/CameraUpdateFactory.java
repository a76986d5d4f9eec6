// Stand-in for Google Maps' CameraUpdateFactory: the camera updates the app asks for.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(GoogleMap map) {
                return position;
            }
        };
    }

    public static CameraUpdate zoomBy(final float amount) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(GoogleMap map) {
                CameraPosition c = map.getCameraPosition();
                return new CameraPosition(c.target, c.zoom + amount, c.tilt);
            }
        };
    }

    /** Centres the bounds and zooms so that they fit the map's size less padding pixels on each side. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(GoogleMap map) {
                double[] sw = GoogleMap.toWorld(bounds.southwest);
                double[] ne = GoogleMap.toWorld(bounds.northeast);
                double spanX = Math.max(ne[0] - sw[0], 1e-9);
                double spanY = Math.max(sw[1] - ne[1], 1e-9);
                // A map view not yet laid out is taken as 512 dp square here, whereas Google Maps
                // throws IllegalStateException if this update is applied before the map has been
                // laid out.
                double fit = Math.min(Math.max(1, map.width() - 2 * padding) / spanX,
                        Math.max(1, map.height() - 2 * padding) / spanY);
                float zoom = (float) (Math.log(fit / GoogleMap.worldSize(0, map.density())) / Math.log(2));
                return new CameraPosition(GoogleMap.fromWorld((sw[0] + ne[0]) / 2, (sw[1] + ne[1]) / 2), zoom, 0);
            }
        };
    }
}
