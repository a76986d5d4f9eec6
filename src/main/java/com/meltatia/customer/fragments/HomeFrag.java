/*
 * Runs the ride-booking home screen: a map whose camera centre picks the pick-up or drop point, a
 * horizontal list of vehicle categories, and buttons that turn the chosen points into a booking.
 * Each camera move sends the centre to FetchAddressIntentService. Its reply arrives in
 * AddressResultReceiver and is written into whichever field setAddressTv names, and search dialogs
 * feed searchResult the same way. Category and nearby-vehicle data go out as JSON through
 * MainActivity and come back through parseResponse, while saved favourites come from a web call
 * answered in getParsedResponse. The Google API client is built in onAttach, connected in onStart
 * and disconnected in onStop.
 */
package com.meltatia.customer.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.loopj.android.http.RequestParams;
import com.meltatia.customer.R;
import com.meltatia.customer.activities.MainActivity;
import com.meltatia.customer.adapter.VehicleCategoryAdapter;
import com.meltatia.customer.bean.FeverouiteLocBean;
import com.meltatia.customer.bean.FevouriteLocDetailsResponse;
import com.meltatia.customer.bean.VehicleCategoryBean;
import com.meltatia.customer.constants.Constatns;
import com.meltatia.customer.controller.WebServiceHelperUsingGson;
import com.meltatia.customer.custom.CustomTextView;
import com.meltatia.customer.dialogfragments.DateAndTimeDialog;
import com.meltatia.customer.dialogfragments.FevoriteDialogFragment;
import com.meltatia.customer.dialogfragments.SearchDialog;
import com.meltatia.customer.dialogfragments.SystemDateTimeValidationDialog;
import com.meltatia.customer.interfaces.CustomClickListner;
import com.meltatia.customer.interfaces.IAppModel;
import com.meltatia.customer.interfaces.IDialogUtilityInterface;
import com.meltatia.customer.interfaces.IJsonParser;
import com.meltatia.customer.interfaces.IProgressBarUtilityInterface;
import com.meltatia.customer.interfaces.LocationResultInterface;
import com.meltatia.customer.interfaces.SocketDataParser;
import com.meltatia.customer.interfaces.WebInterface;
import com.meltatia.customer.network.NetworkStatus;
import com.meltatia.customer.services.FetchAddressIntentService;
import com.meltatia.customer.singleinstance.SpInstance;
import com.meltatia.customer.utils.AppUtils;
import com.meltatia.customer.utils.CommonUtils;
import com.meltatia.customer.utils.StoreData;
import com.meltatia.customer.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFrag extends Fragment implements


        WebInterface, OnMapReadyCallback,
        View.OnClickListener, LocationResultInterface,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener, SocketDataParser, CustomClickListner,
        IDialogUtilityInterface, IProgressBarUtilityInterface, IJsonParser {


    /**
     * Request code handed to the Play services error dialog in checkPlayServices; onActivityResult
     * has no branch for it.
     */
    public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * slideUpAnim is played each time bookingLlyt or LlytRetry is revealed after category data
     * arrives.
     */
    Animation slideUpAnim, slideDownAnim;
    /**
     * Latest address text from AddressResultReceiver. If it is empty, displayAddressOutput falls
     * back to mStreetOutput, then to area plus city. onDestroyView copies it into addSearchRes so
     * it can be shown again after the view is rebuilt.
     */
    protected String mAddressOutput;
    protected String mAreaOutput;
    protected String mCityOutput;
    protected String mStreetOutput;
    StoreData sp;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.pickAddTv)
    CustomTextView pickAddTv;
    @BindView(R.id.dropAddTv)
    CustomTextView dropAddTv;
    @BindView(R.id.rideSelectionLyt)
    LinearLayout rideSelectionLyt;
    @BindView(R.id.rideNowTv)
    CustomTextView rideNowTv;
    @BindView(R.id.ridelaterTv)
    CustomTextView ridelaterTv;
    @BindView(R.id.retryTv)
    CustomTextView retryTv;
    @BindView(R.id.continueTv)
    CustomTextView continueTv;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.mapLyt)
    RelativeLayout mapLyt;
    @BindView(R.id.bookingLlyt)
    LinearLayout bookingLlyt;
    @BindView(R.id.LlytRetry)
    LinearLayout LlytRetry;
    @BindView(R.id.btn_sos)
    ImageView btnSos;
    @BindView(R.id.homeLyt_main)
    RelativeLayout homeLyt_main;
    @BindView(R.id.img_fevourite_pick_loc)
    ImageView imgFevouritePickLoc;
    @BindView(R.id.img_fevourite_drop_location)
    ImageView imgFevouriteDropLoc;
    private static String TAG = "MAP LOCATION";
    private String textData = "";
    /**
     * Stored in onAttach, which runs before onCreate, so the favourites request in onCreate
     * already has it. It is cast to MainActivity and Activity throughout, so the host must be a
     * MainActivity.
     */
    private Context mCtx;
    private String deliveryType = null;
    /**
     * The address field the map is currently choosing for. findViews points it at pickAddTv, and
     * tapping either address field switches it. onCameraChange, onReceiveResult,
     * displayAddressOutput and searchResult all branch on it with equals.
     */
    CustomTextView setAddressTv = null;
    /**
     * Holds one background drawable per category, at the same index as in al_cabCategory.
     * onItemClick calls set(i) for every category index, so the two lists must stay the same
     * length.
     */
    List<Drawable> al_backgroundDrawable = new ArrayList<>();
    ArrayList<VehicleCategoryBean> al_cabCategory = new ArrayList<>();
    /**
     * One object reused by every run of the periodic update in upDateCategoryList; each run
     * overwrites the same four keys.
     */
    JSONObject obj_update_cat = null;
    SupportMapFragment mapFragment;
    /**
     * Last coordinates reported by the address service; onDestroyView saves them into trackLat and
     * trackLng.
     */
    double latitude = 0.0;
    double longitude = 0.0;
    VehicleCategoryAdapter adapter;
    /**
     * Provides the entry point to Google Play services.
     */
    private GoogleApiClient mGoogleApiClient;
    private GoogleMap googleMap;
    /**
     * fingers counts the pointers currently down, as seen by dispatchTouchEvent. lastSpan is -1
     * between pinch gestures, and lastZoomTime limits pinch zoom steps to one per 50 ms.
     */
    private int fingers = 0;
    private long lastZoomTime = 0;
    private float lastSpan = -1;
    private GestureDetector gd;
    private ScaleGestureDetector scaleGestureDetector;
    /**
     * Carries the delayed re-enable of map gestures, so disableScrolling can cancel a pending one;
     * onDetach clears it.
     */
    private Handler handler = new Handler();
    private AddressResultReceiver mResultReceiver;
    /**
     * mCenterLatLong is the camera target from the latest onCameraChange. mTrackLatLng is the
     * centre last sent to the address service, so a camera change that ends on the same centre
     * does not start the service again.
     */
    private LatLng mCenterLatLong;
    private LatLng mTrackLatLng;
    private boolean mIsValidDrop;
    private boolean mIsValidPick;
    /**
     * Set in onActivityCreated when stored lat or lng is empty, so the next location fix requests
     * categories once and then clears it.
     */
    private boolean mCategoryListTracker;
    /**
     * Location from the most recent search result, pick-up or drop. sendBookingrequest uses it for
     * the city-bound check.
     */
    private Location searchLoc;
    View view = null;
    String vehicleType = "";
    String cityId = "";
    String pickUpTime = "";
    String pickUpDate = "";
    /**
     * Holds "NOW", "LATER" or "Yooglydelivery", set by the button that started the booking;
     * sendBookingrequest branches on these exact strings.
     */
    String rideType = "";
    String cabArrivalTime = "";
    String pickUp_lat = "";
    String pickUp_lng = "";
    String pickUp_add = "";
    String drop_lat = "";
    String drop_lng = "";
    String drop_add = "";
    /**
     * Built by sendBookingrequest and passed to NormalBookingFrag as "bookingInfo".
     * onActivityResult edits its pickup_date, so it must exist before the date dialog returns.
     */
    JSONObject bookingObj = null;
    /**
     * Time of the last immediate booking, in elapsedRealtime milliseconds. It is used for a 3
     * second guard against repeated taps.
     */
    long mLastClickTime = 0;
    Handler upDateCatListHandler;
    Bundle b = null;
    /**
     * Search result text held until the next address-service reply. That reply shows this text
     * once instead of the geocoded address and then clears it.
     */
    String addSearchRes = "";
    private String addSearchResultBackup;
    /**
     * Coordinates saved in onDestroyView. On return, onConnected centres on them, and the next
     * onReceiveResult uses them in place of the reported coordinates before emptying them. Tapping
     * the drop field empties them too.
     */
    private String trackLat = "";
    private String trackLng = "";
    private boolean isFavouriteLoc;
    /**
     * Favourite locations from the web call; null until a successful, non-empty reply.
     * doCompareWithFavouriteLoc matches positions against it.
     */
    private List<FevouriteLocDetailsResponse> mFavouriteList;
    // If the distance between two locations is at most this many meters, they are considered the same place
    private static int FEVOURIT_DISTANCE_IN_M = 20;
    private boolean isFavouriteLocTrackThroughDrag;
    /**
     * Set in onDestroyView so the next displayAddressOutput restores mSavedPickUpAdrress and
     * mSavedDropAdress instead of the geocoded address; it then resets itself.
     */
    private boolean isNevigatedBack;
    private String mSavedDropAdress;
    private String mSavedPickUpAdrress;
    /**
     * sendBookingrequest reads al_cabCategory at this index only when the value differs from this
     * initial one.
     */
    int position = 24391;

    /**
     * Runs after onAttach, so mCtx is already set when the favourites request is sent; the reply
     * comes to getParsedResponse with api code 14.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate: HomeFrag");
        makeGetFavLocApiCall();
    }

    private void makeGetFavLocApiCall() {
        // getRequestParam returns null when there is no context or preference store, and then no
        // request is made. With a missing customer id it shows a toast and returns empty params,
        // and the request still goes out.
        RequestParams reqParam = getRequestParam();
        if (URLUtil.isValidUrl("https://203.0.113.10/meltatia/api/favourite_locations") && mCtx != null && reqParam != null) {
            WebServiceHelperUsingGson webServiceHelperUsingGson = new WebServiceHelperUsingGson(mCtx,
                    this);
            // The reply is parsed into FeverouiteLocBean and delivered to getParsedResponse under
            // api code 14; showDialog is the retry path.
            webServiceHelperUsingGson.postPareseJsonResponse(mCtx, "https://203.0.113.10/meltatia/api/favourite_locations", reqParam, 14,
                    FeverouiteLocBean.class);
        }
    }

    /**
     * Builds the request parameters: the single customer_id value read from stored preferences.
     */
    private RequestParams getRequestParam() {
        if (mCtx != null) {
            StoreData pref = SpInstance.getInstance(mCtx);
            if (pref != null) {
                RequestParams reqParam = new RequestParams();

                if (TextUtils.isEmpty(pref.getPrefData("customer_id"))) {
                    CommonUtils.displayToastMsg((Activity) mCtx,
                            "Provide Customer Id");
                    return reqParam;
                }

                reqParam.put("customer_id", pref.getPrefData("customer_id"));
                return reqParam;
            }
        }
        return null;
    }

    /**
     * Any exception during binding and setup is only printed, so the returned view may be only
     * partly wired. findViews must run before initialize, because initialize uses mapFragment and
     * the bound views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Log.e(TAG, "onCreateView: Home Fragm *************");
        ((MainActivity) getActivity()).setToolbarTitle("Book Your Ride");
        try {
            view = inflater.inflate(R.layout.fragment_home, container, false);
            ButterKnife.bind(this, view);
            // parseResponse checks for "Rides" before applying nearby-vehicle timings, so this
            // value enables those updates.
            textData = "Rides";
            findViews();
            setVisibiltyOfFevouriteIcons();
            addListener();
            initialize();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;

    }

    private void addListener() {
        if (imgFevouritePickLoc != null) {
            imgFevouritePickLoc.setOnClickListener(this);
        }

        if (imgFevouriteDropLoc != null) {
            imgFevouriteDropLoc.setOnClickListener(this);
        }
    }

    /**
     * Both branches make the two heart icons visible, so they show whenever mCtx is set, whatever
     * getCurrentFragment returns.
     */
    private void setVisibiltyOfFevouriteIcons() {
        if (mCtx != null) {
            MainActivity mainActivity = (MainActivity) mCtx;
            if (mainActivity != null) {
                if (mainActivity.getCurrentFragment() != null && mainActivity.getCurrentFragment().equals("HomeFrag")) {
                    setVisibityOfView(imgFevouritePickLoc, View.VISIBLE);
                    setVisibityOfView(imgFevouriteDropLoc, View.VISIBLE);
                } else {
                    setVisibityOfView(imgFevouritePickLoc, View.VISIBLE);
                    setVisibityOfView(imgFevouriteDropLoc, View.VISIBLE);
                }
            }
        }
    }

    private void setVisibityOfView(View view, int visiblityCode) {
        if (view != null) {
            view.setVisibility(visiblityCode);
        }
    }

    private void findViews() {

        // The map is a child fragment declared in the layout. If its view does not exist yet,
        // getView throws, and the catch in onCreateView skips the rest of setup.
        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        View locationButton = mapFragment.getView().findViewById(2);

        if (locationButton != null && locationButton.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            // Move the map's location button to the top right
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)
                    locationButton.getLayoutParams();
            rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            // 10 dp is converted to pixels for the side and bottom margins; the top margin of 400
            // is in raw pixels, so its visual size varies with screen density.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    10, getResources().getDisplayMetrics());
            rlp.setMargins(padding, 400, padding, padding);

            locationButton.setLayoutParams(rlp);
        }


        Log.e(TAG, "findViews: Home Fragment  " + setAddressTv);
        // Pick-up is the default target for camera-driven addresses until a field is tapped.
        setAddressTv = pickAddTv;

        pickAddTv.setOnClickListener(this);
        dropAddTv.setOnClickListener(this);
        ridelaterTv.setOnClickListener(this);
        rideNowTv.setOnClickListener(this);
        retryTv.setOnClickListener(this);
        continueTv.setOnClickListener(this);
        btnSos.setOnClickListener(this);
        // The booking panel, retry panel and continue button stay hidden until category data
        // arrives or a category is chosen.
        setViewVisibilityStatus(bookingLlyt, View.GONE);
        LlytRetry.setVisibility(View.GONE);
        continueTv.setVisibility(View.GONE);

        slideUpAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_up);
        slideDownAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_down);
        // sp is first assigned here, so onActivityCreated and the click and location handlers rely
        // on onCreateView having reached this line.
        sp = SpInstance.getInstance(getActivity());

    }

    /**
     * Clears category data, then creates the update handler and the address result receiver, and
     * requests the map (answered in onMapReady). The adapter wraps the same two lists that
     * setVechicleCatList and onItemClick change in place, so their changes show after
     * notifyDataSetChanged.
     */
    private void initialize() {
        al_cabCategory.clear();
        al_backgroundDrawable.clear();
        upDateCatListHandler = new Handler();

        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        mapFragment.getMapAsync(this);

        // Recycler View
        mResultReceiver = new AddressResultReceiver(new Handler());
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, false);

        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new VehicleCategoryAdapter(getActivity(), al_cabCategory, al_backgroundDrawable, this);
        recyclerView.setAdapter(adapter);

    }

    /**
     * The context is stored before init so that dialogs and the API client have it; init runs on
     * every attach.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mCtx = context;
        init(context);

    }

    /**
     * When Play services is available, the API client is always built, even while the location-off
     * dialog is showing; Cancel in that dialog finishes the host activity. When it is not
     * available, no client is built, and the connect call in onStart throws into its catch.
     */
    private void init(final Context contxt) {

        if (checkPlayServices()) {
            if (!AppUtils.isLocationEnabled(contxt)) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(contxt);
                builder.setMessage("Location not enabled!");
                builder.setPositiveButton("Open location settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        contxt.startActivity(intent);
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(contxt, "Cannot Proceed Further...!", Toast.LENGTH_SHORT).show();
                        ((Activity) contxt).finish();
                    }
                });

                builder.show();
            }
            buildGoogleApiClient();
        } else {
            Toast.makeText(getActivity(), "Location not supported in this device", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't, display a dialog that allows users to download the APK from
     * the Google Play Store or enable it in the device's system settings.
     */
    private boolean checkPlayServices() {
        // Returns true only for SUCCESS. A user-recoverable error also shows the Play services
        // dialog before false is returned.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, getActivity(),
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }
            return false;
        }
        return true;
    }



    /**
     * Handles every registered view. Tapping an address field first sets setAddressTv, so later
     * camera and search results land in that field. The SearchDialog code 1 or 2 comes back as
     * fromWhichClassCode in searchResult.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.pickAddTv:
                setAddressTv = pickAddTv;
                new SearchDialog(getActivity(), this, pickAddTv, 1).show(getFragmentManager(), "Dialog");
                break;

            case R.id.dropAddTv:
                setAddressTv = dropAddTv;
                // Clearing the saved coordinates makes the next drop reply from the address
                // service use the service's own coordinates.
                trackLat = "";
                trackLng = "";
                new SearchDialog(getActivity(), this, dropAddTv, 2).show(getFragmentManager(), "Dialog");
                break;

            case R.id.rideNowTv:
                rideType = "NOW";
                sendBookingrequest();
                break;

            case R.id.ridelaterTv:
                rideType = "LATER";
                sendBookingrequest();
                break;

            case R.id.retryTv:
                try {
                    // Retry requests categories at the stored lat and lng. A missing or
                    // non-numeric value makes parseDouble throw, which is caught, so nothing is
                    // sent.
                    getVehicleCategory(Double.parseDouble(sp.getPrefData("lat")),
                            Double.parseDouble(sp.getPrefData("lng")));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.continueTv:
                rideType = "Yooglydelivery";
                sendBookingrequest();
                break;

            case R.id.btn_sos:
                // Without CALL_PHONE, the permission is requested instead;
                // onRequestPermissionsResult calls onClick again with btnSos once it is granted.
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, Constatns.PERMISSION_REQ_CODE_CALL);
                    break;
                }
                // ACTION_CALL dials the fixed tel: number directly, with no dialer screen, which
                // is why the permission check comes first.
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:5550100000"));
                startActivity(callIntent);

                break;
            case R.id.img_fevourite_pick_loc:
                // Address, latitude and longitude are checked in that order, and the first empty
                // one stops with a toast. Otherwise FevoriteDialogFragment opens as a child dialog
                // with the three values as arguments.
                FragmentManager fm = getChildFragmentManager();
                FragmentTransaction fragmentTransaction1 = fm.beginTransaction();
                if (mCtx != null) {
                    Bundle bundle = new Bundle();
                    if (TextUtils.isEmpty(pickUp_add)) {
                        CommonUtils.displayToastMsg((Activity) mCtx, "Please provide Pick Up  location address!");
                        return;
                    }
                    bundle.putString("arg_bundle_fevourite_address", pickUp_add);
                    if (TextUtils.isEmpty(pickUp_lat)) {
                        CommonUtils.displayToastMsg((Activity) mCtx, "Please provide Pick Up address latitude");
                        return;
                    }
                    bundle.putString("arg_bundle_fevourite_lat", pickUp_lat);
                    if (TextUtils.isEmpty(pickUp_lng)) {
                        CommonUtils.displayToastMsg((Activity) mCtx, "Please provide Pick Up address longitude");
                        return;
                    }
                    bundle.putString("arg_bundle_fevourite_lng", pickUp_lng);
                    DialogFragment fragmentInstance = new FevoriteDialogFragment(HomeFrag.this);
                    fragmentInstance.setArguments(bundle);
                    fragmentInstance.show(fragmentTransaction1, "fevourite_fragment_name");
                }
                break;
            case R.id.img_fevourite_drop_location:
                // Same flow as the pick-up heart, but using the drop address and drop coordinates.
                FragmentManager fm2 = getChildFragmentManager();
                FragmentTransaction fragmentTransaction2 = fm2.beginTransaction();
                if (mCtx != null) {
                    Bundle bundle = new Bundle();
                    if (TextUtils.isEmpty(drop_add)) {
                        CommonUtils.displayToastMsg((Activity) mCtx, "Please provide drop location address!");
                        return;
                    }
                    bundle.putString("arg_bundle_fevourite_address", drop_add);
                    if (TextUtils.isEmpty(drop_lat)) {
                        CommonUtils.displayToastMsg((Activity) mCtx, "Please provide drop address latitude");
                        return;
                    }
                    bundle.putString("arg_bundle_fevourite_lat", drop_lat);
                    if (TextUtils.isEmpty(drop_lng)) {
                        CommonUtils.displayToastMsg((Activity) mCtx, "Please provide drop address longitude");
                        return;
                    }
                    bundle.putString("arg_bundle_fevourite_lng", drop_lng);
                    DialogFragment fragmentInstance = new FevoriteDialogFragment(HomeFrag.this);
                    fragmentInstance.setArguments(bundle);
                    fragmentInstance.show(fragmentTransaction2, "fevourite_fragment_name");
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only a granted first result for the call request code replays the SOS tap; a denial does
        // nothing.
        if (requestCode == Constatns.PERMISSION_REQ_CODE_CALL && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            onClick(btnSos);
    }

    /**
     * With stored lat and lng, categories are requested at once and the periodic update starts.
     * Otherwise mCategoryListTracker makes the first onLocationChanged do both.
     * displayAddressOutput then fills or restores the address fields.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i(TAG, "onActivityCreated: HomeFrag");
        Log.e(TAG, "onActivityCreated:sp.getPrefData(StoreData.KEY_LAT) " + sp.getPrefData("lat"));
        Log.e(TAG, "onActivityCreated:sp.getPrefData(StoreData.KEY_LAT) " + sp.getPrefData("lng"));

        try {
            if (!sp.getPrefData("lat").equals("") && !(sp.getPrefData("lng").equals(""))) {
                Log.e(TAG, "onActivityCreated: IF**************************");
                getVehicleCategory(Double.parseDouble(sp.getPrefData("lat")), Double.parseDouble(sp.getPrefData("lng")));
                upDateCategoryList();
            } else {
                mCategoryListTracker = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        displayAddressOutput();
    }

    /**
     * Posts at once, then each run reposts itself 10000 ms later, sending the pickUp_lat and
     * pickUp_lng current at that moment. The loop stops only when onDetach or onDestroyView clears
     * the handler, and every call starts its own loop on the same handler.
     */
    private void upDateCategoryList() {
        obj_update_cat = new JSONObject();
        upDateCatListHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    obj_update_cat.put("case_value", 4);
                    obj_update_cat.put("customer_id", sp.getPrefData("customer_id"));
                    obj_update_cat.put("lat", pickUp_lat);
                    obj_update_cat.put("lng", pickUp_lng);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Log.e(TAG, "run: Update Category List ***" + getActivity() + "Context   " + mCtx);
                Log.e(TAG, "run: Handler UPdate Category list " + upDateCatListHandler);

                MainActivity mainActivity = (MainActivity) mCtx;
                if (mainActivity != null) {
                    // Sent without a progress indicator, unlike the one-off category request in
                    // getVehicleCategory.
                    mainActivity.sendData_from_MainActivity_with_outProgress(obj_update_cat.toString());
                }
                upDateCatListHandler.postDelayed(this, 10000);
            }
        }, 0);
    }

    /**
     * Sends a case_value 14 JSON message with the given point through the host activity, with a
     * progress indicator; getActivity must be a MainActivity at that moment.
     */
    private void getVehicleCategory(Double lat, Double lng) {

        JSONObject obj = new JSONObject();
        try {
            obj.put("case_value", 14);
            obj.put("lat", lat);
            obj.put("lng", lng);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ((MainActivity) getActivity()).sendData_from_MainActivity_withProgress(obj.toString());

    }


    /**
     * Clears both handlers, so no gesture re-enable or category update runs after the fragment
     * leaves its activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        Log.e(TAG, "onDetach: HomeFragment ********");
        handler.removeCallbacksAndMessages(null);
        upDateCatListHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy: HomeFrag **********");
        // The lists are cleared in place, so the adapter still holds them, now empty.
        al_cabCategory.clear();
        al_backgroundDrawable.clear();
    }


    /**
     * Validates in a fixed order and stops at the first failure with a snackbar: category chosen,
     * pick-up set, drop set, city bound, distinct addresses. It then builds bookingObj. LATER and
     * Yooglydelivery open DateAndTimeDialog with request code 111; NOW goes straight to
     * confirmBooking behind a 3 second guard.
     */
    private void sendBookingrequest() {
        // vehicleType and cityId are set only by onItemClick, so a category must be tapped first.
        if (vehicleType.equals("") || cityId.equals("")) {
            CommonUtils.snackBarMsg(homeLyt_main, " Select PickUp Category");
            return;
        }

        if (rideType.equals("NOW")) {
            if (position != 24391) {
                cabArrivalTime = al_cabCategory.get(position).getDuration();
            }
        }

        if (pickUp_lat.equals("") || pickUp_lng.equals("") || pickUp_add.equals("")) {
            CommonUtils.snackBarMsg(homeLyt_main, "Enter pick Up address");
            return;
        } else {
            // Once coordinates are known, the stored address is replaced by the visible, trimmed
            // text of the field.
            pickUp_add = pickAddTv.getText().toString().trim();
        }

        if (drop_lat.equals("") || drop_lng.equals("") || drop_add.equals("")) {
            CommonUtils.snackBarMsg(homeLyt_main, "Enter drop address");
            return;
        } else {
            // mSavedDropAdress is updated too; isValidDropLoc compares the drop field against it.
            mSavedDropAdress = dropAddTv.getText().toString();
            drop_add = dropAddTv.getText().toString();
        }

        if (rideType.equals("NOW")) {
            // Distances are in km. Example: with radius "25" and a search point 30 km from the
            // city centre, the booking is blocked. With no search yet, searchLoc is null and the
            // distance is 0. varifyDropLocationForRideNow shows its alert only while the drop
            // field is active; otherwise the request just stops.
            if (getDistance(searchLoc, getCityLoc()) > getCityRadius()) {
                varifyDropLocationForRideNow(searchLoc);
                return;
            }
        } else if (rideType.equals("LATER")) {
            if (getDistance(searchLoc, getCityLoc()) > getCityRadius()) {
                varifyDropLocationForRideNow(searchLoc);
                return;
            }
        }
        // Both values were refreshed from the field text above, so identical visible texts block
        // the booking.
        if (pickUp_add.equals(drop_add)) {
            CommonUtils.snackBarMsg(homeLyt_main, "Pick Loc and Drop Loc should be different");
            return;
        }

        Log.e(TAG, "sendBookingrequest: " + pickUp_add + ", " + drop_add);
        Log.e(TAG, "sendBookingrequest: " + pickUp_lat + "," + pickUp_lng +
                " lng:- " + drop_lat + "," + drop_lng);

        bookingObj = new JSONObject();

        try {
            bookingObj.put("customer_id", sp.getPrefData("customer_id"));
            bookingObj.put("case_value", 5);
            bookingObj.put("lat_start", pickUp_lat);
            bookingObj.put("lng_start", pickUp_lng);
            bookingObj.put("start_add", pickUp_add);
            bookingObj.put("vehicle_type", vehicleType);
            bookingObj.put("lat_end", drop_lat);
            bookingObj.put("lng_end", drop_lng);
            bookingObj.put("end_add", drop_add);
            bookingObj.put("ride_type", rideType);
            bookingObj.put("pickup_date", pickUpDate);
            bookingObj.put("pickup_time", pickUpTime);
            bookingObj.put("pickup_city_id", cityId);
            bookingObj.put("order_type", 1);
            bookingObj.put("coupon_code", "");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Both ride types open the same dialog. Its result comes back to onActivityResult as 111,
        // which finishes the booking.
        if (rideType.equals("LATER") || rideType.equals("Yooglydelivery")) {
            if (rideType.equals("LATER")) {

                DialogFragment newFragment = new DateAndTimeDialog();
                newFragment.setTargetFragment(HomeFrag.this, 111);
                newFragment.show(getFragmentManager(), "Dialog");
            } else {

                DialogFragment newFragment = new DateAndTimeDialog();
                newFragment.setTargetFragment(HomeFrag.this, 111);
                newFragment.show(getFragmentManager(), "Dialog");

            }
        } else {
            // Example: a tap 1200 ms after the last accepted booking gets a toast and is ignored;
            // a tap at 3000 ms or later books.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 3000)
            {
                CommonUtils.displayToastMsg(getActivity(),"Request sent please wait...");
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            confirmBooking();
        }


    }


    /**
     * Sends a separate case_value 29 message built from the current fields, while bookingObj goes
     * to NormalBookingFrag in its arguments. The screen is replaced without a back stack entry
     * before the message is sent. bookingObj must already be built, or toString throws.
     */
    private void confirmBooking() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("case_value", 29);
            obj.put("customer_id", sp.getPrefData("customer_id"));
            obj.put("lat_start", pickUp_lat);
            obj.put("lng_start", pickUp_lng);
            obj.put("start_add", pickUp_add);
            obj.put("category_id", vehicleType);
            obj.put("lat_end", drop_lat);
            obj.put("lng_end", drop_lng);
            obj.put("end_add", drop_add);
            obj.put("city_id", cityId);
            obj.put("delivery_type", deliveryType);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        Bundle bundle = new Bundle();

        bundle.putString("bookingInfo", bookingObj.toString());
        bundle.putString("DROP_LAT", drop_lat);
        bundle.putString("DROP_LNG", drop_lng);
        bundle.putString("CATEGORYID", vehicleType);

        Fragment fragment = new NormalBookingFrag(this);
        // Taken from getCityId, so it is the first non-empty city id in the category list, or
        // null, not necessarily the cityId of the tapped category.
        bundle.putString("arg_bundle_city_id", getCityId());
        bundle.putString("arg_ride_type", rideType);
        fragment.setArguments(bundle);
        if (mCtx != null) {
            MainActivity mainActivity = (MainActivity) mCtx;
            mainActivity.replaceFragmentNoStack(fragment, "NormalBookingFrag");
            mainActivity.sendData_from_MainActivity_withProgress(obj.toString());
        }
    }

    /**
     * Scans the categories in list order and returns the first non-empty city_id; it returns null
     * for an empty list or when none has one.
     */
    private String getCityId() {
        if (al_cabCategory != null && al_cabCategory.size() > 0) {
            for (int i = 0; i < al_cabCategory.size(); i++) {
                VehicleCategoryBean bean = al_cabCategory.get(i);
                if (bean != null) {
                    if (bean.getCity_id() != null && !TextUtils.isEmpty(bean.getCity_id())) {
                        return bean.getCity_id();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Routes on the "key" field: category_list rebuilds the category list, and near_by_vehicle
     * updates timings only while textData is "Rides". Other keys are ignored, and malformed JSON
     * or a missing key is printed and dropped.
     */
    @Override
    public void parseResponse(String mJsonData) {
        Log.e(TAG, "parseResponse: HomeFrag" + mJsonData);
        JSONObject jsonResponse;
        try {
            jsonResponse = new JSONObject(mJsonData);
            String value = jsonResponse.getString("key");

            switch (value) {
                case "category_list":
                    setVechicleCatList(mJsonData);
                    break;

                case "near_by_vehicle":
                    if (textData.equalsIgnoreCase("Rides")) {
                        updateVehicleTiming(mJsonData);
                    }

                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * On status "true" with a non-empty result, both lists are rebuilt, each category starting at
     * "no pickup" with the outline background, and the booking panel slides up; an empty result
     * changes nothing. On "false" the message is shown as a toast and the retry panel replaces the
     * booking panel.
     */
    private void setVechicleCatList(String mJsonData) {
        JSONObject jsonObject_main, res;
        JSONArray res_array;
        try {
            jsonObject_main = new JSONObject(mJsonData);
            res = jsonObject_main.getJSONObject("response");
            if (res.getString("status").equals("true")) {

                res_array = res.getJSONArray("result");

                if (res_array.length() > 0) {
                    al_cabCategory.clear();
                    al_backgroundDrawable.clear();
                    for (int i = 0; i < res_array.length(); i++) {
                        JSONObject jsonObject = res_array.getJSONObject(i);
                        VehicleCategoryBean vehicleBean = new VehicleCategoryBean();

                        // city_id, car_image, category and id are read with getString, so a
                        // category missing one throws out to the outer catch, leaving the lists
                        // partly filled and the adapter not notified.
                        vehicleBean.setCity_id(jsonObject.getString("city_id"));
                        if (jsonObject.has("city_radius")) {
                            vehicleBean.setCity_radius(jsonObject.getString("city_radius"));
                        }
                        if (jsonObject.has("city_latitude")) {
                            vehicleBean.setCity_latitude(jsonObject.getString("city_latitude"));
                        }
                        if (jsonObject.has("city_longitude")) {
                            vehicleBean.setCity_longitude(jsonObject.getString("city_longitude"));
                        }

                        if (jsonObject.has("no_of_persons")) {
                            vehicleBean.setmNoOfPerson(jsonObject.getString("no_of_persons"));
                        }
                        // Placeholder until a near_by_vehicle reply supplies min_time_arrive for
                        // this category id.
                        vehicleBean.setDuration("no pickup");
                        vehicleBean.setCarImage(jsonObject.getString("car_image"));
                        vehicleBean.setCarCategory(jsonObject.getString("category"));

                        vehicleBean.setCarCategoryId(jsonObject.getString("id"));
                        if (jsonObject.has("car_type")) {
                            vehicleBean.setDeliveryType(jsonObject.getString("car_type"));
                        }


                        try {
                            // One outline background per category keeps al_backgroundDrawable
                            // aligned with al_cabCategory for onItemClick.
                            al_backgroundDrawable.add(getActivity().getResources().getDrawable(R.drawable.circle_outline_black));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        al_cabCategory.add(vehicleBean);

                    }
                    adapter.notifyDataSetChanged();
                    recyclerView.invalidate();

                    bookingLlyt.setVisibility(View.VISIBLE);
                    bookingLlyt.invalidate();
                    bookingLlyt.startAnimation(slideUpAnim);
                    LlytRetry.setVisibility(View.GONE);

                }

            } else if (res.getString("status").equals("false")) {

                try {
                    CommonUtils.displayToastMsg(getActivity(), res.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                setViewVisibilityStatus(bookingLlyt, View.GONE);
                LlytRetry.setVisibility(View.VISIBLE);
                LlytRetry.invalidate();
                LlytRetry.startAnimation(slideUpAnim);

            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        }

    }

    private void setViewVisibilityStatus(View view, int visiblityCode) {
        if (view != null) {
            view.setVisibility(visiblityCode);
        }
    }


    /**
     * On "true", the vehicle markers are redrawn, then each category's duration is set from its
     * matching vehicle_type_id entry or to "no pickup". The selected category also refreshes
     * cabArrivalTime. A hidden booking panel is shown again if categories exist.
     */
    public void updateVehicleTiming(final String result) {

        JSONArray jsonArray_timingList;
        JSONObject obj;
        try {
            obj = new JSONObject(result);
            if (obj.getString("status").equals("true")) {
                // Showing the cabs nearby
                upDateCabs(obj.getJSONArray("vehicles_near_by"));
                jsonArray_timingList = obj.getJSONArray("vehicle_time_category_id");
                if (jsonArray_timingList.length() > 0) {
                    for (int i = 0; i < al_cabCategory.size(); i++) {
                        // Trace for category id "2" with entries "1" then "2": j=0 writes "no
                        // pickup", j=1 writes its min_time_arrive and breaks, so the match is the
                        // last value written. With no match, the value stays "no pickup".
                        for (int j = 0; j < jsonArray_timingList.length(); j++) {
                            JSONObject jsonObj = jsonArray_timingList.getJSONObject(j);
                            if (al_cabCategory.get(i).getCarCategoryId().equals(jsonObj.getString("vehicle_type_id"))) {
                                al_cabCategory.get(i).setDuration(jsonObj.getString("min_time_arrive"));

                                // Set Arrival time if car category is selected
                                if (vehicleType.equals(jsonObj.getString("vehicle_type_id"))) {
                                    cabArrivalTime = jsonObj.getString("min_time_arrive");
                                }
                                break;
                            } else {
                                al_cabCategory.get(i).setDuration("no pickup");
                            }
                        }
                    }
                } else {
                    for (int i = 0; i < al_cabCategory.size(); i++) {
                        al_cabCategory.get(i).setDuration("no pickup");
                    }
                    // An empty timing array marks every category and the arrival time "no pickup".
                    cabArrivalTime = "no pickup";
                }

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                if (recyclerView != null) {
                    recyclerView.invalidate();
                }

                if (bookingLlyt != null && bookingLlyt.getVisibility() == View.GONE) {
                    if (al_cabCategory.size() > 0) {
                        LlytRetry.setVisibility(View.GONE);
                        bookingLlyt.setVisibility(View.VISIBLE);
                        bookingLlyt.invalidate();
                        bookingLlyt.startAnimation(slideUpAnim);
                    }
                }

            } else {
                if (obj.getString("status").equals("false")) {
                    CommonUtils.displayToastMsg(getActivity(), obj.getString("message"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Clears every map overlay, including any search marker, before drawing one marker per nearby
     * vehicle. An entry missing lat, lng or vehicle_type_id is skipped on its own.
     */
    private void upDateCabs(JSONArray updateCabsArr) {
        if (googleMap != null) {
            googleMap.clear();
        }

        if (updateCabsArr != null && updateCabsArr.length() > 0) {
            for (int i = 0; i < updateCabsArr.length(); i++) {
                try {
                    JSONObject cabObj = updateCabsArr.getJSONObject(i);
                    createMarker(cabObj.getDouble("lat"), cabObj.getDouble("lng"),
                            cabObj.getString("vehicle_type_id"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }
    }

    /**
     * Create a marker on the map
     *
     * @param lat     The latitude of the marker.
     * @param lng     The longitude of the marker.
     * @param cabType The vehicle type id of the cab.
     */
    protected void createMarker(double lat, double lng, String cabType) {

        // Before onMapReady, googleMap is null; the resulting exception is caught, and no marker
        // is drawn.
        try {
            googleMap.addMarker(new MarkerOptions()
                    .position(new LatLng(lat, lng))
                    .anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_eco)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * arg2 must be non-null for every code, since getExtras is called first. 111 and 333 join the
     * date and time extras with one space into pickUpDate and pickup_date, then call
     * confirmBooking. 1003 reads arg_bundle_favourite_status and updates the heart of the active
     * field.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent arg2) {
        Bundle bundle;
        bundle = arg2.getExtras();
        if (requestCode == 111) {
            pickUpDate = bundle.getString("DATE");
            pickUpDate = pickUpDate + " " + bundle.getString("TIME");
            Log.e(TAG, "onActivityResult: PickUpDate Time" + pickUpTime);
            bookingObj.remove("pickup_date");
            try {
                bookingObj.put("pickup_date", pickUpDate);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            confirmBooking();
        }else if (requestCode == 1003){
            if (bundle != null){
                isFavouriteLoc = bundle.getBoolean("arg_bundle_favourite_status");
                if (setAddressTv.equals(pickAddTv)) {
                    changeFabImgViewRes(imgFevouritePickLoc, isFavouriteLoc);
                } else if (setAddressTv.equals(dropAddTv)) {
                    changeFabImgViewRes(imgFevouriteDropLoc, isFavouriteLoc);
                }
            }


        } else if (requestCode == 333) {
            pickUpDate = bundle.getString("DATE");
            pickUpDate = pickUpDate + " " + bundle.getString("TIME");
            Log.e(TAG, "onActivityResult: PickUpDate Time" + pickUpTime);
            try {
                bookingObj.put("pickup_date", pickUpDate);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            confirmBooking();


        }
    }

    /**
     * Returns early without location permission. Saved track coordinates replace the last fix, so
     * a returning user sees the earlier spot. A null fix removes any updates; either way, updates
     * are then requested every 10 s (fastest 5 s) at high accuracy, and they feed
     * onLocationChanged.
     */
    @Override
    public void onConnected(Bundle bundle) {


        if (getActivity() != null) {
            // Gets the best and most recent location currently available, which may be null
            // in rare cases when a location is not available.
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            Location mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);


            if (!trackLat.equals("") && !trackLng.equals("") && mLastLocation != null) {


                mLastLocation.setLatitude(Double.parseDouble(trackLat));
                mLastLocation.setLongitude(Double.parseDouble(trackLng));


            }


            if (mLastLocation != null) {
                changeMap(mLastLocation);
            } else {
                try {
                    LocationServices.FusedLocationApi.removeLocationUpdates(
                            mGoogleApiClient, this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                LocationRequest mLocationRequest = new LocationRequest();
                mLocationRequest.setInterval(10000);

                mLocationRequest.setFastestInterval(5000);
                mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                LocationServices.FusedLocationApi.requestLocationUpdates(
                        mGoogleApiClient, mLocationRequest, this);
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * Reconnecting leads to onConnected again, which re-requests location updates.
     */
    @Override
    public void onConnectionSuspended(int i) {

        // The connection to Google Play services was lost for some reason. We call connect() to
        // attempt to re-establish the connection.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Only sends category requests and never moves the camera. With no stored lat and lng, every
     * fix sends a request and starts another update loop. Otherwise only the first fix after
     * mCategoryListTracker was set does so.
     */
    @Override
    public void onLocationChanged(Location location) {
        Log.e(TAG, "onLocationChanged: Home FRAG location.getLatitude()" + location.getLatitude() + "And  " + location.getLongitude());
        try {
            if (sp.getPrefData("lat").equals("") && sp.getPrefData("lng").equals("")) {
                Log.e(TAG, "onLocationChanged: IF ***************************EMPTY LAT AND LNG");
                getVehicleCategory(location.getLatitude(), location.getLongitude());
                upDateCategoryList();
            } else if (mCategoryListTracker) {
                getVehicleCategory(location.getLatitude(), location.getLongitude());
                upDateCategoryList();
                mCategoryListTracker = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * This fragment receives both connection callbacks, and the client is built for the fused
     * location API only.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity()).
                addConnectionCallbacks(this).
                addOnConnectionFailedListener(this).
                addApi(LocationServices.API).
                build();
    }


    @Override
    public void onStart() {
        super.onStart();
        // Connect the client.
        try {
            // If init built no client, this throws and is caught, so no location arrives.
            mGoogleApiClient.connect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onStop() {
        super.onStop();
        // Disconnecting the client invalidates it.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Needs location permission and a ready map, and shows a toast if the map is missing. It
     * animates to zoom 18 and tilt 25 with the my-location layer on. The resulting camera change
     * runs the address flow in onCameraChange.
     */
    private void changeMap(Location location) {
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // check if map is created successfully or not
        if (googleMap != null) {


            googleMap.getUiSettings().setZoomControlsEnabled(false);
            final LatLng latLong;

            latLong = new LatLng(location.getLatitude(), location.getLongitude());
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(latLong).zoom(18).tilt(25).build();


            googleMap.setMyLocationEnabled(true);
            googleMap
                    .getUiSettings()
                    .setMyLocationButtonEnabled(true);
            googleMap.getUiSettings().setCompassEnabled(false);

            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        } else {
            Toast.makeText(getActivity(),
                    "Sorry! unable to create maps", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Stores the map and builds the pinch and double-tap detectors that dispatchTouchEvent feeds.
     * It limits zoom to 8 through 18 and installs the camera listener that drives address lookups.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        Log.e(TAG, "onMapReady: ");
        googleMap = map;
        scaleGestureDetector = new ScaleGestureDetector(getActivity(), new ScaleGestureDetector.OnScaleGestureListener() {
            public boolean onScale(ScaleGestureDetector detector) {
                // The first onScale of a gesture only records the baseline span. Later events at
                // least 50 ms apart apply a zoom step from the span ratio and move the baseline.
                // Returning false lets the detector keep accumulating movement.
                if (lastSpan == -1) {
                    lastSpan = detector.getCurrentSpan();
                } else if (detector.getEventTime() - lastZoomTime >= 50) {
                    lastZoomTime = detector.getEventTime();
                    googleMap.animateCamera(CameraUpdateFactory.zoomBy(getZoomValue(detector.getCurrentSpan(), lastSpan)), 50, null);
                    lastSpan = detector.getCurrentSpan();
                }
                return false;
            }

            public boolean onScaleBegin(ScaleGestureDetector detector) {
                lastSpan = -1;
                return true;
            }

            public void onScaleEnd(ScaleGestureDetector detector) {
                lastSpan = -1;
            }
        });
        gd = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                disableScrolling();
                // Gestures are disabled first, so the map's own handling cannot also move the
                // camera. The zoom grows by 0.5 over 18 ms, and gestures come back through
                // enableScrolling once fingers returns to 0.
                googleMap.animateCamera(CameraUpdateFactory.zoomBy(0.5f), 18, null);
                return true;
            }
        });
        googleMap.setMinZoomPreference(8);
        googleMap.setMaxZoomPreference(18);


        googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

                Log.e(TAG, "onCameraChange: *************");

                mCenterLatLong = cameraPosition.target;

                try {

                    Location mLocation = new Location("");
                    mLocation.setLatitude(mCenterLatLong.latitude);
                    mLocation.setLongitude(mCenterLatLong.longitude);

                    // Pick-up address
                    if (setAddressTv.equals(pickAddTv)) {
                        // Check if result is valid or not

                        Geocoder geocoder = new Geocoder(mCtx);
                        List<Address> addresses = null;
                        try {
                            // Forward-geocodes the current pick-up text and uses the first of up
                            // to 5 matches. When the lookup fails or finds nothing, the camera
                            // centre is used, so a resolvable typed or searched address wins over
                            // the map centre.
                            addresses = geocoder.getFromLocationName(pickAddTv.getText().toString().trim(), 5);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (addresses != null) {
                            if (addresses.size() > 0) {
                                Address address = addresses.get(0);
                                pickUp_lat = String.valueOf(address.getLatitude());
                                pickUp_lng = String.valueOf(address.getLongitude());
                            } else {
                                pickUp_lat = String.valueOf(mCenterLatLong.latitude);
                                pickUp_lng = String.valueOf(mCenterLatLong.longitude);

                            }
                        } else {
                            pickUp_lat = String.valueOf(mCenterLatLong.latitude);
                            pickUp_lng = String.valueOf(mCenterLatLong.longitude);
                        }


                    }
                    // Drop address
                    else if (setAddressTv.equals(dropAddTv)) {

                        // Drop coordinates follow the camera only while no centre has been sent to
                        // the address service yet; after that, onReceiveResult sets them.
                        if (mTrackLatLng == null) {
                            Log.e(TAG, "onCameraChange: mTrackLatLng == null");
                            drop_lat = String.valueOf(mCenterLatLong.latitude);
                            Log.e(TAG, "onCameraChange: " + drop_lat);
                            drop_lng = String.valueOf(mCenterLatLong.longitude);
                            Log.e(TAG, "onCameraChange: " + drop_lng);
                        }
                    }
                    if (adapter != null) {
                        // The adapter receives the whole current booking state on every camera
                        // move.
                        adapter.getAddressDetails(isValidPicUpLoc(), isValidDropLoc(), pickUp_lat, pickUp_lng, pickUp_add, drop_lat, drop_lng, drop_add,
                                vehicleType, cityId, deliveryType);
                    }
                    validateAddress();

                    // Example: the first move finds mTrackLatLng null, starts the service and sets
                    // it. A later move ending on the same centre starts nothing, and a new centre
                    // starts the service again.
                    if (mTrackLatLng == null) {
                        Log.e(TAG, "onCameraChange: mTrackLatLng == null");
                        startIntentService(mLocation);
                    }

                    if (mTrackLatLng != null && !mTrackLatLng.equals(mCenterLatLong)) {
                        Log.e(TAG, "onCameraChange: " + "!mTrackLatLng.equals(mCenterLatLong)");
                        startIntentService(mLocation);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });

        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

    }


    /**
     * Log base 1.55 of the span ratio. Example: a span from 200 to 310 gives +1 zoom level, from
     * 310 to 200 gives -1, and equal spans give 0.
     */
    private float getZoomValue(float currentSpan, float lastSpan) {
        double value = (Math.log(currentSpan / lastSpan) / Math.log(1.55));
        return (float) value;
    }


    // Tracks the number of fingers to switch between map scrolling and pinch zoom
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A double tap counts only when y is at most the bottom of mapLyt and x is right of its
        // left edge. Two or more fingers disable map gestures and feed the scale detector. Back to
        // zero fingers re-enables them after 20 ms, and one finger leaves the current state. The
        // method always returns true.
        try {

            if (mapLyt != null) {
                int[] mapViewLocations = new int[2];
                mapLyt.getLocationOnScreen(mapViewLocations);
                boolean isOnMap = event.getY() <= mapViewLocations[1] + mapLyt.getHeight() &&
                        event.getX() > mapViewLocations[0];
                if (isOnMap) {
                    gd.onTouchEvent(event);
                }
            }

            // The pointer count is rebuilt from masked actions: DOWN resets it to 1, UP to 0, and
            // pointer events step it up or down.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    fingers = 1;
                    break;
                case MotionEvent.ACTION_UP:
                    fingers = 0;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    fingers++;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    fingers--;
                    break;
            }
            /**
             * If pinch zoom then we will be disabling scrolling since it will be irritating user
             * Once you release it we will enable again so that user can again change the location
             */
            if (fingers > 1) {
                disableScrolling();
            } else if (fingers < 1) {
                enableScrolling();
            }
            /**
             * Scale detection only if pinching
             */
            if (fingers > 1) {
                return scaleGestureDetector.onTouchEvent(event);
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }

    }

    @Override
    public void searchResult(Location mLoc, CustomTextView addressTv,
                             String addSearchRes, boolean isFavouriteloc, int fromWhichClassCode) {

        Log.e(TAG, "searchResult: mLoc" + mLoc);
        // Codes 1 and 2 are the ones onClick gave SearchDialog for the pick-up and drop fields.
        if (fromWhichClassCode == 1) {
            pickAddTv.setText(addSearchRes);
        }

        if (fromWhichClassCode == 2) {
            dropAddTv.setText(addSearchRes);
        }
        setAddressTv.setText(addSearchRes);

        // Kept so the next address-service reply shows the search text instead of the geocoded
        // one; the backup copy is not cleared.
        this.addSearchRes = addSearchRes;
        addSearchResultBackup = addSearchRes;
        searchLoc = mLoc;
        validateAddress();

        // Only a pick-up result outside the city radius refetches categories at the new point.
        // With no categories, getCityLoc is null, so the distance is 0 and nothing is sent.
        if (setAddressTv.equals(pickAddTv) && getDistance(mLoc, getCityLoc()) >
                getCityRadius()) {
            Log.e(TAG, "searchResult: getVehicleCategory");
            Log.e(TAG, "searchResult: mLoc.getLatitude() " + mLoc.getLatitude());
            Log.e(TAG, "searchResult: mLoc.getLongitude()" + mLoc.getLongitude());
            getVehicleCategory(mLoc.getLatitude(), mLoc.getLongitude());

        }

        // isFavouriteloc
        if (setAddressTv.equals(pickAddTv)) {
            changeFabImgViewRes(imgFevouritePickLoc, isFavouriteloc);
        } else if (setAddressTv.equals(dropAddTv)) {
            changeFabImgViewRes(imgFevouriteDropLoc, isFavouriteloc);
        }


        // Clears cab markers and puts one marker at the searched point. changeMap then moves the
        // camera, which starts the camera-change address flow.
        if (googleMap != null) {
            if (googleMap != null) {
                googleMap.clear();
            }
            googleMap.addMarker(new MarkerOptions().position(new LatLng(mLoc.getLatitude(), mLoc.getLongitude())).anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_eco)));
        }
        changeMap(mLoc);


    }

    /**
     * Re-enables all map gestures 20 ms later, and only when they are currently off;
     * disableScrolling cancels this if a new pinch starts first.
     */
    private void enableScrolling() {
        if (googleMap != null) {
            if (!googleMap.getUiSettings().isScrollGesturesEnabled()) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        googleMap.getUiSettings().setAllGesturesEnabled(true);
                    }
                }, 20);
            }
        }
    }

    /**
     * Cancels any pending re-enable before turning gestures off, so an earlier release cannot undo
     * a new pinch.
     */
    private void disableScrolling() {
        handler.removeCallbacksAndMessages(null);
        if (googleMap != null) {
            if (googleMap.getUiSettings().isScrollGesturesEnabled()) {
                googleMap.getUiSettings().setAllGesturesEnabled(false);
            }
        }
    }


    /**
     * Records the centre in mTrackLatLng before starting the service, so onCameraChange can skip
     * repeats. The reply goes to mResultReceiver; getActivity must be non-null.
     */
    public void startIntentService(Location mLocation) {

        mTrackLatLng = mCenterLatLong;

        Intent intent = new Intent(getActivity(), FetchAddressIntentService.class);

        // Pass the result receiver as an extra to the service.
        intent.putExtra("RECEIVER", mResultReceiver);

        // Pass the location data as an extra to the service.
        intent.putExtra("LOCATION_DATA_EXTRA", mLocation);

        // Start the service. If the service isn't already running, it is instantiated and started
        // (creating a process for it if needed); if it is running then it remains running. The
        // service kills itself automatically once all intents are processed.
        getActivity().startService(intent);
    }

    /**
     * Category id "4" swaps the NOW and LATER row for the continue button. The tapped category's
     * delivery type, duration, city id and id are copied into the booking fields, and only its
     * background is marked selected.
     */
    @Override
    public void onItemClick(View view, int position) {
        deliveryType = al_cabCategory.get(position).getDeliveryType();

        if (al_cabCategory.get(position).getCarCategoryId().equalsIgnoreCase("4")) {
            rideSelectionLyt.setVisibility(View.GONE);
            continueTv.setVisibility(View.VISIBLE);
        } else {
            rideSelectionLyt.setVisibility(View.VISIBLE);
            continueTv.setVisibility(View.GONE);
        }

        cabArrivalTime = al_cabCategory.get(position).getDuration();

        cityId = al_cabCategory.get(position).getCity_id();

        vehicleType = al_cabCategory.get(position).getCarCategoryId();

        for (int i = 0; i < al_cabCategory.size(); i++) {
            if (i == position) {
                al_backgroundDrawable.set(i, getResources().getDrawable(R.drawable.circle_selected));
            } else {
                al_backgroundDrawable.set(i, getResources().getDrawable(R.drawable.circle_outline_black));
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void getResponse(String response, int apiCallCode) throws JSONException {

    }

    /**
     * Only code 14, with a successful status and a non-empty list, replaces mFavouriteList; any
     * other reply keeps the previous list.
     */
    @Override
    public void getParsedResponse(IAppModel result, int apiCallCode) {
        if (result != null) {
            switch (apiCallCode) {
                case 14:
                    if (result instanceof FeverouiteLocBean) {

                        FeverouiteLocBean mResult = (FeverouiteLocBean) result;
                        if (mResult.ismStatus()) {
                            if (mResult.getmFevouriteLocDetailsList() != null && mResult.getmFevouriteLocDetailsList().size()> (0)) {
                                mFavouriteList = mResult.getmFevouriteLocDetailsList();
                            } else {
                                mResult.ismStatus();
                            }
                        }
                        break;
                    }
            }
        }
    }

    @Override
    public void failureResponse(int requestCode) throws JSONException {

    }

    /**
     * The retry callback calls makeGetFavLocApiCall when the network is available; while offline
     * it shows the dialog again, until the fragment is being removed.
     */
    @Override
    public void showDialog(final String msg, final int whichApiCall) {
        if (!isRemoving()) {
            if (mCtx != null) {
                ViewHolder.showDialog((Activity) mCtx, msg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (NetworkStatus.isNetwrokAvailable(mCtx)) {
                            makeGetFavLocApiCall();
                        } else {
                            if (!isRemoving()) {
                                // Show the dialog again until the network is back
                                showDialog(msg, whichApiCall);
                            }
                        }
                    }
                }, 14);
            }
        }
    }


    @Override
    public void showProgress() {
        // Skipped while the fragment is being removed, so a late callback does not touch a view
        // that is going away.
        if (!isRemoving()) {
            ViewHolder.setProgressBarVisibility(progressBar, View.VISIBLE);
        }

    }

    @Override
    public void hideProgress() {
        if (!isRemoving()) {
            ViewHolder.setProgressBarVisibility(progressBar, View.GONE);
        }

    }

    // Marks the heart icon when the given position lies close to one of the saved favourite locations
    private void doCompareWithFavouriteLoc(String lat, String lng, ImageView favouriteImgView) {
        // Favourites whose lat or lng is the string "0.0" are skipped, and the first one within
        // FEVOURIT_DISTANCE_IN_M ends the scan. Example: 15 m away gives the selected heart, 25 m
        // the deselected one; no list gives deselected. The flag is reset afterwards so the next
        // comparison starts false.
        if (mFavouriteList != null && mFavouriteList.size() > 0) {
            Location currentLoc = getLocationThroughLatLng(lat, lng);
            Location favouriteLoc = new Location("");
            Log.e(TAG, "onReceiveResult: " + mFavouriteList.size());
            for (int i = 0; i < mFavouriteList.size(); i++) {
                FevouriteLocDetailsResponse favourite = mFavouriteList.get(i);
                if (favourite != null && !favourite.getmLat().equals("0.0") && !favourite.getmLng().equals("0.0")) {
                    favouriteLoc.setLatitude(Double.parseDouble(favourite.getmLat()));
                    favouriteLoc.setLongitude(Double.parseDouble(favourite.getmLng()));
                    Log.e(TAG, "onReceiveResult: distance in km" + getDistance(currentLoc, favouriteLoc));
                    Log.e(TAG, "onReceiveResult: distnace in m ***" + getDistanceInMeter(currentLoc, favouriteLoc));
                    if (getDistanceInMeter(currentLoc, favouriteLoc) <= FEVOURIT_DISTANCE_IN_M) {
                        isFavouriteLocTrackThroughDrag = true;
                        Log.e(TAG, "onReceiveResult: I m in break block" + isFavouriteLocTrackThroughDrag);
                        break;
                    }
                }
            }
            Log.e(TAG, "onReceiveResult: isFavourite  OUT OF LOOP***" + isFavouriteLocTrackThroughDrag);
        }
        changeFabImgViewRes(favouriteImgView, isFavouriteLocTrackThroughDrag);
        isFavouriteLocTrackThroughDrag = false;
    }

    private void changeFabImgViewRes(ImageView favouriteImgView, boolean isFavourite) {
        Log.e(TAG, "changeFabImgViewRes: " + isFavourite);
        if (favouriteImgView != null) {
            if (isFavourite) {
                favouriteImgView.setImageResource(R.drawable.ic_heart_selected_20);
            } else {
                favouriteImgView.setImageResource(R.drawable.ic_heart_de_selected_20);
            }
        }
    }

    /**
     * Straight-line distance in metres from Location.distanceTo; 0 when either side is null.
     */
    private double getDistanceInMeter(Location src, Location target) {
        if (src != null && target != null) {
            return src.distanceTo(target);
        }
        return 0;
    }

    @NonNull
    private Location getLocationThroughLatLng(String lat, String lng) {
        // The strings "0.0" leave the Location's default coordinates. Any other non-numeric string
        // throws NumberFormatException to the caller.
        Location location = new Location("");
        if (!lat.equals("0.0") && !lng.equals("0.0")) {
            location.setLatitude(Double.parseDouble(lat));
            location.setLongitude(Double.parseDouble(lng));
        }
        return location;
    }

    /**
     * Read from the first category only and compared with getDistance, so it is in km. An empty
     * list gives 0, and a non-numeric radius throws NumberFormatException.
     */
    private double getCityRadius() {
        if (al_cabCategory != null && al_cabCategory.size() > 0) {
            if (al_cabCategory.get(0).getCity_radius() == null) return Double.MAX_VALUE; // no radius given: no bound
            double radius = Double.parseDouble(al_cabCategory.get(0).getCity_radius());


            return radius;
        }
        return 0;
    }

    // Distance in kilometers
    private double getDistance(Location src, Location target) {
        if (src != null && target != null) {
            double distance = src.distanceTo(target);
            distance = distance / 1000;
            return distance;
        }
        return 0;
    }

    /**
     * Centre of the first category's city. Null when the list is empty or either coordinate is
     * missing, in which case getDistance returns 0.
     */
    private Location getCityLoc() {
        if (al_cabCategory != null && al_cabCategory.size() > 0
                && al_cabCategory.get(0).getCity_latitude() != null && al_cabCategory.get(0).getCity_longitude() != null) {
            Location targetLocation = new Location("CityLocation");
            targetLocation.setLatitude(Double.parseDouble(al_cabCategory.get(0).getCity_latitude()));
            targetLocation.setLongitude(Double.parseDouble(al_cabCategory.get(0).getCity_longitude()));
            return targetLocation;
        }
        return null;

    }

    /**
     * Sends the same case_value 14 message as getVehicleCategory, taking a Location instead of two
     * numbers.
     */
    private void getVehicleListForOtherThanCurrentLoc(Location location) {

        JSONObject obj = new JSONObject();
        try {
            obj.put("case_value", 14);
            obj.put("lat", location.getLatitude());
            obj.put("lng", location.getLongitude());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ((MainActivity) getActivity()).sendData_from_MainActivity_withProgress(obj.toString());

    }


    /**
     * True only while the pick-up field is active and non-empty; the result is also stored in
     * mIsValidPick.
     */
    private boolean isValidPicUpLoc() {
        if (setAddressTv != null && setAddressTv.equals(pickAddTv) && !setAddressTv.getText().toString().isEmpty()) {
            mIsValidPick = true;
        } else {
            mIsValidPick = false;
        }
        return mIsValidPick;
    }

    /**
     * True only when the saved drop text equals the trimmed drop field and the active field is
     * non-empty.
     */
    private boolean isValidDropLoc() {
        if (mSavedDropAdress != null && mSavedDropAdress.equals(dropAddTv.getText().toString().trim()) && !setAddressTv.getText().toString().isEmpty()) {
            mIsValidDrop = true;
        } else {
            mIsValidDrop = false;
        }
        return mIsValidDrop;
    }

    /**
     * Tells the adapter a location is valid only when a search text is pending; it never reports
     * false.
     */
    private void validateAddress() {
        if (adapter != null) {
            if (setAddressTv.equals(dropAddTv) && !addSearchRes.isEmpty()) {
                adapter.checkValidDropLoc(true);
            }

            if (setAddressTv.equals(pickAddTv) && !addSearchRes.isEmpty()) {
                adapter.checkValidPicLoc(true);
            }
        }
    }

    private void varifyDropLocationForRideNow(Location location) {
        // While the pick-up field is active, no alert appears, and sendBookingrequest still
        // returns.
        if (setAddressTv.equals(dropAddTv) && getDistance(location, getCityLoc()) > getCityRadius()) {
            showInvalidDropLocAlert("Please choose a drop within city bounds");

        }
    }

    /**
     * Shown on the activity's fragment manager; the dialog receives setAddressTv along with a
     * title, a message and an action label.
     */
    private void showInvalidDropLocAlert(String msg) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        DialogFragment newInstance = new SystemDateTimeValidationDialog(setAddressTv);
        Bundle bundle = new Bundle();
        bundle.putString("arg_bundle_title", "Invalid drop!");
        bundle.putString("arg_bundle_msg", msg);
        bundle.putString("arg_bundle_action_btn_lebel", "CHANGE DROP LOCATION");
        newInstance.setArguments(bundle);
        newInstance.show(fragmentTransaction, "invalid_drop_loc_frag_tag");
    }

    /**
     * Keeps state across view re-creation: the last address goes into addSearchRes, the
     * coordinates into trackLat and trackLng, and non-empty field texts into the saved fields.
     * isNevigatedBack is set and the update loop stops. onActivityCreated, onConnected and
     * displayAddressOutput use these when the view returns.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e(TAG, "onDestroyView: HomeFrag");
        if (mAddressOutput != null) {
            addSearchRes = mAddressOutput;
            Log.e(TAG, "onDestroyView: mAddressOutput" + mAddressOutput);
        }
        // An address-service reply has not yet arrived, these are the 0.0 field defaults turned
        // into strings.
        trackLat = String.valueOf(latitude);
        Log.e(TAG, "onDestroyView: trackLat" + trackLat);
        trackLng = String.valueOf(longitude);
        Log.e(TAG, "onDestroyView: " + trackLng);
        if (upDateCatListHandler != null) {
            upDateCatListHandler.removeCallbacksAndMessages(null);
        }
        Log.e(TAG, "onDestroyView: Drop Address " + dropAddTv.getText().toString());

        Log.e(TAG, "onDestroyView: Pick Up Address " + pickAddTv.getText().toString());
        // Saving addresses
        isNevigatedBack = true;
        if (pickAddTv != null) {
            if (!TextUtils.isEmpty(pickAddTv.getText().toString())) {
                mSavedPickUpAdrress = pickAddTv.getText().toString();
            }
        }
        if (dropAddTv != null) {
            if (!TextUtils.isEmpty(dropAddTv.getText().toString())) {
                mSavedDropAdress = dropAddTv.getText().toString();
            }
        }
    }


    /**
     * Receiver for data sent from FetchAddressIntentService.
     */
    class AddressResultReceiver extends ResultReceiver {
        /**
         * Results are delivered on this handler's thread, the thread that ran initialize, so
         * onReceiveResult may touch views.
         */
        public AddressResultReceiver(Handler handler) {
            super(handler);
        }

        /**
         * Receives data sent from FetchAddressIntentService and updates the pick-up or drop address.
         */
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {

            // The active field uses the saved track coordinates once, or else the reported ones.
            // The drop point is also sent to the adapter, and that field's heart is checked
            // against the favourites. The area, city and street values are then read, a pending
            // search text may replace the address, and displayAddressOutput writes it.
            Log.e(TAG, "onReceiveResult: ");
            // Display the address string
            // or an error message sent from the intent service.
            mAddressOutput = resultData.getString("RESULT_DATA_KEY");
            latitude = resultData.getDouble("LOCATION_LATI");
            longitude = resultData.getDouble("LOCATION_LONGI");

            if (setAddressTv.equals(dropAddTv)) {
                Log.e(TAG, "onReceiveResult: Equal dropAddTv *******");
                if (!trackLat.equals("") && !trackLng.equals("")) {
                    Log.e(TAG, "onReceiveResult: trackLat***" + trackLat);
                    Log.e(TAG, "onReceiveResult: trackLng***" + trackLng);
                    drop_lat = new String(trackLat);
                    Log.e(TAG, "onReceiveResult: Drop Lat" + drop_lat);
                    trackLat = "";
                    drop_lng = new String(trackLng);
                    Log.e(TAG, "onReceiveResult: Drop Lng" + drop_lng);
                    trackLng = "";
                } else {
                    Log.e(TAG, "onReceiveResult: not equal******");
                    drop_lat = String.valueOf(latitude);
                    Log.e(TAG, "onReceiveResult: drop_lat" + drop_lat);
                    drop_lng = String.valueOf(longitude);
                    Log.e(TAG, "onReceiveResult: drop_lng" + drop_lng);
                }


                if (adapter != null) {
                    adapter.getDropLoc(drop_lat, drop_lng, mAddressOutput);
                }
                doCompareWithFavouriteLoc(drop_lat, drop_lng,imgFevouriteDropLoc);
            }

            if (setAddressTv.equals(pickAddTv)) {
                if (!trackLat.equals("") && !trackLng.equals("")) {
                    pickUp_lat = trackLat;
                    trackLat = "";
                    pickUp_lng = trackLng;
                    trackLng = "";
                } else {
                    pickUp_lat = String.valueOf(latitude);
                    pickUp_lng = String.valueOf(longitude);
                }


                doCompareWithFavouriteLoc(pickUp_lat, pickUp_lng, imgFevouritePickLoc);

            }
            mAreaOutput = resultData.getString("LOCATION_DATA_AREA");
            mCityOutput = resultData.getString("LOCATION_DATA_CITY");
            mStreetOutput = resultData.getString("LOCATION_DATA_STREET");


            Log.e("info", mAddressOutput + "_" + latitude + "_" + longitude + "_" + mAddressOutput + "_" + mCityOutput + "_" + mStreetOutput);

            // Example: searching "X" sets addSearchRes, the camera move brings a reply,
            // mAddressOutput becomes "X" and addSearchRes is cleared, so later replies show the
            // geocoded text.
            if (!addSearchRes.equals("")) {
                mAddressOutput = addSearchRes;
                addSearchRes = "";
            }

            // Here Drop And Pickup will be set
            displayAddressOutput();

        }

    }


    /**
     * The normal path falls back from the address to the street, then to area and city joined
     * directly (area "A" and city "B" give "AB"). It writes the active field and pickUp_add or
     * drop_add, and swallows exceptions. After back navigation it restores the saved texts once
     * instead.
     */
    protected void displayAddressOutput() {
        if (!isNevigatedBack) {
            Log.e(TAG, "displayAddressOutput: If ************* ");
            try {

                if (TextUtils.isEmpty(mAddressOutput)) {
                    mAddressOutput = mStreetOutput;
                }
                if (TextUtils.isEmpty(mAddressOutput) && !TextUtils.isEmpty(mAreaOutput) && !TextUtils.isEmpty(mCityOutput)){
                    mAddressOutput = mAreaOutput +  mCityOutput ;
                }

                Log.e(TAG, "setAddressTv: " + setAddressTv);
                if (!TextUtils.isEmpty(mAddressOutput)) {
                    setAddressTv.setText(mAddressOutput);
                }

                if (setAddressTv.equals(pickAddTv)) {
                    // Written even when mAddressOutput is empty, which sendBookingrequest later
                    // treats as a missing pick-up address.
                    pickUp_add = mAddressOutput;
                    mIsValidPick = true;
                } else if (setAddressTv.equals(dropAddTv)) {
                    mIsValidDrop = true;
                    drop_add = mAddressOutput;
                }

            } catch (Exception e) {
                // here we are handling null pointer exception
            }

        } else {
            // Here its mean this is navigated back
            Log.e(TAG, "displayAddressOutput: Else ");
            if (pickAddTv != null) {
                if (!TextUtils.isEmpty(mSavedPickUpAdrress)) {
                    pickAddTv.setText(mSavedPickUpAdrress);
                }
            }
            if (dropAddTv != null) {
                if (!TextUtils.isEmpty(mSavedDropAdress)) {
                    dropAddTv.setText(mSavedDropAdress);
                }
            }
            // Cleared so only the first call after returning restores saved texts; later replies
            // write geocoded addresses again.
            isNevigatedBack = false;

        }

    }


}
