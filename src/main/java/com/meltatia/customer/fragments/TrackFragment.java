/*
 * Shows a ride's driver live on a map: the driver's details, three step indicators for the ride's
 * progress, the pickup and drop markers, a route line, and a marker for arrival time or for the
 * driver having arrived. After its views are built, a handler sends a driver-location request
 * through MainActivity every 30 seconds. Replies come back as JSON to parseResponse, which
 * branches on the "key" field. A "track_details" reply stores the pickup and drop coordinates and
 * only then asks for the map, because onMapReady parses those strings. Later "driver_tracking"
 * replies replace the driver marker, request a route through ReadTask (drawn in poliyLine) and,
 * after moves of 10 m or more, may request a Distance Matrix ETA (shown in getParsedResponse).
 */
package com.meltatia.customer.fragments;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meltatia.customer.R;
import com.meltatia.customer.activities.MainActivity;
import com.meltatia.customer.bean.DistanceMatrixBean.DistanceMatrixResponse;
import com.meltatia.customer.bean.DistanceMatrixBean.DistanceMatrixRowBean;
import com.meltatia.customer.bean.DistanceMatrixBean.DistanceMatrixRowElement;
import com.meltatia.customer.constants.Constatns;
import com.meltatia.customer.constants.Links;
import com.meltatia.customer.controller.WebServiceHelperUsingGson;
import com.meltatia.customer.custom.CustomTextView;
import com.meltatia.customer.directions.PolyLineInterface;
import com.meltatia.customer.directions.ReadTask;
import com.meltatia.customer.interfaces.IAppModel;
import com.meltatia.customer.interfaces.IDialogUtilityInterface;
import com.meltatia.customer.interfaces.IJsonParser;
import com.meltatia.customer.interfaces.IProgressBarUtilityInterface;
import com.meltatia.customer.interfaces.SocketDataParser;
import com.meltatia.customer.interfaces.WebInterface;
import com.meltatia.customer.singleinstance.SpInstance;
import com.meltatia.customer.utils.CommonUtils;
import com.meltatia.customer.utils.LoadImage;
import com.meltatia.customer.utils.StoreData;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the callback target for socket replies, route results, map readiness and web service
 * results. The dialog and progress callbacks have empty bodies.
 */
public class TrackFragment extends Fragment implements PolyLineInterface, SocketDataParser, OnMapReadyCallback, GoogleMap.OnMapLoadedCallback, IDialogUtilityInterface, IJsonParser, IProgressBarUtilityInterface, WebInterface {

    /**
     * Log tag used by every Log call in this class.
     */
    private static String TAG = "Hello";
    private View mMapView;
    private CustomTextView step1, step2, step3;
    private SupportMapFragment mapFragment;
    /**
     * Set in onMapReady from pickCord; stays null until the map is ready, and onMapLoaded and the
     * route requests depend on it.
     */
    LatLng pickLoc;
    LatLng dropLoc;
    private CustomTextView nameTv, vehicleNotv, crnNoTv;
    private LinearLayout callDriverLlyt;
    private CircleImageView driverimg;
    private Context mCtx;
    private Marker marker;
    private Polyline polyline;
    /**
     * Created in findViews on the thread that builds the view; it runs every polling loop, and
     * onDestroyView and onDetach clear it.
     */
    Handler updateDriverLocHandler;
    /**
     * A single request object reused by every poll; each run overwrites the same two keys before
     * sending it.
     */
    JSONObject data;

    /**
     * All of these stay empty until a "track_details" reply fills them. status chooses the step
     * colours and which route is requested, and "ride_started" changes it to "picked".
     */
    String mobileNo = "", driverId = "", pickCord = "", dropCord = "", status = "";
    private boolean isDriverReached;
    GoogleMap googleMap;
    private double mDropLat, mDropLng;
    private String mRideStartedStatus;
    private double mPickLat, mPickLng;
    /**
     * Only compared and logged in this class; no line here assigns it after this initialisation.
     */
    private long mLastDistanceMatrixApiCall = 0;

