// Stand-in for Google Maps' GoogleMap: keeps markers, polylines and the camera; camera moves call the camera-change listener as a map does.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    /** The app's callers pass null, so it holds nothing. */
    public interface CancelableCallback {
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0);
    private float minZoom = 2;
    private float maxZoom = 21;
    private OnCameraChangeListener cameraChangeListener;
    private OnMapLoadedCallback mapLoadedCallback;
    View view;

    GoogleMap() {
    }

    public void clear() {
        markers.clear();
        polylines.clear();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(polylines);
        polylines.add(polyline);
        return polyline;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Does nothing here; Google Maps draws the my-location layer and throws SecurityException when
     * location permission has not been granted.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    /**
     * Ignored here; Google Maps turns its 3D buildings layer on or off.
     */
    public void setBuildingsEnabled(boolean enabled) {
    }

    public void setMinZoomPreference(float zoom) {
        minZoom = zoom;
        maxZoom = Math.max(maxZoom, zoom);
    }

    public void setMaxZoomPreference(float zoom) {
        maxZoom = zoom;
        minZoom = Math.min(minZoom, zoom);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    /** The map is ready as soon as it exists, so the callback runs on the next main-looper turn. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mapLoadedCallback = callback;
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnMapLoadedCallback c = mapLoadedCallback;
                mapLoadedCallback = null;
                if (c != null) {
                    c.onMapLoaded();
                }
            }
        });
    }

    /** Sets the camera (zoom kept within the preferences) and reports it once the move ends. */
    public void animateCamera(CameraUpdate update) {
        // The camera takes its final position at once, so getCameraPosition returns it straight
        // away; Google Maps passes through intermediate positions while it animates.
        CameraPosition next = update.apply(this);
        float zoom = Math.max(minZoom, Math.min(maxZoom, next.zoom));
        camera = new CameraPosition(next.target, zoom, Math.max(0, Math.min(90, next.tilt)));
        handler.post(new Runnable() {
            @Override
            public void run() {
                cameraMoved();
            }
        });
    }

    /** The app's callers pass no callback. */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        // The duration is ignored here: the camera jumps at once and the listener hears of it on
        // the next main-looper turn, whereas Google Maps animates over durationMs.
        animateCamera(update);
    }

    void cameraMoved() {
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
        }
    }

    /** A drag on the map view: the camera target moves by the dragged pixels. */
    void scrollBy(float dx, float dy) {
        double size = worldSize(camera.zoom, density());
        double[] w = toWorld(camera.target);
        camera = new CameraPosition(fromWorld(w[0] + dx / size, w[1] + dy / size), camera.zoom, camera.tilt);
    }

    float density() {
        return view != null ? view.getResources().getDisplayMetrics().density : 1f;
    }

    int width() {
        return view != null && view.getWidth() > 0 ? view.getWidth() : (int) (512 * density());
    }

    int height() {
        return view != null && view.getHeight() > 0 ? view.getHeight() : (int) (512 * density());
    }

    /** Size in pixels of the whole Web Mercator world at this zoom. */
    static double worldSize(float zoom, float density) {
        return 256 * density * Math.pow(2, zoom);
    }

    /** Web Mercator coordinates in [0, 1): x grows east, y grows south. */
    static double[] toWorld(LatLng p) {
        double s = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(p.latitude))));
        return new double[]{(p.longitude + 180) / 360, 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)};
    }

    static LatLng fromWorld(double x, double y) {
        double lat = 90 - 360 * Math.atan(Math.exp((y - 0.5) * 2 * Math.PI)) / Math.PI;
        return new LatLng(lat, x * 360 - 180);
    }
}
