/*
 * Confirm-booking screen for a ride: it reads a booking JSON string from its arguments, shows the
 * pickup and drop addresses and a fixed map preview of the drop point, and lets the user pick a
 * payment mode and a coupon. The confirm tap adds payment, coupon and estimate values to that same
 * JSON object and passes it to MainActivity.sendData_from_MainActivity_withProgress. Server
 * messages arrive through parseResponse, which dispatches on their "key" field. The estimate
 * handler fills the price, wallet and tax fields that the confirm tap, the coupon dialog and the
 * fare-details popup read later, so those values stay null until an "estimated_ride_price" message
 * has been handled. A "request_details" success opens the driver-search dialog, and the confirm or
 * rejection messages close it by its tag before moving on.
 */
package com.meltatia.customer.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.IdRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.meltatia.customer.R;
import com.meltatia.customer.activities.MainActivity;
import com.meltatia.customer.custom.CustomTextView;
import com.meltatia.customer.dialogfragments.CouponFragment;
import com.meltatia.customer.dialogfragments.DriverSearchDialog;
import com.meltatia.customer.interfaces.SocketDataParser;
import com.meltatia.customer.singleinstance.SpInstance;
import com.meltatia.customer.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint suppression is needed because the class has a constructor with a parameter besides the
 * no-argument one.
 */
