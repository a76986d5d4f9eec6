/*
 * Fetches Places autocomplete predictions and place details through ReadTask.readUrl and parses
 * the JSON replies. The adapter's filter calls autocomplete in performFiltering, which Android
 * runs on a worker thread. On publish it replaces both the shown descriptions and the static
 * placeList in the same order, so a caller can map a chosen row back to its place_id and pass that
 * to getLocationFromAddress for coordinates. Both web calls log every failure and swallow it.
 */
package com.meltatia.customer.helpers;

import android.content.Context;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.google.android.gms.maps.model.LatLng;
import com.meltatia.customer.R;
import com.meltatia.customer.directions.ReadTask;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Google Places web calls for the search dialog: autocomplete suggestions and a place's position.
 */
public class GooglePlaceApi {
    private static final String TAG = "GooglePlaceApi";
    private static final String PLACES_URL = "https://maps.googleapis.com/maps/api/place/";

    /** The suggestions now shown, in the adapter's order. */
    public static List<Place> placeList = new ArrayList<>();

    public static class Place {
        private final String place_id;
        private final String description;

        Place(String place_id, String description) {
            this.place_id = place_id;
            this.description = description;
        }

        public String getPlace_id() {
            return place_id;
        }

        public String getDescription() {
            return description;
        }
    }

    /** Place Details by id, read synchronously; null when the place cannot be fetched. */
    public static LatLng getLocationFromAddress(String address, Context context, String placeId) {
        try {
            // placeId is URL-encoded; address is used only in the log message.
            String url = PLACES_URL + "details/json?placeid=" + URLEncoder.encode(placeId, "UTF-8")
                    + "&key=" + context.getString(R.string.google_maps_key);
            // Walks result.geometry.location; any missing key, bad JSON or read error lands in the
            // catch and yields null.
            JSONObject location = new JSONObject(ReadTask.readUrl(url)).getJSONObject("result")
                    .getJSONObject("geometry").getJSONObject("location");
            return new LatLng(location.getDouble("lat"), location.getDouble("lng"));
        } catch (Exception e) {
            Log.e(TAG, "details of " + address, e);
            return null;
        }
    }

    /**
     * Keeps whatever predictions parsed before a failure: if the third prediction lacks place_id,
     * the first two are returned and the rest are dropped; a read failure gives an empty list.
     */
    static List<Place> autocomplete(String input, String key) {
        List<Place> places = new ArrayList<>();
        try {
            String url = PLACES_URL + "autocomplete/json?input=" + URLEncoder.encode(input, "UTF-8") + "&key=" + key;
            JSONArray predictions = new JSONObject(ReadTask.readUrl(url)).getJSONArray("predictions");
            for (int i = 0; i < predictions.length(); i++) {
                JSONObject p = predictions.getJSONObject(i);
                places.add(new Place(p.getString("place_id"), p.getString("description")));
            }
        } catch (Exception e) {
            Log.e(TAG, "autocomplete " + input, e);
        }
        return places;
    }

    public static class GooglePlacesAutocompleteAdapter extends ArrayAdapter<String> implements Filterable {
        private final String key;
        /**
         * Backs getCount and getItem directly, so the ArrayAdapter's own item storage is not used.
         */
        private List<String> resultList = new ArrayList<>();

        public GooglePlacesAutocompleteAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
            // The key is read once at construction and reused for every query.
            key = context.getString(R.string.google_maps_key);
        }

        @Override
        public int getCount() {
            return resultList.size();
        }

        @Override
        public String getItem(int index) {
            return resultList.get(index);
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    // A null constraint produces zero results, which publishResults treats as an
                    // invalidation.
                    if (constraint != null) {
                        List<Place> places = autocomplete(constraint.toString(), key);
                        results.values = places;
                        results.count = places.size();
                    }
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Zero results invalidate the list but clear neither resultList nor placeList,
                    // so the old suggestions stay in memory.
                    if (results != null && results.count > 0) {
                        // placeList is replaced as a whole, in the same order as descriptions, so
                        // row i of the adapter maps to placeList.get(i).
                        placeList = (List<Place>) results.values;
                        List<String> descriptions = new ArrayList<>();
                        for (Place p : placeList)
                            descriptions.add(p.getDescription());
                        resultList = descriptions;
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                }
            };
        }
    }
}
