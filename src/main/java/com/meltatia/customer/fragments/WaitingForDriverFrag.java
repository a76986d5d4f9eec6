/*
 * Shows the customer an active booking: the driver's photo, name, vehicle, rating and the last
 * four characters of the booking reference (crn), plus a map with pickup and drop markers and a
 * route line, with buttons to call the driver, cancel, track the ride or send an SOS. Booking JSON
 * comes in two ways: as the "RESPONSE" argument when the view is created, or later through
 * parseResponse. Both paths go through setData, which fills the views and cached fields, saves
 * crn, driverId and driverImg to preferences, and requests the map. The map chain runs
 * getMapAsync, then onMapReady (parse coordinates, start the directions download), then
 * onMapLoaded (camera and markers), and ReadTask calls poliyLine to draw the route. Every outgoing
 * request is a JSON string with a numeric case_value, sent through
 * MainActivity.sendData_from_MainActivity_withProgress, and onAttach must set mCtx before
 * onCreateView casts it to MainActivity.
 */
package com.meltatia.customer.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.meltatia.customer.R;
import com.meltatia.customer.activities.MainActivity;
import com.meltatia.customer.constants.Constatns;
import com.meltatia.customer.constants.Links;
import com.meltatia.customer.custom.CustomTextView;
import com.meltatia.customer.dialogfragments.AlertDialog;
import com.meltatia.customer.directions.PolyLineInterface;
import com.meltatia.customer.directions.ReadTask;
import com.meltatia.customer.interfaces.SocketDataParser;
import com.meltatia.customer.singleinstance.SpInstance;
import com.meltatia.customer.utils.CommonUtils;
import com.meltatia.customer.utils.LoadImage;
import com.meltatia.customer.utils.StoreData;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WaitingForDriverFrag extends Fragment implements PolyLineInterface, SocketDataParser, OnMapReadyCallback, View.OnClickListener, GoogleMap.OnMapLoadedCallback {
    private static String TAG = "Hello";
    /**
     * Set only in onMapReady; onMapLoaded and poliyLine dereference it, so both depend on
     * onMapReady having run first.
     */
    GoogleMap googleMap;
    /**
     * Holds the raw started_ride value ("1" or "0") from the last response; onActivityCreated
     * reads it to hide cancel and show SOS when it is "1".
     */
    private String mRideStarted;
    private String mRideType;
    @BindView(R.id.btn_sos)
    ImageView imgSos;

    /**
     * Built in onMapReady from pickCord and dropCord; onMapLoaded uses pickLoc as the camera
     * target and both as marker positions.
     */
    LatLng pickLoc, dropLoc;
    /**
     * Root of the most recent inflation; it is overwritten on each onCreateView and returned to
     * the fragment manager.
     */
    View view;
    @BindView(R.id.driverImgIv)
    CircleImageView driverImgIv;
    @BindView(R.id.driverNameTv)
    CustomTextView driverNameTv;
    @BindView(R.id.carModelTv)
    CustomTextView carModelTv;
    @BindView(R.id.ratingTv)
    CustomTextView ratingTv;
    @BindView(R.id.callDriverIv)
    ImageView callDriverIv;
    @BindView(R.id.dropLocTv)
    CustomTextView dropLocTv;
    @BindView(R.id.cancelBookingTv)
    CustomTextView cancelBookingTv;
    SupportMapFragment mapFragment;
    @BindView(R.id.trackTv)
    CustomTextView trackDetailsTv;
    @BindView(R.id.carnoTv)
    CustomTextView carNoTv;
    /**
     * Values cached from a response so setViews can repaint them and the SOS handler can validate
     * and send them after the response is gone.
     */
    private String mCarNo;
    private String mCarModel;
    private String mNoOfRating;
    private String mVehicleNo;
    private Context mCtx;
    private String mDriverName;
    @BindView(R.id.crnTv)
    CustomTextView crn_notv;
    /**
     * These default to "" rather than null, so the TextUtils.isEmpty checks treat a field a
     * response never supplied as empty; pickCord and dropCord must hold "lat,lng" text for
     * onMapReady.
     */
    String driverMob = "";
    String crnNo = "";
    String driverImg = "";
    String driverId = "";
    String pickCord = "";
    String dropCord = "";
    /**
     * Minimum gap in milliseconds between SOS sends, compared against SystemClock.elapsedRealtime
     * differences.
     */
    private static int SOS_INTERVAL = 3000;
    /**
     * Zero at first, so the first press passes the interval check unless the device booted less
     * than 3 seconds ago.
     */
    private long mLastSendSos = 0;
    /**
     * One dialog instance is kept and reused so the isAdded check can stop a second tap from
     * showing it twice.
     */
    private DialogFragment mDialog = null;
    /**
     * Copied from MainActivity.getRideStatus in onCreateView; a value of 1 hides the cancel
     * button.
     */
    private int ride_status = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Clears any earlier children of the container before the new layout is inflated.
        if (container != null) {
            container.removeAllViews();
        }
        Log.e(TAG, "onCreateView: WaitingForDriver ****");
        Log.e(TAG, "onCreateView: View Before ......" + view);
        if (view != null) {
            if (container != null) {
                Log.e(TAG, "onCreateView: .............................");
                container.removeView(view);
            }
        }
        try {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            view = inflater.inflate(R.layout.fragment_waiting_for_driver, container, false);
            Log.e(TAG, "onCreateView: view after ...... " + view);
            // Binding must come before findViews, which sets click listeners on the bound fields
            // and would hit null fields otherwise.
            ButterKnife.bind(this, view);
            findViews();
            // The cast requires the host to be MainActivity; mCtx is already set because onAttach
            // runs before onCreateView.
            ride_status = ((MainActivity) mCtx).getRideStatus();
            if (ride_status == 1) {
                setVisibility(cancelBookingTv, View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e(TAG, "onDestroyView: Waiting for Driver ******");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy: Waiting for Driver ******");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mCtx = context;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle bundle) {


        super.onActivityCreated(bundle);


        Log.e(TAG, "onActivityCreated: Waiting for Driver Screen" );
        // The title checks run in order and the last matching one wins. For example, if cancel is
        // VISIBLE but the view is not yet attached, isShown is false and sets "Ride Started", then
        // the getVisibility check sets "Waiting For Driver". An INVISIBLE cancel matches neither
        // getVisibility check, so the isShown result stands.
        if (cancelBookingTv.isShown()) {
            ((MainActivity) getActivity()).setToolbarTitle("Waiting For Driver");
        }
        if (!cancelBookingTv.isShown()) {
            ((MainActivity) getActivity()).setToolbarTitle("Ride Started");
        }

        if (cancelBookingTv.getVisibility() == View.VISIBLE) {
            ((MainActivity) getActivity()).setToolbarTitle("Waiting For Driver");
        }
        if (cancelBookingTv.getVisibility() == View.GONE) {
            ((MainActivity) getActivity()).setToolbarTitle("Ride Started");
        }
        // A started_ride of "1" from the last parsed response overrides whatever title the
        // visibility checks chose.
        if (!TextUtils.isEmpty(mRideStarted) && mRideStarted.equals("1")) {
            setVisibility(cancelBookingTv, View.GONE);
            ((MainActivity) getActivity()).setToolbarTitle("Ride Started");
        }


        // Repeats the override and also reveals the SOS button, which is only needed once the ride
        // has started.
        if (!TextUtils.isEmpty(mRideStarted) && mRideStarted.equals("1")) {
            setVisibility(cancelBookingTv, View.GONE);
            setVisibilityView(imgSos, View.VISIBLE);
            ((MainActivity) getActivity()).setToolbarTitle("Ride Started");
        }

    }

    /**
     * Null-tolerant visibility setter, so callers need not check whether binding succeeded.
     */
    private void setVisibilityView(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    private void findViews() {

        // The map is looked up in the child fragment manager because it is nested in this
        // fragment's layout; if it is null, setData skips getMapAsync and no map content is drawn.
        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        callDriverIv.setOnClickListener(this);
        cancelBookingTv.setOnClickListener(this);
        trackDetailsTv.setOnClickListener(this);
        imgSos.setOnClickListener(this);

        // With arguments present, the stored response is parsed again on every view creation;
        // without them, the view is repainted only from fields cached earlier.
        if (getArguments() != null) {
            setData(getArguments().getString("RESPONSE"));
        } else {
            setViews();
        }

    }


    /**
     * Each view is written only when its cached value is non-empty, so the layout's default text
     * stays otherwise; this path does not request the map.
     */
    private void setViews() {

        if (driverNameTv != null && !TextUtils.isEmpty(mDriverName)) {
            driverNameTv.setText(mDriverName);
        }
        if (driverImgIv != null && !TextUtils.isEmpty(driverImg)) {
            LoadImage.imageLoader(driverImgIv, driverImg);
        }
        if (carNoTv != null && !TextUtils.isEmpty(mVehicleNo)) {
            carNoTv.setText("Vehicle No" + " " + mVehicleNo);
        }
        if (carModelTv != null && !TextUtils.isEmpty(mCarModel)) {
            carModelTv.setText("Vehicle Model Name " + mCarModel);
        }
        if (ratingTv != null && !TextUtils.isEmpty(mNoOfRating)) {
            ratingTv.setText(mNoOfRating);
        }
        if (crnNo != null && !crnNo.isEmpty()) {
            // Shows only the tail of the booking reference. For example, crn "AB123456" gives
            // "3456" and the label "CRN 3456".
            String lastFourDigits = crnNo.substring(crnNo.length() - 4);
            if (crn_notv != null && lastFourDigits != null) {
                crn_notv.setText("CRN" + " " + lastFourDigits);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.callDriverIv:
                // Asks for CALL_PHONE only when a context exists and the permission is missing; in
                // every other case, including a null mCtx, it dials at once.
                if (mCtx != null && ActivityCompat.checkSelfPermission(mCtx, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    // The fragment's own requestPermissions sends the result to this fragment's
                    // onRequestPermissionsResult, which dials if permission is granted.
                    requestPermissions(new String[]{android.Manifest.permission.CALL_PHONE}, Constatns.PERMISSION_REQ_CODE_CALL);
                }else {
                    callDriver();
                }
                break;
            case R.id.cancelBookingTv:
                // The dialog is given this fragment; a cancellation comes back through
                // onActivityResult as resultCode 1 with a REASON_ID extra.
                if (mDialog == null) {
                    mDialog = new AlertDialog(this);
                }
                if (mDialog != null && !mDialog.isAdded()) {
                    mDialog.show(getFragmentManager(), "Dialog");
                }
                break;

            case R.id.trackTv:
                // Tracking needs a booking reference; the screen switches to TrackFragment first
                // and only then sends a case_value 24 request carrying the crn.
                if (!TextUtils.isEmpty(crnNo)){
                    TrackFragment fragment = new TrackFragment();
                    ((MainActivity) getActivity()).replaceFragment(fragment, "TrackFragment");
                    JSONObject object = new JSONObject();
                    try {
                        object.put("case_value", 24);
                        object.put("crn", crnNo);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    ((MainActivity) getActivity()).sendData_from_MainActivity_withProgress(object.toString());
                }else {
                    Log.e(TAG, "onClick: crn Track" +crnNo);
                }
                break;

            case R.id.btn_sos:
                // elapsedRealtime is monotonic and unaffected by wall-clock changes. For example,
                // a last send at 10000 ms and a press at 12000 ms gives a gap of 2000, which is
                // below 3000, so a toast shows and nothing is sent.
                long elapsedMillis = SystemClock.elapsedRealtime();
                if (elapsedMillis - mLastSendSos < SOS_INTERVAL) {
                    CommonUtils.displayToastMsg(getActivity(),"SOS request sent please wait...");
                    return;
                }
                // The timestamp is recorded before validation, so a press that fails a check below
                // still blocks the next 3 seconds.
                mLastSendSos = SystemClock.elapsedRealtime();
                if (mCtx != null) {
                    StoreData storeData = SpInstance.getInstance(mCtx);
                    if (storeData != null) {
                        try {
                            JSONObject object = new JSONObject();
                            object.put("case_value", 42);
                            object.put("customer_id", storeData.getPrefData("customer_id"));
                            // The required fields are checked in a fixed order: vehicle number,
                            // driver name, latitude, longitude, driver mobile. The first empty one
                            // shows a toast and returns, and no request is sent.
                            if (TextUtils.isEmpty(mVehicleNo)) {
                               CommonUtils.displayToastMsg((Activity) mCtx, "Please provide Vehicle No");
                               return;
                            }
                            object.put("vechile_no", mVehicleNo);
                            if (TextUtils.isEmpty(mDriverName)) {
                                CommonUtils.displayToastMsg((Activity) mCtx, "Please provide driver name");
                                return;
                            }
                            object.put("driver_name", mDriverName);
                            if (TextUtils.isEmpty(storeData.getPrefData("lat"))) {
                                CommonUtils.displayToastMsg((Activity) mCtx, "Please provide Customer Latitude ");
                                return;
                            }
                            object.put("lat", storeData.getPrefData("lat"));
                            if (TextUtils.isEmpty(storeData.getPrefData("lng"))) {
                                CommonUtils.displayToastMsg((Activity) mCtx, "Please provide Customer Longitude ");
                                return;
                            }
                            object.put("lng", storeData.getPrefData("lng"));
                            if (TextUtils.isEmpty(driverMob)) {
                                CommonUtils.displayToastMsg((Activity) mCtx, "Please provide driver mobile number");
                                return;
                            }
                            object.put("driver_mobile", driverMob);
                            // Appends the saved customer position as "lat,lng". For example, lat
                            // 12.9 and lng 77.6 append "12.9,77.6" to the base URL.
                            String url=Links.GET_LOCATION_URL+ storeData.getPrefData("lat")+","+ storeData.getPrefData("lng");
                            object.put("url",url);
                            Log.e(TAG, "onClick: "+url );
                            Log.e(TAG, "onClick: "+ object.toString());
                            ((MainActivity) getActivity()).sendData_from_MainActivity_withProgress(object.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
        }
    }

    private void callDriver() {
        Intent intent_call = new Intent(Intent.ACTION_CALL);
        // ACTION_CALL dials straight away with no user confirmation, which is why the CALL_PHONE
        // permission is checked first.
        intent_call.setData(Uri.parse("tel:" + driverMob));
        startActivity(intent_call);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty result array, as when the permission request is interrupted, is ignored.
        if (grantResults.length > 0) {
            if (requestCode == Constatns.PERMISSION_REQ_CODE_CALL) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callDriver();
                } else {
                    MainActivity activity = (MainActivity) mCtx;
                    if (activity != null) {
                        CommonUtils.displayToastMsg(activity, "Please Accept Call Permission For this App To make Call");
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode 1 sends a cancellation; the data Intent and its extras must be present
        // because they are read without null checks.
        if (resultCode == 1) {
            String reason_id = data.getExtras().getString("REASON_ID");
            JSONObject object = new JSONObject();
            try {
                object.put("case_value", 10);
                object.put("crn", crnNo);
                object.put("cancel_reason_response_id", reason_id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (mCtx != null) {
                ((MainActivity) mCtx).sendData_from_MainActivity_withProgress(object.toString());
            }
        }
    }

    /**
     * Handles three response keys. "booking_confirm" and "ongoing_ride" are used only when status
     * is the string "true", while "ride_started" is applied with no status check. Any missing
     * required key throws a JSONException, which ends the update where it happened and is only
     * logged.
     */
    private void setData(String response) {

        try {
            JSONObject jsonObject = new JSONObject(response);

            // A response without "key" throws here, so nothing in it is applied.
            if (jsonObject.getString("key").equals("booking_confirm") || jsonObject.getString("key").equals("ongoing_ride")) {
                JSONObject object = jsonObject.getJSONObject("response");
                // Status is compared as text; any value other than "true" or "false" does nothing.
                if (object.getString("status").equals("true")) {
                    // driver_image is required; if it is absent, the exception skips every field
                    // after it.
                    driverImg = object.getString("driver_image");
                    if (object.has("ride_type")){
                        mRideType=object.getString("ride_type");
                    }
                    if (driverImgIv != null && !TextUtils.isEmpty(driverImg)) {
                        LoadImage.imageLoader(driverImgIv, driverImg);
                    }
                    // Name, vehicle number and rating are cached and shown only when present and
                    // non-empty, so an earlier value survives a blank one.
                    if (driverNameTv != null && object.has("driver_name") && !TextUtils.isEmpty(object.getString("driver_name"))) {
                        mDriverName = object.getString("driver_name");
                        driverNameTv.setText(object.getString("driver_name"));
                    }
                    if (carNoTv != null && object.has("vehicle_no") && !TextUtils.isEmpty(object.getString("vehicle_no"))) {
                        mVehicleNo = object.getString("vehicle_no");
                        carNoTv.setText("Vehicle No" + " " + object.getString("vehicle_no"));

                    }
                    if (carModelTv != null && object.has("car_name") && !TextUtils.isEmpty(object.getString("car_name"))) {
                        // The model is cached only when non-empty, while the label below is
                        // rewritten regardless.
                        mCarModel = object.getString("car_name");
                    }
                    // Runs even when car_name is empty or absent.
                    if (carModelTv != null) {
                        carModelTv.setText("Vehicle Model Name " + object.optString("car_name"));
                    }
                    if (ratingTv != null && object.has("rating") && !TextUtils.isEmpty(object.getString("rating"))) {
                        mNoOfRating = object.getString("rating");
                        ratingTv.setText(object.getString("rating"));
                    }
                    // The crn is replaced only by a non-empty value, so a response that lacks it
                    // keeps the earlier reference.
                    if (object.has("crn") && !TextUtils.isEmpty(object.getString("crn"))) {
                        crnNo = object.getString("crn");
                    }
                    if (crn_notv != null && crnNo !=null && !crnNo.isEmpty()){

                        String lastFourDigits = crnNo.substring(crnNo.length() - 4);
                        if (crn_notv !=null && lastFourDigits != null) {
                            crn_notv.setText("CRN" + " " + lastFourDigits);
                        }
                    }
                    // These four keys are required; a missing one throws before the map request
                    // and the preference writes below.
                    driverMob = object.getString("driver_mobile");
                    driverId = object.getString("driver_id");
                    pickCord = object.getString("pickup_cordinate");
                    dropCord = object.getString("drop_cordinate");
                    // Every accepted confirm or ongoing response requests the map again, which
                    // leads to another onMapReady call.
                    if (mapFragment != null) {
                        mapFragment.getMapAsync(this);
                    }
                    // Saves the booking reference and driver details to preferences for use
                    // outside this fragment.
                    StoreData storeData = SpInstance.getInstance(getActivity());
                    storeData.setPrefData("crn", crnNo);
                    storeData.setPrefData("driverId", driverId);
                    storeData.setPrefData("driverImg", driverImg);
                    // started_ride "1" selects the ride-started UI and "0" the waiting UI; an
                    // absent or other value leaves the UI unchanged.
                    if (object.has("started_ride") && object.getString("started_ride").equals("1")) {
                        ((MainActivity) getActivity()).setToolbarTitle("Ride Started");
                        setVisibility(cancelBookingTv, View.GONE);
                        mRideStarted = object.getString("started_ride");
                        setVisibility(imgSos, View.VISIBLE);
                    }
                    if (object.has("started_ride") && object.getString("started_ride").equals("0")) {
                        ((MainActivity) getActivity()).setToolbarTitle("Waiting For Driver");
                        mRideStarted = object.getString("started_ride");
                        setVisibility(cancelBookingTv, View.VISIBLE);

                    }
                } else if (object.getString("status").equals("false")) {
                    CommonUtils.displayToastMsg(getActivity(), object.getString("message"));
                }
            }
            // Checked separately from the branch above, not with else. This path hides cancel
            // unconditionally, does not cache the rating in mNoOfRating, and does not request the
            // map.
            if (jsonObject.getString("key").equals("ride_started")) {
                // Toolbar and SOS changes are skipped when the fragment is not attached to an
                // activity.
                if (getActivity() != null) {
                    ((MainActivity) getActivity()).setToolbarTitle("Ride Started");
                    setVisibility(imgSos, View.VISIBLE);
                }
                JSONObject object = jsonObject.getJSONObject("response");
                driverImg = object.getString("driver_image");
                if (driverImgIv != null && !TextUtils.isEmpty(driverImg)) {
                    LoadImage.imageLoader(driverImgIv, driverImg);
                }
                if (driverNameTv != null && object.has("driver_name")) {
                    mDriverName = object.getString("driver_name");
                    driverNameTv.setText(object.getString("driver_name"));
                }
                if (carNoTv != null && object.has("vehicle_no")) {
                    mVehicleNo = object.getString("vehicle_no");
                    carNoTv.setText("Vehicle No" + " " + object.getString("vehicle_no"));

                }
                if (carModelTv != null && object.has("car_name")) {
                    mCarModel = object.getString("car_name");
                    carModelTv.setText("Vehicle Model Name " + object.getString("car_name"));
                }
                // Here an empty crn still overwrites the stored one, but the label is updated only
                // when the value is non-empty.
                if (object.has("crn") && crn_notv != null) {
                    crnNo = object.getString("crn");
                    if (!TextUtils.isEmpty(crnNo)) {
                        String lastFourDigits = crnNo.substring(crnNo.length() - 4);
                        crn_notv.setText("CRN" + " " + lastFourDigits);
                    }

                }
                if (object.has("rating") && ratingTv != null) {
                    ratingTv.setText(object.getString("rating"));
                }
                if (object.has("started_ride")) {
                    mRideStarted = object.getString("started_ride");
                }
                driverMob = object.getString("driver_mobile");
                driverId = object.getString("driver_id");
                setVisibility(cancelBookingTv, View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }


    /**
     * Builds a Directions API JSON URL such as
     * "…/directions/json?origin=12.9,77.6&destination=13.0,77.7&sensor=false&key=…". Without a
     * context it returns "", which onMapReady rejects through URLUtil.isValidUrl.
     */
    private String getDirectionsUrl(LatLng origin, LatLng dest) {
        if (mCtx == null)
            return "";
        String str_origin = "origin=" + origin.latitude + "," + origin.longitude;
        String str_dest = "destination=" + dest.latitude + "," + dest.longitude;
        String sensor = "sensor=false";
        String parameters = str_origin + "&" + str_dest + "&" + sensor + "&key=" + mCtx.getString(R.string.google_maps_key);
        String output = "json";
        String url = "https://maps.googleapis.com/maps/api/directions/" + output + "?" + parameters;
        return url;
    }

    @Override
    public void parseResponse(String response) {
        // Socket data follows the same parse path as the fragment argument, so live updates and
        // the first display behave the same.
        setData(response);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        // Each coordinate string must be "lat,lng". For example, "12.97,77.59" splits into 12.97
        // and 77.59.
        String[] dropLatLng = dropCord.split(",");
        double dropLat = Double.parseDouble(dropLatLng[0]);
        double dropLong = Double.parseDouble(dropLatLng[1]);
        String[] pickLatLng = pickCord.split(",");
        double pickLat = Double.parseDouble(pickLatLng[0]);
        double pickLong = Double.parseDouble(pickLatLng[1]);
        pickLoc = new LatLng(pickLat, pickLong);
        dropLoc = new LatLng(dropLat, dropLong);
        String url = getDirectionsUrl(pickLoc, dropLoc);
        if (URLUtil.isValidUrl(url)) {
            // This fragment is passed as the PolyLineInterface, so the finished route comes back
            // through poliyLine.
            ReadTask readTask = new ReadTask(getActivity(), this);
            // Start downloading json data from Google Directions API
            readTask.execute(url);
        }
        // Camera movement and markers wait for the map-loaded callback instead of running as soon
        // as the map is ready.
        this.googleMap.setOnMapLoadedCallback(this);
    }

    @Override
    public void onMapLoaded() {
        // Zoom 18 is street level, centred on the pickup point.
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(pickLoc)      // Sets the center of the map to the pickup location
                .zoom(18)                   // Sets the zoom
                .tilt(20)                   // Sets the tilt of the camera to 20 degrees
                .build();
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        googleMap.getUiSettings().setCompassEnabled(false);
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.setBuildingsEnabled(true);

        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        // Anchor (0.5, 0.5) centres each icon on its coordinate instead of placing the icon's
        // bottom edge there.
        googleMap.addMarker(new MarkerOptions().position(dropLoc)
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.ic_drop_loc_12)));

        // setting a custom icon to the pickup marker
        googleMap.addMarker(new MarkerOptions().position(pickLoc)
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.ic_pickup_loc_12)));

    }

    @Override
    public void poliyLine(PolylineOptions lineOptions, String ride_Km, List<LatLng> points) throws JSONException {
        // A null lineOptions, meaning no route was built, draws nothing.
        if (lineOptions != null) {
            googleMap.addPolyline(lineOptions);
        }
    }
}