@SuppressLint("ValidFragment")
public class NormalBookingFrag extends Fragment implements SocketDataParser, OnMapReadyCallback, RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    private static String TAG = "Hello";
    @BindView(R.id.btnConfirm)
    CustomTextView btnConfirm;
    @BindView(R.id.pickAddTv)
    CustomTextView pickAddTv;
    @BindView(R.id.dropAddTv)
    CustomTextView dropAddTv;
    @BindView(R.id.estimatedFareTv)
    CustomTextView estimatedFareTv;
    @BindView(R.id.infoIv)
    ImageView infoIv;
    @BindView(R.id.radio_cash)
    RadioButton radioCash;
    @BindView(R.id.radio_card)
    RadioButton radioCard;

    @BindView(R.id.radio_group)
    RadioGroup radioGroup;
    @BindView(R.id.lyt_wallet)
    RelativeLayout lytWallet;
    @BindView(R.id.txt_coupon)
    CustomTextView txtCouponApplied;
    @BindView(R.id.radio_wallet)
    RadioButton radioWallet;
    @BindView(R.id.txtView_cancelamt)
    CustomTextView txtCancelAmt;
    @BindView(R.id.txt_wallet)
    CustomTextView txtWallel;

    JSONObject rootObj;
    SupportMapFragment mapFragment;
    View view = null;
    /**
     * Holds the order id from the last successful "request_details" message and is passed to the
     * driver-search dialog as "CRN".
     */
    String crn = "";
    /**
     * Time of the last accepted confirm tap, in elapsedRealtime milliseconds; zero lets the first
     * tap through.
     */
    long mLastClickTime = 0;
    /**
     * Payment mode sent as "payment_type": 1 for cash, 2 for wallet, 3 for card, as set in
     * onCheckedChanged; it starts as cash.
     */
    private int mPaymentType = 1;
    /**
     * mEstimatedPriceForCoupon keeps the server estimate even after a coupon is applied, so the
     * coupon dialog always gets the undiscounted price, while mEstimatedPrice may be replaced by
     * the discounted one.
     */
    private String mEstimatedPriceForCoupon, mCouponCode;
    @BindView(R.id.lyt_coupon)
    LinearLayout lytCoupon;
    HomeFrag frag;
    private int fare, couponCount = 0;
    private String walletamt;
    /**
     * Wallet balance string from the last estimate; it is compared with the exact string "0" to
     * block wallet payment.
     */
    private String mWalletAmt;
    private String mEstimatedDistance;
    private String mEstimatedPrice;
    private String mBasicPrice;
    private String mTaxPrice;
    private String mCancelChargers;
    private String mRatePerKm;
    private String categoryId;
    /**
     * Set in onAttach and used for colors, toasts and casts to MainActivity, so those paths need
     * the fragment to be attached.
     */
    private Context mCtx;


    public NormalBookingFrag() {

    }

    /**
     * Keeps the given HomeFrag in frag; the framework recreates fragments through the no-argument
     * constructor, and in that case frag stays null.
     */
    public NormalBookingFrag(HomeFrag homeFrag) {
        frag = homeFrag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity is cast to MainActivity here and in several handlers, so this fragment
        // only works inside that activity.
        Log.e(TAG, "onCreateView: NormalBookingFrag");
        // Clears whatever the container already holds before the new layout is inflated.
        if (container != null)
            container.removeAllViews();

        ((MainActivity) getActivity()).setToolbarTitle("Confirm Booking");
        if (view != null) {
            if (container != null) {
                container.removeView(view);
            }
        }

        // Inflation, view binding and argument parsing share one catch, so a failure leaves some
        // views unbound; addListener therefore checks its views for null.
        try {
            view = inflater.inflate(R.layout.fragment_normal_booking, container, false);

            ButterKnife.bind(this, view);

            findViews(view);
        } catch (Exception e) {
            e.printStackTrace();
        }

        addListener();
        return view;
    }

    /**
     * Registers this fragment as the radio group's change listener and as the coupon row's click
     * listener; both callbacks are handled below.
     */
    private void addListener() {
        if (radioGroup != null) {
            radioGroup.setOnCheckedChangeListener(this);
        }

        if (lytCoupon != null) {
            lytCoupon.setOnClickListener(this);
        }
    }

    /**
     * Needs the inflated layout to contain a SupportMapFragment with id map and the arguments to
     * hold "bookingInfo"; the map preview is drawn later in onMapReady.
     */
    private void findViews(View view) {
        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        String bookingInfo = getArguments().getString("bookingInfo");
        categoryId = getArguments().getString("CATEGORYID");

        try {
            // rootObj is the request body: it starts as the parsed "bookingInfo" JSON and the
            // confirm tap adds fields to it before sending.
            rootObj = new JSONObject(bookingInfo);
            pickAddTv.setText(rootObj.getString("start_add"));
            dropAddTv.setText(rootObj.getString("end_add"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignore repeated taps while a request is in flight
                if (SystemClock.elapsedRealtime() - mLastClickTime < 4000) {
                    CommonUtils.displayToastMsg(getActivity(), "Request sent please wait...");
                    return;
                } else {
                    mLastClickTime = SystemClock.elapsedRealtime();
                }
                try {
                    // The timestamp is already updated at this point, so after this wallet
                    // rejection the next tap within four seconds is also refused as a repeat.
                    if (mPaymentType == 2 && mCtx != null
                            && (!TextUtils.isEmpty(mWalletAmt)
                            && mWalletAmt.equals("0"))) {
                        CommonUtils.displayToastMsg((Activity) mCtx, "You don`t have wallet amount,Please select payment mode as cash!");
                        return;
                    }

                    // put replaces any earlier value, so a later confirm tap sends the current
                    // payment mode and price; coupon_code is only added when a coupon is set and
                    // is not removed again.
                    rootObj.put("payment_type", mPaymentType);
                    if (!TextUtils.isEmpty(mCouponCode)) {
                        rootObj.put("coupon_code", mCouponCode);
                    }
                    rootObj.put("estimated_price", mEstimatedPrice);
                    rootObj.put("estimated_distance", mEstimatedDistance);
                    // A JSONException is only logged, and the object is still sent below with
                    // whatever fields were added before the failure.
                    Log.e(TAG, "onClick: " + rootObj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ((MainActivity) getActivity()).sendData_from_MainActivity_withProgress(rootObj.toString());
            }
        });
    }

    /**
     * Each message is expected to carry a "key" string that picks the handler; unknown keys are
     * ignored, and a message that is not valid JSON or has no "key" is only logged.
     */
    @Override
    public void parseResponse(String response) {
        Log.i(TAG, "parseResponse: NormalBookingFrag  " + response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            switch (jsonObject.getString("key")) {
                case "booking_confirm":
                    bookingConfirmation(response);
                    break;
                case "request_details":
                    getBookingResult(response);
                    break;
                case "estimated_ride_price":
                    estimatedPrice(response);
                    break;
                case "ride_later":
                    rideLaterConfirmed(response);
                    break;
                case "delivery_ride":
                    deliveryRideConfirmed(response);
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the "delivery_ride" message the same way rideLaterConfirmed handles "ride_later",
     * but this one catches every Exception rather than only JSONException.
     */
    private void deliveryRideConfirmed(String response) {
        try {
            JSONObject mainObject = new JSONObject(response);
            // The static flag on DriverSearchDialog is set to 1 before the status is read, so it
            // is set for success, rejection and any other status.
            DriverSearchDialog.cancelFlag = 1;
            JSONObject subObject = mainObject.getJSONObject("response");
            if (subObject.getString("status").equals("true")) {
                dismissDialog();
                CommonUtils.displayToastMsg(getActivity(), subObject.getString("message"));
                ((MainActivity) getActivity()).navigation_to_home(subObject.getString("message"));

            } else if (subObject.getString("status").equals("false")) {
                dismissDialog();
                if (!isRemoving() && mCtx != null) {
                    MainActivity activity = ((MainActivity) mCtx);
                    CommonUtils.showAlertDialog(activity, subObject.getString("message"), "Request Rejected.. ");
                    activity.navigation_to_home("");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For a "ride_later" message with status "true", this closes the search dialog, toasts the
     * server message and returns to home with that message. With "false" it shows the message in
     * an alert, then returns to home with an empty string; any other status does nothing beyond
     * setting the flag.
     */
    private void rideLaterConfirmed(String response) {
        try {
            JSONObject mainObject = new JSONObject(response);
            DriverSearchDialog.cancelFlag = 1;
            JSONObject subObject = mainObject.getJSONObject("response");
            if (subObject.getString("status").equals("true")) {
                dismissDialog();
                CommonUtils.displayToastMsg(getActivity(), subObject.getString("message"));
                ((MainActivity) getActivity()).navigation_to_home(subObject.getString("message"));

            } else if (subObject.getString("status").equals("false")) {
                dismissDialog();
                if (!isRemoving() && mCtx != null) {
                    MainActivity activity = ((MainActivity) mCtx);
                    CommonUtils.showAlertDialog(activity, subObject.getString("message"), "Request Rejected.. ");
                    activity.navigation_to_home("");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the estimate fields from the "response" object when its status is "true"; any other
     * status leaves every field and view as it was.
     */
    public void estimatedPrice(String response) {
        Log.e(TAG, "estimatedPrice: " + response);
        JSONObject subObject;
        try {
            JSONObject mainObject = new JSONObject(response);
            subObject = mainObject.getJSONObject("response");
            if (subObject.getString("status").equals("true")) {

                mEstimatedDistance = subObject.getString("display_km");
                mEstimatedPriceForCoupon = subObject.getString("final_amount");
                mEstimatedPrice = subObject.getString("final_amount");
                estimatedFareTv.setText("Kr" + "   " + subObject.getString("final_amount"));
                mWalletAmt = subObject.getString("wallet_amount");
                mEstimatedPrice = subObject.getString("final_amount");
                // fare is the part after the first hyphen of final_amount: "100-140" splits into
                // "100" and "140", giving 140. A value with no hyphen raises an index exception,
                // which the JSONException catch below does not handle.
                fare = Integer.parseInt(subObject.getString("final_amount").split("-")[1]);
                mTaxPrice = subObject.getString("total_tax");
                mBasicPrice = subObject.getString("basic_amount");

                // When a message has no "cancelation_amount", the value from an earlier estimate
                // is kept and shown again.
                if (subObject.has("cancelation_amount")) {
                    mCancelChargers = subObject.getString("cancelation_amount");
                }

                // The cancellation note is shown only for a whole-number amount other than zero,
                // such as "25"; a missing amount or "0" hides it.
                if (mCancelChargers != null && Integer.parseInt(mCancelChargers) != 0) {
                    txtCancelAmt.setText("Kr  " + mCancelChargers + " cancellation fee included.");
                    txtCancelAmt.setVisibility(View.VISIBLE);
                } else {
                    txtCancelAmt.setVisibility(View.GONE);
                }

                // The server message is toasted only when the wallet view is not bound.
                if (txtWallel != null) {
                    txtWallel.setText("Kr" + "  " + subObject.getString("wallet_amount"));
                } else {
                    CommonUtils.displayToastMsg(getActivity(), subObject.getString("message"));

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Null-safe visibility setter, since the bound views can be missing when binding failed in
     * onCreateView.
     */
    private void setVisiblity(View view, int visiblity) {
        if (view != null) {
            view.setVisibility(visiblity);
        }
    }

    /**
     * Handles "request_details": on success it stores the order id and opens the driver-search
     * dialog; on failure it closes any open dialog and toasts the server message.
     */
    private void getBookingResult(String response) {

        JSONObject subObject;
        try {
            JSONObject mainObject = new JSONObject(response);
            subObject = mainObject.getJSONObject("response");
            if (subObject.getString("status").equals("true")) {


                crn = subObject.getString("order_id");
                Bundle bundle = new Bundle();
                bundle.putString("CRN", crn);
                FragmentManager ft = getFragmentManager();
                DriverSearchDialog driverSearchDialog = new DriverSearchDialog();
                // The dialog cannot be closed by back or outside taps; it is closed through
                // dismissDialog once a booking, ride-later or delivery answer arrives.
                driverSearchDialog.setCancelable(false);
                driverSearchDialog.setArguments(bundle);

                // The tag must match the one dismissDialog searches for, or the dialog would stay
                // open.
                driverSearchDialog.show(ft, "DriverSearchDialog");


            } else if (subObject.getString("status").equals("false")) {
                dismissDialog();
                CommonUtils.displayToastMsg(getActivity(), subObject.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Handles "booking_confirm": on success it closes the search dialog and switches to
     * WaitingForDriverFrag, which gets the full raw message under "RESPONSE".
     */
    private void bookingConfirmation(String response) {

        JSONObject subObject;
        try {
            JSONObject mainObject = new JSONObject(response);
            DriverSearchDialog.cancelFlag = 1;
            subObject = mainObject.getJSONObject("response");
            if (subObject.getString("status").equals("true")) {
                dismissDialog();
                CommonUtils.displayToastMsg(getActivity(), subObject.getString("message"));
                Bundle bundle = new Bundle();
                bundle.putString("RESPONSE", response);


                FragmentManager fragmentManager = getFragmentManager();
                // A null name with the inclusive flag pops every back-stack entry, so the back
                // button cannot return to this booking flow from the waiting screen.
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

                WaitingForDriverFrag waitingForDriverFrag = new WaitingForDriverFrag();
                waitingForDriverFrag.setArguments(bundle);
                ((MainActivity) getActivity()).replaceFragmentNoStack(waitingForDriverFrag, "WaitingForDriverFrag");

            } else if (subObject.getString("status").equals("false")) {
                dismissDialog();
                CommonUtils.displayToastMsg(getActivity(), subObject.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws a fixed preview of the drop point: camera on it, a centered pin, and all gestures and
     * controls turned off.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        double sLat = 0.0;
        double sLang = 0.0;

        SpInstance.getInstance(getActivity());
        // Returns early unless at least one location permission is granted; without one, the
        // setMyLocationEnabled call below would throw a SecurityException.
        if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (googleMap != null) {

            // Without arguments the point stays at 0.0, 0.0; with arguments, a missing "DROP_LAT"
            // or "DROP_LNG" makes parseDouble throw, because it gets null.
            if (getArguments() != null) {
                sLat = Double.parseDouble(getArguments().getString("DROP_LAT"));
                sLang = Double.parseDouble(getArguments().getString("DROP_LNG"));
            }

            LatLng dropLatLng = new LatLng(sLat, sLang);

            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(dropLatLng)      // Sets the center of the map to the drop location
                    .zoom(18)                   // Sets the zoom
                    .tilt(25)                   // Sets the tilt of the camera to 25 degrees
                    .build();                   // Creates a CameraPosition from the builder


            googleMap.setMyLocationEnabled(false);
            googleMap.getUiSettings().setMyLocationButtonEnabled(false);
            googleMap.getUiSettings().setCompassEnabled(false);
            googleMap.getUiSettings().setZoomControlsEnabled(false);
            googleMap.getUiSettings().setAllGesturesEnabled(false);
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            try {
                LatLng latLng = new LatLng(sLat, sLang);
                // Anchor 0.5, 0.5 puts the center of the pin image on the drop point rather than
                // its bottom edge.
                MarkerOptions markerOptions = new MarkerOptions().position(latLng).anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_pin_32));
                googleMap.addMarker(markerOptions);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getActivity(), "Sorry! unable to create maps", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Looks up the driver-search dialog by its tag in the activity's fragment manager and
     * dismisses it if it is showing; a missing activity or dialog is only logged.
     */
    public void dismissDialog() {
        if (getActivity() != null) {
            Fragment dialogFragStatus = getActivity().getSupportFragmentManager().findFragmentByTag("DriverSearchDialog");
            if (dialogFragStatus != null) {
                DialogFragment df = (DialogFragment) dialogFragStatus;
                if (df.getShowsDialog()) {
                    df.dismiss();
                }
            } else {
                Log.e("dialogFragStatus", "coming null in confirm booking");
            }
        } else {
            Log.e("Dialog", "unable to dismiss dialog activity is null");
        }
    }

    /**
     * Reads each radio button's checked state rather than checkedId, so the mode follows whichever
     * button is checked. The chosen button gets a red background and white text, the other two
     * white backgrounds and grey text.
     */
    @Override
    public void onCheckedChanged(RadioGroup checkGroup, @IdRes int checkedId) {
        Log.e(TAG, "onCheckedChanged: NOrmal Booking****");
        if (radioWallet != null && radioWallet.isChecked()) {
            Log.e(TAG, "onCheckedChanged: ******* radioWallet");
            setVisiblity(lytWallet, View.VISIBLE);
            // The mode is set to wallet before the balance check, so an empty wallet still leaves
            // mode 2 selected, and the confirm tap refuses it again.
            mPaymentType = 2;

            Log.e(TAG, "onCheckedChanged: Walllet" + checkedId);
            setTrackViewBackgroundColor(radioWallet, R.color.red);
            setTrackViewBackgroundColor(radioCash, R.color.white);
            setTrackViewBackgroundColor(radioCard, R.color.white);

            // ContextCompat.getColor needs mCtx, so this must only run while the fragment is
            // attached.
            radioWallet.setTextColor(ContextCompat.getColor(mCtx, R.color.white));
            radioCash.setTextColor(ContextCompat.getColor(mCtx, R.color.lightGrey6));
            radioCard.setTextColor(ContextCompat.getColor(mCtx, R.color.lightGrey6));

            if (!TextUtils.isEmpty(mWalletAmt) && mWalletAmt.equals("0") && mCtx != null) {
                CommonUtils.displayToastMsg((Activity) mCtx, "You don`t have wallet amount,Please select payment mode as cash!");
                return;
            }
        }

        if (radioCash != null && radioCash.isChecked()) {
            mPaymentType = 1;

            Log.e(TAG, "onCheckedChanged: Cash " + radioCash);
            setTrackViewBackgroundColor(radioCash, R.color.red);
            setTrackViewBackgroundColor(radioCard, R.color.white);
            setTrackViewBackgroundColor(radioWallet, R.color.white);

            radioCash.setTextColor(ContextCompat.getColor(mCtx, R.color.white));
            radioWallet.setTextColor(ContextCompat.getColor(mCtx, R.color.lightGrey6));
            radioCard.setTextColor(ContextCompat.getColor(mCtx, R.color.lightGrey6));

            setVisiblity(lytWallet, View.GONE);
        }

        // This will handle check uncheck functionality for card view
        if (radioCard != null && radioCard.isChecked()) {
            mPaymentType = 3;

            Log.e(TAG, "onCheckedChanged: Card " + radioCard);
            setTrackViewBackgroundColor(radioCard, R.color.red);
            setTrackViewBackgroundColor(radioWallet, R.color.white);
            setTrackViewBackgroundColor(radioCash, R.color.white);

            radioCard.setTextColor(ContextCompat.getColor(mCtx, R.color.white));
            radioWallet.setTextColor(ContextCompat.getColor(mCtx, R.color.lightGrey6));
            radioCash.setTextColor(ContextCompat.getColor(mCtx, R.color.lightGrey6));

            setVisiblity(lytWallet, View.GONE);
        }
    }


    /**
     * Sets the view's background to the GradientDrawable that CommonUtils.getDrawable returns for
     * it, then recolors that drawable; nothing changes when no drawable comes back or the fragment
     * is detached.
     */
    private void setTrackViewBackgroundColor(View view, int color) {
        GradientDrawable gradientDrawable = CommonUtils.getDrawable(view);
        if (gradientDrawable != null && mCtx != null) {
            view.setBackground(gradientDrawable);
            gradientDrawable.setColor(ContextCompat.getColor(mCtx, color));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mCtx = context;
    }

    /**
     * Only the coupon row is handled; it opens CouponFragment with the city, ride type, estimate
     * and category. Each value is copied only when it is non-empty, and the dialog is not shown at
     * all when this fragment has no arguments.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lyt_coupon) {
            try {
                FragmentManager fragmentManager = getFragmentManager();
                if (fragmentManager != null) {
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    CouponFragment couponFragment = new CouponFragment();

                    // Add mandatory informations to bundle
                    Bundle bundle = new Bundle();
                    Bundle mArguments = this.getArguments();
                    if (mArguments != null) {
                        if (!TextUtils.isEmpty(getArguments().getString("arg_bundle_city_id"))) {
                            bundle.putString("arg_bundle_city_id", getArguments().getString("arg_bundle_city_id"));
                        }
                        if (!TextUtils.isEmpty(getArguments().getString("arg_ride_type"))) {
                            bundle.putString("arg_ride_type", getArguments().getString("arg_ride_type"));
                        }

                        if (!TextUtils.isEmpty(mEstimatedPriceForCoupon)) {
                            bundle.putString("arg_estimated_price", mEstimatedPriceForCoupon);
                        }
                        if (!TextUtils.isEmpty(categoryId)) {
                            bundle.putString("CategoryId", categoryId);
                        }

                        couponFragment.setArguments(bundle);
                        // Request code 1001 makes this fragment the target, so the coupon dialog
                        // can return its result through onActivityResult below.
                        couponFragment.setTargetFragment(NormalBookingFrag.this, 1001);
                        couponFragment.show(fragmentTransaction, "coupon_fragment_name");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes the coupon result for request code 1001 whatever the result code is. The code and the
     * discounted price are stored separately, and the next confirm tap sends both.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode == 1001
                && data != null)) {
            if (data.hasExtra("intent_extra_coupon_code")) {
                mCouponCode = data.getStringExtra("intent_extra_coupon_code");
                txtCouponApplied.setText(mCouponCode + " Applied");
            }

            if (data.hasExtra("intent_extra_esmtd_price_on_applied_coupon")) {
                mEstimatedPrice = data.getStringExtra("intent_extra_esmtd_price_on_applied_coupon");
                if (estimatedFareTv != null) {
                    // From here on, mEstimatedPrice holds the discounted price, while
                    // mEstimatedPriceForCoupon still holds the original estimate.
                    estimatedFareTv.setText(" " + mEstimatedPrice);
                }
            }
        }
    }



    /**
     * Bound to the info icon by ButterKnife; it shows the base fare and tax from the last
     * estimate, and both read "null" if no estimate has been handled yet.
     */
    @OnClick(R.id.infoIv)
    public void infor() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside taps do not close this dialog; only the OK button does.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.fare_details);
        dialog.getWindow().setLayout(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The default window background is replaced with a transparent one, so only the layout's
        // own content is drawn.
        ColorDrawable cd = new ColorDrawable(
                android.graphics.Color.TRANSPARENT);
        dialog.getWindow().setBackgroundDrawable(cd);
        CustomTextView txtBase = dialog.findViewById(R.id.txt_baseFare);
        CustomTextView txtTax = dialog.findViewById(R.id.txt_tax);


        txtBase.setText("Kr" + "  " + mBasicPrice);
        txtTax.setText("Kr" + "  " + mTaxPrice);

        Button btnOk = dialog.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });


        dialog.show();
    }
}
