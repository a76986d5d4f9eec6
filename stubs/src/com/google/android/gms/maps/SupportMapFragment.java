// Stand-in for Google Maps' SupportMapFragment: a support Fragment whose view is a plain FrameLayout; dragging it moves the camera.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        map.view = new MapView(inflater.getContext(), map);
        return map.view;
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    static class MapView extends FrameLayout {
        private final GoogleMap map;
        private float lastX;
        private float lastY;
        private boolean moved;

        MapView(Context context, GoogleMap map) {
            super(context);
            this.map = map;
        }

        /**
         * Only one-finger drags are handled here; the pinch-zoom, rotate and tilt gestures that
         * Google Maps handles by default do nothing.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (!map.getUiSettings().isScrollGesturesEnabled()) {
                return false;
            }
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                moved = false;
            } else if (event.getX() != lastX || event.getY() != lastY) {
                map.scrollBy(lastX - event.getX(), lastY - event.getY());
                moved = true;
            }
            if (action == MotionEvent.ACTION_UP && moved) {
                map.cameraMoved();
            }
            lastX = event.getX();
            lastY = event.getY();
            return true;
        }
    }
}