    /**
     * Last driver position that was drawn. It is 0,0 until the first "driver_tracking" reply
     * changes it, so the first report always counts as a move.
     */
    private double mCurDriverLat;
    private double mcCurDriverLng;
    /**
     * Placed at the stored user location in onMapReady. Each new driver position then removes it
     * and recreates it through createMarker.
     */
    Marker currentLocMarker;
    /**
     * Set to the first number in the ETA text, and only while it is still 0. animateMarker
     * multiplies the stored value by 60*1000 each time it runs, so 5 becomes 300000.
     */
    private long mDriverArrivalTime = 0;
    private final static String DRIVER_CURRENT_LOC =
            "driver_current_loc", DRIVER_PAST_LOC = "driver_past_loc";
    /**
     * Route points from the latest poliyLine result.
     */
    private List<LatLng> mDriverLocToPickUpLocLatLngList;
    /**
     * The one ETA or driver-reached marker on the map. Both show methods remove the previous
     * marker before adding a new one.
     */
    private Marker mArrivedTimeIndicatorMarker;
    private View mDriverReachedTimeMarkerLyt;
    private LinearLayout mLytDriverArrivalTime;
    private View mDriverReachedOnPickUpLocLyt;
    private ImageView mImgViewDriverReached;

    /**
     * Slides the marker in a straight line from its current position to toPosition over a fixed 30
     * seconds, turning it toward the direction of travel on each frame. The bearing argument is
     * only logged, and a null marker does nothing.
     */
    public void animateMarker(final LatLng toPosition,
                              final Marker marker,
                              final float bearing) {

        if (marker != null) {
            final LatLng startPosition = marker.getPosition();
            Log.e(TAG, "animateMarker: bearing" + bearing);
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);

            // Overwrites the stored minutes with a millisecond value; the animation duration set
            // below does not read it.
            mDriverArrivalTime = mDriverArrivalTime * 60 * 1000;
            Log.e(TAG, "animateMarker: MdRIVER aRRIVAL TIME" + mDriverArrivalTime);

            valueAnimator.setDuration(30000); // duration 30 seconds
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    try {
                        float v = animation.getAnimatedFraction();
                        // Linear blend of the two ends weighted by the elapsed fraction. For
                        // example, v=0.5 with start (10,20) and target (12,24) gives (11,22).
                        LatLng newPosition = new LatLng(v * toPosition.latitude + (1 - v) * startPosition.latitude, v * toPosition.longitude + (1 - v) * startPosition.longitude);
                        marker.setPosition(newPosition);
                        marker.setAnchor(0.5f, 0.5f);
                        // The heading is always measured from the fixed start point, so along this
                        // straight path it stays the same on every frame after the first.
                        marker.setRotation(getBearing(startPosition, new LatLng(newPosition.latitude, newPosition.longitude)));
                    } catch (Exception ex) {
                        // animation frame is skipped on failure
                    }
                }
            });
            valueAnimator.start();
        }

    }

    /**
     * Gives the direction from startPosition to newPosition in degrees, clockwise from north,
     * choosing a quadrant formula from the signs of the two deltas. For example, (0,0) to (1,1)
     * gives atan(1)=45, and (0,0) to (-1,1) gives 90-45+90=135. Equal points land in the third
     * branch as 0/0, which yields NaN.
     */
    private float getBearing(LatLng startPosition, LatLng newPosition) {
        double deltaLatitude = Math.abs(startPosition.latitude - newPosition.latitude);
        double deltaLongitude = Math.abs(startPosition.longitude - newPosition.longitude);
        // The four branches together cover every combination of < and >= on both axes, so this -1
        // is never returned.
        double angle = -1;
        if (startPosition.latitude < newPosition.latitude && startPosition.longitude < newPosition.longitude)
            angle = Math.toDegrees(Math.atan(deltaLongitude / deltaLatitude));
        else if (startPosition.latitude >= newPosition.latitude && startPosition.longitude < newPosition.longitude)
            angle = (90 - Math.toDegrees(Math.atan(deltaLongitude / deltaLatitude))) + 90;
        else if (startPosition.latitude >= newPosition.latitude && startPosition.longitude >= newPosition.longitude)
            angle = Math.toDegrees(Math.atan(deltaLongitude / deltaLatitude)) + 180;
        else if (startPosition.latitude < newPosition.latitude && startPosition.longitude >= newPosition.longitude)
            angle = (90 - Math.toDegrees(Math.atan(deltaLongitude / deltaLatitude))) + 270;
        return (float) angle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Clears any views already in the host container before this fragment's layout is inflated
        // into it.
        container.removeAllViews();
        Log.e(TAG, "onCreateView: Track Fragment **********");
        ((MainActivity) getActivity()).setToolbarTitle("TRACK");
        View view = inflater.inflate(R.layout.fragment_track, container, false);
        // Must come before getDriverLoc, because findViews creates the handler and the request
        // object that the polling loop uses.
        findViews(view);

        getDriverLoc();

        return view;
    }

    /**
     * Starts a polling loop that sends {"case_value":6,"driver_id":...} through MainActivity at
     * once, then reposts itself every 30000 ms. Each call starts a further independent loop on the
     * same handler, and removeCallbacksAndMessages(null) ends all of them together.
     */
    private void getDriverLoc() {
        updateDriverLocHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    data.put("case_value", 6);
                    // driverId is still an empty string on the polls that run before
                    // "track_details" arrives.
                    data.put("driver_id", driverId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ((MainActivity) getActivity()).sendData_from_MainActivity_with_outProgress(data.toString());
                updateDriverLocHandler.postDelayed(this, 30000);
            }
        }, 0);
    }


    @Override
    public void onDetach() {
        super.onDetach();

        Log.e(TAG, "onDetach: Track Fragment ***********updateDriverLocHandler" + updateDriverLocHandler);
        // Stops every polling loop so none keeps sending requests after the fragment is detached.
        updateDriverLocHandler.removeCallbacksAndMessages(null);
    }

    private void findViews(View view) {

        // The map is a child fragment of this fragment, so it is looked up through the child
        // fragment manager. getMapAsync is called only once track data arrives.
        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);

        step1 = view.findViewById(R.id.step_1);
        step2 = view.findViewById(R.id.step_2);
        step3 = view.findViewById(R.id.step_3);
        nameTv = view.findViewById(R.id.nameTv);
        vehicleNotv = view.findViewById(R.id.vehicleNotv);
        crnNoTv = view.findViewById(R.id.crnNoTv);
        callDriverLlyt = view.findViewById(R.id.callDriverLlyt);
        driverimg = view.findViewById(R.id.driverImgIv);

        updateDriverLocHandler = new Handler();
        data = new JSONObject();


        // Without the CALL_PHONE permission it asks for it, and onRequestPermissionsResult takes
        // over. Otherwise, or when no context is attached, it opens the dialer straight away.
        callDriverLlyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCtx != null && ActivityCompat.checkSelfPermission(mCtx, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, Constatns.PERMISSION_REQ_CODE_CALL);
                } else {
                    callDriver();
                }

            }
        });
    }


    /**
     * ACTION_DIAL only opens the dialer with the number filled in and does not place the call.
     * Before "track_details" arrives the number is empty.
     */
    private void callDriver() {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + mobileNo));
        startActivity(intent);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty result array, as when the request is interrupted, is ignored without a message.
        if (grantResults.length > 0) {
            switch (requestCode) {
                case Constatns.PERMISSION_REQ_CODE_CALL:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        callDriver();

                    } else {
                        // mCtx is the context saved in onAttach; it is cast here so the toast can
                        // be shown on the activity.
                        MainActivity mainActivity = (MainActivity) mCtx;
                        if (mainActivity != null) {
                            CommonUtils.displayToastMsg(mainActivity, "Please Accept Call Permission For this App To make Call");
                        }
                    }

                    break;
            }
        }
    }


    /**
     * Handles socket replies by their "key" value: "track_details", "driver_tracking",
     * "driver_reached" and "ride_started"; any other key is ignored. A JSONException in any branch
     * is only printed.
     */
    @Override
    public void parseResponse(String response) {
        try {

            Log.i(TAG, "parseResponse: TrackFragment " + response);
            JSONObject curResponseJsonobj = new JSONObject(response);
            String key = curResponseJsonobj.getString("key");
            if (key.equals("track_details")) {
                JSONObject jsonObject = curResponseJsonobj.getJSONObject("response");


                // The status field is compared as a string, so only "true" and "false" are acted
                // on.
                if (jsonObject.getString("status").equals("true")) {

                    LoadImage.imageLoader(driverimg, jsonObject.getString("driver_image"));
                    nameTv.setText(jsonObject.getString("driver_name"));
                    vehicleNotv.setText("Vehicle No " + jsonObject.getString("vehicle_no"));

                    String crn = jsonObject.getString("crn");
                    if (!TextUtils.isEmpty(crn)) {
                        // Shows only the last four characters, so "CRN12345678" is shown as "CRN
                        // 5678". A crn shorter than four characters makes the substring index
                        // negative.
                        String crn_4digit = crn.substring(crn.length() - 4);
                        crnNoTv.setText("CRN " + crn_4digit);
                    }

                    mobileNo = jsonObject.getString("driver_mobile");
                    driverId = jsonObject.getString("driver_id");
                    pickCord = jsonObject.getString("pickup_cordinate");
                    dropCord = jsonObject.getString("drop_cordinate");
                    status = jsonObject.getString("ride_status");

                    // "arrived" colours only the first step, and "picked" colours all three; any
                    // other status leaves the layout's default colours.
                    if (status.equals("arrived")) {

                        setTrackViewBackgroundColor(step1, R.color.red);

                    } else if (status.equals("picked")) {
                        setTrackViewBackgroundColor(step1, R.color.red);
                        setTrackViewBackgroundColor(step2, R.color.colorPickStep);
                        setTrackViewBackgroundColor(step3, R.color.colorGreyDrawerIcon);

                    }

                    // Runs after pickCord and dropCord are stored, because onMapReady parses both
                    // at once.
                    mapFragment.getMapAsync(this);

                    mMapView = mapFragment.getView();

                    // Starts one more polling loop in addition to the one started in onCreateView.
                    getDriverLoc();

                } else if (jsonObject.getString("status").equals("false")) {
                    CommonUtils.displayToastMsg(getActivity(), jsonObject.getString("message"));
                }

            } else if (key.equals("driver_tracking")) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = curResponseJsonobj.getJSONObject("response");
                    if (jsonObject.getString("status").equals("true")) {

                        // Used only as the position of the driver-reached marker further down.
                        LatLng latLng = new LatLng(jsonObject.getDouble("lat"), jsonObject.getDouble("lng"));

                        // The parsed bearing is not kept; the value is only read and parsed.
                        Float.parseFloat(jsonObject.getString("bearing"));

                        // reportedLoc holds the newly reported position and lastLoc the previous one,
                        // because mCurDriverLat and mcCurDriverLng are only overwritten further
                        // down. The distance checked below is therefore the move since the last
                        // stored report. On the first report the stored values are still 0, so the
                        // distance is measured from (0,0) and passes the 10 m check.
                        Location reportedLoc = new Location("");
                        reportedLoc.setLatitude(jsonObject.getDouble("lat"));
                        reportedLoc.setLongitude(jsonObject.getDouble("lng"));
                        Location lastLoc = new Location("");
                        lastLoc.setLatitude(mCurDriverLat);
                        lastLoc.setLongitude(mcCurDriverLng);

                        // Redraws only once the map is ready and the reported position differs
                        // from the stored one; an identical report changes nothing.
                        if (googleMap != null && (jsonObject.getDouble("lat") != mCurDriverLat || jsonObject.getDouble("lng") != mcCurDriverLng)) {
                            Log.e(TAG, "parseResponse: Enter *****************");

                            mCurDriverLat = jsonObject.getDouble("lat");
                            mcCurDriverLng = jsonObject.getDouble("lng");

                            // Relies on onMapReady having created the marker. The driver is shown
                            // by replacing the marker rather than moving it.
                            currentLocMarker.remove();
                            createMarker(mCurDriverLat, mcCurDriverLng);

                            // After pickup the route runs from pickup to drop; before pickup it
                            // runs from the driver's new position to the pickup point.
                            if (status.equals("picked")) {


                                String url = getDirectionsUrl(pickLoc, dropLoc);
                                if (URLUtil.isValidUrl(url)) {
                                    if (polyline != null) {
                                        polyline.remove();
                                    }
                                    // The route is fetched asynchronously. This fragment is passed
                                    // as the receiver, so the result arrives in poliyLine, which
                                    // draws the new polyline after the old one was removed here.
                                    new ReadTask(getActivity(), this).execute(new String[]{url});
                                }

                                googleMap.setOnMapLoadedCallback(this);

                            } else {


                                String url = getDirectionsUrl(new LatLng(mCurDriverLat, mcCurDriverLng), pickLoc);  // from driver current location to pickup location
                                if (URLUtil.isValidUrl(url)) {
                                    if (polyline != null) {
                                        polyline.remove();
                                    }
                                    new ReadTask(getActivity(), this).execute(new String[]{url});
                                }

                                // Registers onMapLoaded again, which recentres on pickup and adds
                                // the pickup and drop markers.
                                googleMap.setOnMapLoadedCallback(this);

                            }

                            Log.e(TAG, "parseResponse: mLastDistanceMatrixApiCall" + System.currentTimeMillis());
                            Log.e(TAG, "parseResponse: Disatance in meter tracj frag" + getDistanceInMeter(reportedLoc, lastLoc));

                            // Moves under 10 m are only logged. For example, a report 25 m from
                            // the last stored point passes, and the first report always passes
                            // because the last point is 0,0.
                            if (getDistanceInMeter(reportedLoc, lastLoc) >= 10) {

                                StoreData storeData = SpInstance.getInstance(mCtx);
                                // A preference holding a JSON map from crn to driver status. When
                                // it is empty an ETA is requested instead of reading a status.
                                String driverStatusMap = storeData.getPrefData("key_driver_status_map");
                                if (TextUtils.isEmpty(driverStatusMap)) {
                                    makeDriverArrivalTimeIndicatorApiCall(mCurDriverLat, mcCurDriverLng);
                                } else {
                                    Log.e(TAG, "parseResponse: else *&**************");
                                    Gson gson = new Gson();
                                    Type typeOfHashMap = new TypeToken<HashMap<String, String>>() {
                                    }.getType();
                                    // Parsed as a HashMap<String,String>, and the entry for the
                                    // ride's stored "crn" is looked up below.
                                    HashMap<String, String> driverStatusMapLoc = gson.fromJson(driverStatusMap, typeOfHashMap);
                                    Log.e(TAG, "parseResponse: TracK Fragment driverStatusMap" + driverStatusMapLoc);


                                    if (driverStatusMapLoc != null) {

                                        if (driverStatusMapLoc.get(storeData.getPrefData("crn")) != null) {
                                            String driverStatus = driverStatusMapLoc.get(storeData.getPrefData("crn"));
                                            if (!TextUtils.isEmpty(driverStatus)) {

                                                // Status "1" removes the ETA marker, and
                                                // "driver_reached" replaces it with the reached
                                                // marker at the driver's reported position.
                                                if (driverStatus.equals("1")) {
                                                    if (mArrivedTimeIndicatorMarker != null) {
                                                        mArrivedTimeIndicatorMarker.remove();
                                                    }
                                                } else if (driverStatus.equals("driver_reached")) {
                                                    showDriverReachedOnPickUpLocMarker(latLng);
                                                }
                                            }

                                        }


                                    }

                                }


                            } else {
                                Log.e(TAG, "parseResponse: Else Distance Track ***********");
                            }

                        }


                    } else if (jsonObject.getString("status").equals("false")) {
                        // This message is read from the top-level reply, not from the nested
                        // "response" object.
                        CommonUtils.displayToastMsg(getActivity(), curResponseJsonobj.getString("message"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (key.equals("driver_reached")) {
                // Only a "true" status marks the driver as reached; the colour change is skipped
                // while the fragment is detached.
                JSONObject driverReachedObj = curResponseJsonobj.getJSONObject("response");
                if (driverReachedObj.getString("status").equals("true")) {
                    isDriverReached = true;
                    if (getActivity() != null) {
                        setTrackViewBackgroundColor(step1, R.color.red);
                    }

                }

            } else if (key.equals("ride_started")) {

                // Setting status to "picked" makes later tracking replies draw the pickup-to-drop
                // route. The ETA marker is removed because the driver is no longer on the way to
                // pickup.
                isDriverReached = true;
                // Stores the key value itself, which is always "ride_started" in this branch.
                mRideStartedStatus = curResponseJsonobj.getString("key");

                status = "picked";
                if (mArrivedTimeIndicatorMarker != null) {
                    mArrivedTimeIndicatorMarker.remove();
                }

                if (getActivity() != null) {
                    setTrackViewBackgroundColor(step1, R.color.red);
                    setTrackViewBackgroundColor(step2, R.color.colorPickStep);
                    setTrackViewBackgroundColor(step3, R.color.colorGreyDrawerIcon);
                }

            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the driver marker with the same icon and centred anchor as in onMapReady. Any failure
     * is only printed, and currentLocMarker then keeps its previous, already removed marker.
     */
    private void createMarker(double curDriverLat, double curDriverLng) {
        try {
            currentLocMarker = googleMap.addMarker(new MarkerOptions().position(new LatLng(curDriverLat, curDriverLng))
                    .anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_eco)));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Location.distanceTo gives the distance in metres; 0 is returned when either location is
     * null.
     */
    private double getDistanceInMeter(Location mCurrentLocation,
                                      Location mLastDriverLoc) {
        return mCurrentLocation != null && mLastDriverLoc != null ? mCurrentLocation
                .distanceTo(mLastDriverLoc) : 0;
    }

    /**
     * Moves the camera so the whole route fits, with 12 px padding. The builder needs at least one
     * point, which poliyLine checks before calling.
     */
    private void createPolyLineBounds(List<LatLng> routePoints) {

        LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
        for (int i = 0; i < routePoints.size(); i++) {
            boundsBuilder.include(routePoints.get(i));
        }
        LatLngBounds latlngbounds = boundsBuilder.build();

        if (googleMap != null) {
            googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latlngbounds, 12));
        }
    }


    /**
     * Requests driving time from the given driver position to the stored pickup point. Request
     * code 123 and DistanceMatrixResponse select how the reply is parsed, and it arrives in
     * getParsedResponse. mPickLat and mPickLng must already be set by onMapReady.
     */
    private void makeDriverArrivalTimeIndicatorApiCall(double curDriverLat, double curDriverLng) {
        String distMatrixUrl = Links.DISTANCE_MATRIX_API_URL + "=" + curDriverLat + "," + curDriverLng + "&destinations=" + mPickLat + "," +
                mPickLng + "&mode=driving&" +
                "key=" + mCtx.getString(R.string.google_maps_key);
        // the API key is left out of the log
        Log.e(TAG, "makeDriverArrivalTimeIndicator: Url" + distMatrixUrl.substring(0, distMatrixUrl.indexOf("&key=")));

        if (URLUtil.isValidUrl(distMatrixUrl)) {
            new WebServiceHelperUsingGson(mCtx, this).getJsonResponse(distMatrixUrl, 123, DistanceMatrixResponse.class);
        }
    }




    /**
     * Null-safe visibility setter.
     */
    private void setVisiblity(View view, int visiblity) {
        if (view != null) {
            view.setVisibility(visiblity);
        }
    }

    /**
     * Reads each row element's duration text, such as "5 mins", and splits it on spaces: "5"
     * becomes the shown value and "mins" the unit. "1 hour 5 mins" gives "1" and "hour". The first
     * value is kept in mDriverArrivalTime while that is 0, and the indicator is always drawn at
     * the pickup point.
     */
    @Override
    public void getParsedResponse(IAppModel parsedResModel, int requestCode) {
        Log.e(TAG, "getParsedResponse: Track Fragment **********");
        if (parsedResModel != null && parsedResModel instanceof DistanceMatrixResponse) {
            DistanceMatrixResponse distanceMatrixResponse = (DistanceMatrixResponse) parsedResModel;
            if (distanceMatrixResponse != null &&
                    distanceMatrixResponse.getmDistanceMatrixRowList() != null &&
                    distanceMatrixResponse.getmDistanceMatrixRowList().size() > 0) {
                for (int i = 0; i < distanceMatrixResponse.getmDistanceMatrixRowList().size(); i++) {
                    DistanceMatrixRowBean rowBean = distanceMatrixResponse.getmDistanceMatrixRowList().get(i);
                    if (rowBean != null && rowBean.getmDistanceMatrixRowElement() != null) {
                        for (int j = 0; j < rowBean.getmDistanceMatrixRowElement().size(); j++) {
                            DistanceMatrixRowElement rowElement = rowBean.getmDistanceMatrixRowElement().get(i);
                            if (rowElement != null && rowElement != null &&
                                    rowElement.getDistanceMaxtrixDistanceBean() != null) {


                                String durationText = rowElement.getmDurationBean().getmDistanceInTxt();
                                if (!TextUtils.isEmpty(durationText)) {

                                    String[] arrivedTimeArr = durationText.split(" ");
                                    // Only the first ETA is stored; later replies still update the
                                    // marker text but not this field.
                                    if (mDriverArrivalTime == 0) {
                                        mDriverArrivalTime = Long.parseLong(arrivedTimeArr[0]);
                                    }
                                    showArrivedTimeIndicatorMarker(arrivedTimeArr[0],
                                            arrivedTimeArr[1], mPickLat, mPickLng);

                                }

                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Inflates the reached layout, turns it into a bitmap with CommonUtils, and puts it on the map
     * as the single indicator marker. An existing marker is removed first so that only one shows,
     * and errors are only printed.
     */
    private void showDriverReachedOnPickUpLocMarker(LatLng latLng) {
        mDriverReachedOnPickUpLocLyt =
                ((LayoutInflater) mCtx
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.lyt_driver_riched_on_pickup_loc, null);

        if (googleMap != null) {
            try {
                if (mArrivedTimeIndicatorMarker != null) {
                    mArrivedTimeIndicatorMarker.remove();
                    mArrivedTimeIndicatorMarker = googleMap.addMarker(new MarkerOptions()
                            .position(latLng)
                            .icon(BitmapDescriptorFactory
                                    .fromBitmap(CommonUtils
                                            .createDrawableFromView(mCtx, mDriverReachedOnPickUpLocLyt))));
                } else {

                    mArrivedTimeIndicatorMarker = googleMap.addMarker(new MarkerOptions()
                            .position(latLng)
                            .icon(BitmapDescriptorFactory
                                    .fromBitmap(CommonUtils
                                            .createDrawableFromView(mCtx, mDriverReachedOnPickUpLocLyt))));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Fills the arrival value and unit into a fresh copy of the indicator layout, leaving an empty
     * field at its layout default. It then replaces any existing indicator marker with a bitmap of
     * that layout at the given point.
     */
    private void showArrivedTimeIndicatorMarker(String time, String unit, double lat,
                                                double lng) {

        Log.e(TAG, "showArrivedTimeIndicatorMarker: ");
        mDriverReachedTimeMarkerLyt =
                ((LayoutInflater) mCtx
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.lyt_arrived_time_indicator_marker, null);
        CustomTextView txtArrivalTimeVal =
                mDriverReachedTimeMarkerLyt.findViewById(R.id.txt_arrival_time_val);
        if (txtArrivalTimeVal != null && !TextUtils.isEmpty(time)) {
            txtArrivalTimeVal.setText(time);
        }
        CustomTextView txtArrivalTimeLbl =
                mDriverReachedTimeMarkerLyt.findViewById(R.id.txt_arrival_time_lbl);
        if (txtArrivalTimeLbl != null && !TextUtils.isEmpty(unit)) {
            txtArrivalTimeLbl.setText(unit);
        }

        LatLng latLng = new LatLng(lat, lng);
        if (googleMap != null) {
            try {
                if (mArrivedTimeIndicatorMarker != null) {
                    mArrivedTimeIndicatorMarker.remove();
                    mArrivedTimeIndicatorMarker = googleMap.addMarker(new MarkerOptions()
                            .position(latLng)
                            .icon(BitmapDescriptorFactory
                                    .fromBitmap(CommonUtils
                                            .createDrawableFromView(mCtx, mDriverReachedTimeMarkerLyt))));
                } else {

                    mArrivedTimeIndicatorMarker = googleMap.addMarker(new MarkerOptions()
                            .position(latLng)
                            .icon(BitmapDescriptorFactory
                                    .fromBitmap(CommonUtils
                                            .createDrawableFromView(mCtx, mDriverReachedTimeMarkerLyt))));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Recolours the view's GradientDrawable background taken from CommonUtils. Nothing changes
     * when no drawable is returned or when no context is attached.
     */
    private void setTrackViewBackgroundColor(View view, int color) {
        GradientDrawable backgroundGradient = CommonUtils.getDrawable(view);
        if (backgroundGradient != null) {
            if (mCtx != null) {
                view.setBackground(backgroundGradient);
                backgroundGradient.setColor(ContextCompat.getColor(mCtx, color));
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for permission checks, preferences, inflaters, string resources and colours; it is
        // null before attachment.
        mCtx = context;
    }

    /**
     * Animates to the target at zoom 18 with a 20-degree tilt; nothing happens when the target or
     * the map is null.
     */
    private void updateMapCamera(LatLng target) {
        if (target != null && googleMap != null) {
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(target)
                    .zoom(18)
                    .tilt(20)
                    .build();

            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }


    private String getDirectionsUrl(LatLng origin, LatLng dest) {

        String url = "";
        if (mCtx != null) {
            // Origin of route
            String str_origin = "origin=" + origin.latitude + "," + origin.longitude;

            // Destination of route
            String str_dest = "destination=" + dest.latitude + "," + dest.longitude;

            String mode = "mode=walking|driving|bicycling";

            String options = "sensor=false&transit_routing_preference=less_walking";

            String key = "key=" + mCtx.getString(R.string.google_maps_key);

            // Building the parameters to the web service
            String parameters = str_origin + "&" + str_dest + "&" + mode + "&" + options + "&" + key;

            // Output format
            String output = "json";

            // Building the url to the web service
            url = "https://maps.googleapis.com/maps/api/directions/" + output + "?" + parameters;
        }

        return url;
    }


    /**
     * The stored coordinates are "lat,lng" strings; for example "12.97,77.59" gives 12.97 and
     * 77.59. A missing comma or a non-numeric part throws here, before any marker exists.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;


        String[] dropLocArr = dropCord.split(",");

        double dropLat = Double.parseDouble(dropLocArr[0]);
        double dropLang = Double.parseDouble(dropLocArr[1]);
        mDropLat = dropLat;
        mDropLng = dropLang;

        String[] pickupLocArr = pickCord.split(",");
        double pickUpLat = Double.parseDouble(pickupLocArr[0]);
        double pickUpLang = Double.parseDouble(pickupLocArr[1]);
        mPickLat = pickUpLat;
        mPickLng = pickUpLang;

        pickLoc = new LatLng(pickUpLat, pickUpLang);
        dropLoc = new LatLng(dropLat, dropLang);

        // Registered after pickLoc and dropLoc are set, because onMapLoaded uses both.
        this.googleMap.setOnMapLoadedCallback(this);

        StoreData storeData = SpInstance.getInstance(mCtx);
        if (storeData != null) {
            // The user's stored location sets the first position of the marker that tracking
            // replies later replace with the driver's position. Missing preference values would
            // make parseDouble throw.
            Double mCurLatitude = Double.parseDouble(storeData.getPrefData("lat"));
            Double mCurLongitude = Double.parseDouble(storeData.getPrefData("lng"));

            LatLng curLoc = new LatLng(mCurLatitude, mCurLongitude);

            currentLocMarker = this.googleMap.addMarker(new MarkerOptions().position(curLoc)
                    .anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_eco)));

        }
    }

    /**
     * Centres on pickup at zoom 16 with a 20-degree tilt, hides the location button, compass and
     * map toolbar, and adds the drop and pickup markers. The markers are not stored, so each call
     * adds another pair on top of the earlier ones.
     */
    @Override
    public void onMapLoaded() {
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(pickLoc)
                .zoom(16)
                .tilt(20)
                .build();


        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        googleMap.getUiSettings().setCompassEnabled(false);
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.setBuildingsEnabled(true);

        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));


        googleMap.addMarker(new MarkerOptions().position(dropLoc)
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_drop_loc_12)));

        googleMap.addMarker(new MarkerOptions().position(pickLoc)
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pickup_loc_12)));

    }

    /**
     * Receives a route from ReadTask: it stores the points, fits the camera to them, and draws the
     * line, keeping it so the next route can remove it. The summary is not used.
     */
    @Override
    public void poliyLine(PolylineOptions lineOptions, String summary, List<LatLng> latLngList) throws JSONException {
        mDriverLocToPickUpLocLatLngList = latLngList;
        if (latLngList != null && latLngList.size() > 0) {
            createPolyLineBounds(latLngList);
        }
        if (lineOptions != null) {
            polyline = googleMap.addPolyline(lineOptions);
        }

    }

    @Override
    public void showDialog(String message, int cancelable) {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void showProgress() {

    }

    /**
     * Stops every polling loop when the view is destroyed, because the loops touch views and the
     * activity.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e(TAG, "onDestroyView: Track Fragm");
        if (updateDriverLocHandler != null) {
            Log.e(TAG, "onDestroyView: **************Track");
            updateDriverLocHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Blends two angles in degrees along the shorter arc and wraps the result into 0..360. From
     * 350 to 10 the difference is 20, so fraction 0.5 gives 0. From 10 to 350 the difference is
     * -20, so fraction 0.5 again gives 0.
     */
    private static float computeRotation(float fraction, float start,
                                         float end) {
        float normalizeEnd = (end - start + 360) % 360;

        float rotation = ((normalizeEnd > 180) ? (normalizeEnd - 360) : normalizeEnd)
                ;

        return (fraction * rotation + start + 360) % 360;
    }

    @Override
    public void failureResponse(int requestCode) throws JSONException {

    }

    @Override
    public void getResponse(String response, int requestCode) throws JSONException {

    }

    /**
     * Give a fraction between 0 and 1, returns an interpolation point between this
     * LatLng and a given other point. If fraction is 0, it returns this LatLng; if
     * fraction is 1, it returns the other LatLng; if fraction is 0.5, it returns a
     * LatLng
     * in the middle. Extrapolation is supported: if fraction < 0 or fraction > 1,
     * it returns a LatLng on the extrapolation line that goes through this and the
     * other LatLng.
     */
    private interface LatLngInterpolator {
        LatLng interpolate(float fraction, LatLng a, LatLng b);

        /**
         * Interpolates latitude linearly and longitude along the shorter way around. For a at
         * longitude 170 and b at -170, the delta -340 becomes 20, so fraction 0.5 gives 180. At
         * fraction 1 this gives 190, which LatLng wraps to -170.
         */
        class LinearFixed implements LatLngInterpolator {

            @Override
            public LatLng interpolate(float fraction, LatLng a, LatLng b) {
                double lat = (b.latitude - a.latitude) * fraction + a.latitude;
                double lngDelta = b.longitude - a.longitude;
                // Take the shortest path across the 180th meridian.
                if (Math.abs(lngDelta) > 180) {
                    lngDelta -= Math.signum(lngDelta) * 360;
                }
                double lng = lngDelta * fraction + a.longitude;
                return new LatLng(lat, lng);
            }
        }
    }
}
