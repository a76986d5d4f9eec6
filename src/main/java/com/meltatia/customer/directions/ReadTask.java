/*
 * A background fetch of one URL is followed by parsing on the main thread. The first route's
 * encoded overview is decoded into points, wrapped in a blue line of width 10, and passed on with
 * the first leg's distance text. Any fetch or parse error still calls the listener, with null
 * options, an empty summary and no points.
 */
package com.meltatia.customer.directions;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.meltatia.customer.utils.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Fetches a Google Directions reply off the main thread and hands the first route's overview line
 * to the PolyLineInterface on the main thread (null options and no points when there is no route).
 */
public class ReadTask extends AsyncTask<String, Void, String> {
    private final PolyLineInterface listener;

    /**
     * The context is not kept; only the listener is stored.
     */
    public ReadTask(Context context, PolyLineInterface listener) {
        this.listener = listener;
    }

    /** GETs the URL (through the server setting) and returns the body. */
    public static String readUrl(String url) throws IOException {
        // The given URL goes through AppUtils.serverUrl before the connection is opened.
        HttpURLConnection conn = (HttpURLConnection) new URL(AppUtils.serverUrl(url)).openConnection();
        // Both timeouts are 15 seconds, so a stalled connection ends in an IOException and the
        // listener receives an empty result.
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        // The "\A" delimiter makes Scanner return the whole stream as one token; an empty body
        // gives "".
        try (InputStream in = conn.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        } finally {
            // The connection is released whether reading succeeds or throws.
            conn.disconnect();
        }
    }

    @Override
    protected String doInBackground(String... url) {
        try {
            return readUrl(url[0]);
        } catch (IOException e) {
            Log.e("ReadTask", "directions", e);
            // null marks a failed fetch; onPostExecute treats it as "{}".
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        PolylineOptions options = null;
        String summary = "";
        List<LatLng> points = new ArrayList<>();
        try {
            // A missing or empty "routes" array leaves options null and points empty, with no
            // exception.
            JSONArray routes = new JSONObject(result == null ? "{}" : result).optJSONArray("routes");
            if (routes != null && routes.length() > 0) {
                JSONObject route = routes.getJSONObject(0);
                // A route without overview_polyline or points throws here and goes to the catch
                // below.
                points = decodePoly(route.getJSONObject("overview_polyline").getString("points"));
                JSONArray legs = route.optJSONArray("legs");
                // The summary comes only from the first leg's distance text and otherwise stays
                // "".
                if (legs != null && legs.length() > 0 && legs.getJSONObject(0).has("distance"))
                    summary = legs.getJSONObject(0).getJSONObject("distance").optString("text");
                options = new PolylineOptions().addAll(points).width(10).color(Color.BLUE);
            }
        } catch (JSONException | RuntimeException e) {
            Log.e("ReadTask", "route", e);
            options = null;
            points = new ArrayList<>();
        }
        try {
            listener.poliyLine(options, summary, points);
        } catch (JSONException e) {
            Log.e("ReadTask", "poliyLine", e);
        }
    }

    /** Google's encoded polyline format: 5-bit chunks of zig-zag deltas of 1e-5 degrees. */
    static List<LatLng> decodePoly(String encoded) {
        List<LatLng> poly = new ArrayList<>();
        int index = 0, lat = 0, lng = 0;
        // Each loop reads two varints, a latitude delta and then a longitude delta. For example,
        // "A?" gives 'A'→65−63=2→+1 and '?'→0→0, so one point at (0.00001, 0).
        while (index < encoded.length()) {
            int[] delta = new int[2];
            for (int k = 0; k < 2; k++) {
                int b, shift = 0, result = 0;
                do {
                    // Subtracting 63 gives a chunk value. Values of 0x20 or more mean another
                    // 5-bit chunk follows, and each chunk is placed 5 bits higher.
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                // An odd result is negative. For example, '@' gives b=1, so ~(1>>1) = -1, while 2
                // gives +1.
                delta[k] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            lat += delta[0];
            lng += delta[1];
            // The deltas add up into absolute values, which are divided by 1E5 to get degrees.
            poly.add(new LatLng(lat / 1E5, lng / 1E5));
        }
        return poly;
    }
}
