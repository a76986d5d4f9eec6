/*
 * ReadTask calls this once from onPostExecute, including when the fetch or parse fails.
 * Implementers must therefore handle null options, an empty summary and an empty point list.
 */
package com.meltatia.customer.directions;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import org.json.JSONException;

import java.util.List;

/**
 * Receives a decoded route: the line to draw (null when there is no route), its summary text and
 * its points.
 */
public interface PolyLineInterface {
    void poliyLine(PolylineOptions lineOptions, String summary, List<LatLng> points) throws JSONException;
}
