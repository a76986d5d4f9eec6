/*
 * Hosts the customer's main screen: a navigation drawer, a toolbar and one fragment container, and
 * it routes messages from a bound socket service to whichever screen should handle them. onCreate
 * sets up the views and preferences, binds SocketBindedService, starts LocationService, shows
 * HomeFrag and requests an advertisement banner over HTTP. Once the service connects, each
 * incoming message reaches socketresponse, which switches on its "key". Some keys are handled here
 * and end with return. The rest are passed on to dataParser, which the fragment helpers repoint at
 * the fragment most recently placed in the container. Shared state includes mBound and mService
 * for the service, handlerFlag and conectionFlag for a five-second reconnect loop, ride_status,
 * and ride details kept in StoreData preferences.
 */
package com.meltatia.customer.activities;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.StrictMode;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.meltatia.customer.BroadCastReceiver.NetworkChangeReceiver;
import com.meltatia.customer.R;
import com.meltatia.customer.constants.Links;
import com.meltatia.customer.controller.WebServiceController;
import com.meltatia.customer.custom.CustomTextView;
import com.meltatia.customer.dialogfragments.BannerDialog;
import com.meltatia.customer.dialogfragments.DriverSearchDialog;
import com.meltatia.customer.fragments.AboutUsFragment;
import com.meltatia.customer.fragments.ContactUsFragment;
import com.meltatia.customer.fragments.EmergencyFragment;
import com.meltatia.customer.fragments.FAQFragment;
import com.meltatia.customer.fragments.HelpFragment;
import com.meltatia.customer.fragments.HomeFrag;
import com.meltatia.customer.fragments.NotificationFragment;
import com.meltatia.customer.fragments.ProfileFrag;
import com.meltatia.customer.fragments.RatingFrag;
import com.meltatia.customer.fragments.TrackFragment;
import com.meltatia.customer.fragments.WalletFrag;
import com.meltatia.customer.fragments.WaitingForDriverFrag;
import com.meltatia.customer.fragments.YourRides;
import com.meltatia.customer.helpers.CustomTypefaceSpan;
import com.meltatia.customer.interfaces.DialogfragDataParser;
import com.meltatia.customer.interfaces.SocketDataParser;
import com.meltatia.customer.interfaces.SocketInterface;
import com.meltatia.customer.interfaces.WebInterface;
import com.meltatia.customer.services.LocationService;
import com.meltatia.customer.services.SocketBindedService;
import com.meltatia.customer.singleinstance.SpInstance;
import com.meltatia.customer.utils.CommonUtils;
import com.meltatia.customer.utils.LoadImage;
import com.meltatia.customer.utils.StoreData;
import com.meltatia.customer.utils.ViewHolder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives socket messages through SocketInterface.socketresponse, HTTP results through
 * WebInterface.getResponse and failureResponse, and connectivity changes through
 * NetworkStatusListener.
 */
public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener,
        SocketInterface, WebInterface, NetworkChangeReceiver.NetworkStatusListener {
    /**
     * Target for socket data that socketresponse does not consume. It is reassigned by cast in
     * every fragment helper, so any fragment passed to those helpers must implement
     * SocketDataParser or a ClassCastException is thrown.
     */
    private SocketDataParser dataParser;
    /**
     * Assigned only in the estimated_ride_price branch, from the fragment tagged
     * "RATE_CARD_DIALOG".
     */
    private DialogfragDataParser dialogFragResPraser;
    DrawerLayout drawer;
    Toolbar toolbar;
    FragmentManager manager;
    StoreData sp;
    /**
     * Created in initialRequirement on the thread that runs onCreate. It drives the reconnect
     * loop, and all of its pending callbacks are cleared in onDestroy, on logout and in
     * makeCustomerOffline.
     */
    private Handler handler = null;
    /**
     * True tells the reconnect runnable to stop. It is set to true on socket_connected and back to
     * false just before a new loop starts.
     */
    private boolean handlerFlag = false;
    /**
     * Guards against running two reconnect loops: 0 means no loop has been started since the last
     * socket_connected, and 1 means one is running.
     */
    private int conectionFlag = 0;
    /**
     * Delay in milliseconds between reconnect attempts.
     */
    private static final int INTERVAL = 5000;
    /**
     * True from onServiceConnected until the service is disconnected or unbound. Every use of
     * mService for sending is guarded by it.
     */
    boolean mBound = false;
    // UI references
    private CircleImageView custImgIv;
    private CustomTextView custnametv, custIdtv;
    CustomTextView titleTv;
    /**
     * Starts at 1 and is incremented after each driver_reached notification, so each one gets its
     * own notification id and PendingIntent request code.
     */
    private int NOTIFICATION_ID = 1;
    /**
     * Extra key put on notification intents. onNewIntent checks for it to decide whether to open
     * the tracking screen.
     */
    private static String INTENT_EXTRA_TRACK_FRAGMENT = "intent_extra_track_fragment";
    private static final int NOTIFICATION_CHANNEL_ID = 10001;
    private static String TAG = "Hello";
    /**
     * Set to 1 on ride_started and to 0 on every ride-ending, rating or cancellation message.
     * Other code reads it through getRideStatus.
     */
    private int ride_status = 0;
    /**
     * Request code passed to WebServiceController for the banner request and matched again in
     * getResponse.
     */
    public static final int ADVERTISEMENT_FLAG = 121;
    private boolean enabled = true;
    /**
     * Injected by ButterKnife.bind in onCreate, so it is null before that call. It is made visible
     * whenever a fragment is added on top or the back stack is popped.
     */
    @BindView(R.id.lyt_toolbar)
    public RelativeLayout lytCars;

    // Defines callbacks for service binding, passed to bindService()
    private ServiceConnection mConnection = new ServiceConnection() {

        // mBound is set only after connect_to_port has been given this activity, so the send
        // helpers never reach the service before that hand-off.
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // We've bound to LocalService, cast the IBinder and get LocalService instance
            SocketBindedService.LocalBinder binder = (SocketBindedService.LocalBinder) service;
            mService = binder.getService();
            mService.connect_to_port(MainActivity.this);
            mBound = true;
            Log.e("SERVICE_BOUNDED", "true");
        }

        // Only mBound is cleared; mService keeps its old reference, and the send helpers stop
        // using it because they check mBound.
        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            mBound = false;
            Log.e("SERVICE_BOUNDED", "false");
        }
    };
    SocketBindedService mService;

    /**
     * The order matters. ButterKnife must bind before lytCars is used, initToolbar must run before
     * initNavDrawer because the drawer toggle needs the toolbar, and both initNavDrawer and
     * initialRequirement must run before updateProfileDetails, which reads the header views and
     * sp.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // permitAll turns off StrictMode checks for disk and network access on this thread, so
        // blocking calls made here, such as the synchronous image load for notifications, are not
        // flagged.
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        manager = getSupportFragmentManager();
        initToolbar();
        initNavDrawer();
        initialRequirement();
        startBackgroundService();
        updateProfileDetails();
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        // HomeFrag goes in without a back-stack entry, so pressing back on it reaches the
        // double-press exit logic in onBackPressed.
        replaceFragmentNoStack(new HomeFrag(), "HomeFrag");
        // The answer arrives asynchronously in getResponse or failureResponse, tagged with
        // ADVERTISEMENT_FLAG.
        new WebServiceController(this, this).getRequest(Links.ADVERTISEMENT_URL, ADVERTISEMENT_FLAG);
    }

    private void initNavDrawer() {
        drawer = findViewById(R.id.drawer_layout);
        // The header is refreshed every time the drawer opens, so name, id and picture changes
        // saved in preferences appear without restarting the activity.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                //update profile details
                updateProfileDetails();
            }
        };
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        Menu m = navigationView.getMenu();
        // Only top-level items are restyled; items inside submenus are not reached by this loop.
        for (int i = 0; i < m.size(); i++) {
            MenuItem mi = m.getItem(i);
            applyFontToMenuItem(mi);
        }
        custImgIv = navigationView.getHeaderView(0).findViewById(R.id.profilePicIv);
        custnametv = navigationView.getHeaderView(0).findViewById(R.id.userNameTv);
        custIdtv = navigationView.getHeaderView(0).findViewById(R.id.tvuserId);
        // The header opens the profile with a back-stack entry, unlike the menu items, which all
        // replace the container without one.
        navigationView.getHeaderView(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfileFrag profileFrag = new ProfileFrag();
                replaceFragment(profileFrag, "ProfileFrag");
                drawer.closeDrawer(GravityCompat.START);
            }
        });
    }

    //method to apply font to each menu item...
    private void applyFontToMenuItem(MenuItem mi) {
        // The typeface is loaded from assets again on every call, once per menu item.
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/SF-UI-Text-Regular_0.otf");
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        // The span covers the whole title, and INCLUSIVE_INCLUSIVE extends the font to text
        // inserted at either end.
        mNewTitle.setSpan(new CustomTypefaceSpan("", font), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        titleTv = toolbar.findViewById(R.id.titleTv);
        setSupportActionBar(toolbar);
    }

    /**
     * titleTv is looked up again on each call. Nothing happens before initToolbar has run or when
     * the layout has no titleTv.
     */
    public void setToolbarTitle(String message) {
        if (toolbar != null) {
            titleTv = toolbar.findViewById(R.id.titleTv);
            if (titleTv != null)
                titleTv.setText(message);
        }
    }

    /**
     * Maps the tapped menu id to a fragment and a tag, and those tags are what getVisibleFragment
     * and the socket routing compare against later. Home does nothing when HomeFrag is already
     * visible, logout only opens a confirmation dialog, and unknown ids change nothing. The drawer
     * is always closed and true is returned.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        Fragment fragment = null;
        String FRAGMENT_NAME = "";
        // getVisibleFragment returns " " when nothing is visible, so this comparison cannot hit a
        // null result in that case.
        boolean imVisible = getVisibleFragment().equals("HomeFrag") ? true : false;
        if (id == R.id.nav_home) {
            if (!imVisible) {
                fragment = new HomeFrag();
                FRAGMENT_NAME = "HomeFrag";
            }
        } else if (id == R.id.nav_profile) {
            fragment = new ProfileFrag();
            FRAGMENT_NAME = "ProfileFrag";
        } else if (id == R.id.nav_myRides) {
            fragment = new YourRides();
            FRAGMENT_NAME = "YourRides";
        } else if (id == R.id.nav_offer_ride) {
            fragment = new NotificationFragment();
            FRAGMENT_NAME = "OffersFreeRideFragment";
        } else if (id == R.id.nav_emergency_contact) {
            fragment = new EmergencyFragment();
            FRAGMENT_NAME = "AddContactFragment";
        } else if (id == R.id.nav_faq) {
            fragment = new FAQFragment();
            FRAGMENT_NAME = "FAQ";
        } else if (id == R.id.nav_abt_us) {
            fragment = new AboutUsFragment();
            FRAGMENT_NAME = "AboutUs";
        } else if (id == R.id.nav_contact_us) {
            fragment = new ContactUsFragment();
            FRAGMENT_NAME = "ContactUs";
        } else if (id == R.id.nav_wallet) {
            fragment = new WalletFrag();
            FRAGMENT_NAME = "Wallet";
        } else if (id == R.id.nav_help) {
            fragment = new HelpFragment();
            FRAGMENT_NAME = "Help";
        } else if (id == R.id.nav_logout) {
            confirmLogout();
        }
        // fragment stays null for home-while-visible, logout and any unmatched id.
        if (fragment != null) {
            replaceFragmentNoStack(fragment, FRAGMENT_NAME);
        }
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Replaces the container and records a back-stack entry, so back returns to the previous
     * fragment. commitAllowingStateLoss lets the commit go ahead even after onSaveInstanceState,
     * at the price of the change not being saved with the state.
     */
    public void replaceFragment(final Fragment fragment, String title) {
        dataParser = (SocketDataParser) fragment;
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.container, fragment, title);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Same as replaceFragment but with no back-stack entry, which is why most screens switched
     * through here cannot be backed out of.
     */
    public void replaceFragmentNoStack(final Fragment fragment, String title) {
        dataParser = (SocketDataParser) fragment;
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.container, fragment, title);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Adds the fragment over the current one instead of replacing it, so the one underneath stays
     * alive. The four animations are enter slide_in_up, exit stay_still, pop-enter stay_still and
     * pop-exit slide_out_down.
     */
    public void addFragNoStack(final Fragment fragment, String title) {
        lytCars.setVisibility(View.VISIBLE);
        dataParser = (SocketDataParser) fragment;
        // This local manager shadows the field but refers to the same support fragment manager.
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(
                R.anim.slide_in_up, R.anim.stay_still, R.anim.stay_still, R.anim.slide_out_down);
        transaction.add(R.id.container, fragment, title);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Must run before startConnectionService and onDestroy, which both dereference handler, and
     * before any code reads sp.
     */
    public void initialRequirement() {
        SpInstance.sp_instance = null;
        handler = new Handler();
        // This is the only place the sp field is assigned in this class.
        sp = SpInstance.getInstance(MainActivity.this);
    }

    //Method to bind and start the service..
    public void startBackgroundService() {
        // BIND_AUTO_CREATE creates the service if it is not running. The connection callback
        // arrives later, so mBound is still false while onCreate finishes.
        Intent intent = new Intent(MainActivity.this, SocketBindedService.class);
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        // LocationService is started rather than bound, and it keeps running until onDestroy stops
        // it.
        startService(new Intent(MainActivity.this, com.meltatia.customer.services.LocationService.class));
    }


    /**
     * Posts a runnable that runs at once and then reposts itself every INTERVAL until handlerFlag
     * becomes true. For example, after a disconnect at t=0 it calls connectWebSocket at 0 s, 5 s,
     * 10 s and so on; when socket_connected arrives at 12 s, the run at 15 s sees the flag and
     * stops. While the service is unbound it only reposts.
     */
    public void startConnectionService() {
        handler.postDelayed(new Runnable() {
            public void run() {
                if (handlerFlag) {
                    // The loop ends because the runnable is removed and not posted again.
                    handler.removeCallbacks(this);
                    Log.e("ConnectionHandler", "stoped service");
                } else {
                    if (mBound) {
                        mService.connectWebSocket();
                        CommonUtils.displayToastMsg(MainActivity.this, "Connecting, Please wait...");
                    }
                    handler.postDelayed(this, INTERVAL);
                }
            }
        }, 0);
    }

    /**
     * Parses the message and switches on "key". Branches ending in break, unknown keys and
     * messages that fail JSON parsing all reach the final dataParser.parseResponse call. Branches
     * ending in return keep the message from the current fragment.
     */
    @Override
    public void socketresponse(final String data) {
        Log.i(TAG, "socketresponse: " + data);
        JSONObject obj = null;
        try {
            obj = new JSONObject(data);
            switch (obj.getString("key")) {
                // Reconnection succeeded: the loop is stopped and may start again on a later
                // disconnect. Vehicle categories are requested only when both stored "lat" and
                // "lng" are non-empty.
                case "socket_connected":
                    handlerFlag = true;
                    conectionFlag = 0;
                    if (!sp.getPrefData("lat").equals("") && !sp.getPrefData("lng").equals("")) {

                        getVehicleCategory();
                        updateVehicleCategoryList();
                    } else
                        Log.e(TAG, "socketresponse: MainActivity****lse seeeeeeeeeeeee********");
                    break;
                // The first disconnect starts the reconnect loop. Further disconnects are ignored
                // until socket_connected resets conectionFlag, and none are passed to the
                // fragment.
                case "socket_disconnected":
                    if (conectionFlag == 0) {
                        handlerFlag = false;
                        startConnectionService();
                        conectionFlag = 1;
                        Log.e("ConnectionHandler", "started service");
                    } else
                        Log.e("ConnectionHandler", "Already started  connection service");
                    return;
                // Here "status" is read as a JSON boolean, while most other branches compare it as
                // the string "true". Rides of type NOW or LATER get a notification and a switch to
                // the waiting screen, and OUT rides store their CRN and show an alert.
                case "booking_confirm": {
                    //Process notification here if Response has ***STATUS***
                    JSONObject responseObj = obj.getJSONObject("response");
                    if (responseObj.has("status")) {
                        if (responseObj.getBoolean("status")) {
                            if (responseObj.getString("ride_type").equals("NOW") || responseObj.getString("ride_type").equals("LATER")) {
                                // driver_id must parse as an int and becomes both the notification
                                // id and the PendingIntent request code. crn must be at least
                                // eight characters long, because substring(8) drops the first
                                // eight.
                                sendBookingConfirmNotification(this, Integer.parseInt(responseObj.getString("driver_id")),
                                        responseObj.getString("message"), responseObj.getString("crn").substring(8),
                                        responseObj.getString("driver_name"), responseObj.getString("driver_image"), responseObj.getString("vehicle_no"),
                                        responseObj.getString("car_name"));
                                bookingConfirmation(obj.toString());
                            }
                            if (responseObj.getString("ride_type").equals("OUT") && !isFinishing()) {
                                // For OUT rides the CRN sits in a second "response" object nested
                                // inside the first. If it is missing, getJSONObject throws,
                                // control jumps to the catch block, and the message is still
                                // forwarded.
                                JSONObject outstationObj = responseObj.getJSONObject("response");
                                if (outstationObj != null && outstationObj.has("crn") && !TextUtils.isEmpty(outstationObj.getString("crn")))
                                    if (sp != null) {
                                        sp.setPrefData("crn", outstationObj.getString("crn"));
                                    }
                                CommonUtils.showAlertDialog(MainActivity.this, responseObj.getString("message"), "Ride Type :- Outstation");
                            }
                        }
                    }
                    break;
                }
                // Stores a one-entry map {crn: "driver_reached"} as JSON, replacing any map saved
                // earlier, then stores the CRN and posts a plain notification. For example, crn
                // "ABCDEFGH12" is saved whole, while the notification gets "12".
                case "driver_reached":
                    //Show notification here
                    JSONObject respObj = obj.getJSONObject("response");
                    if (respObj.getString("status").equals("true")) {
                        if (!respObj.getString("crn").isEmpty()) {
                            HashMap<String, String> hashMap = new HashMap<>();
                            Log.e(TAG, "socketresponse: hashMap" + hashMap);
                            if (respObj.has("crn")) {
                                hashMap.put(respObj.getString("crn"), obj.getString("key"));
                                String driverStatusJson = new Gson().toJson(hashMap);
                                SpInstance.getInstance(this).setPrefData("key_driver_status_map", driverStatusJson);
                            }
                            sp.setPrefData("crn", respObj.getString("crn"));
                            sendNotification(MainActivity.this, NOTIFICATION_ID, respObj.getString("message"), respObj.getString("crn").substring(8));
                            // Incremented after posting, so the next driver_reached notification
                            // does not overwrite this one.
                            NOTIFICATION_ID++;
                        }
                    }
                    break;
                // A disconnect with status false shows an alert. Pressing OK logs the customer out
                // through makeCustomerOffline.
                case "disconnect":
                    if (obj.has("response")) {
                        JSONObject responseObj = obj.getJSONObject("response");
                        if (responseObj != null && responseObj.has("status")) {
                            if (!responseObj.getBoolean("status") && !isFinishing()) {
                                ViewHolder.showAlertDialog(this,
                                        "Alert !", responseObj.getString("message"),
                                        "OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                makeCustomerOffline();
                                            }
                                        });
                            }
                        }
                    }
                    break;
                // When HomeFrag occupies the container, the list is delivered straight to it and
                // the method returns. Otherwise the branch breaks and the data goes to the current
                // dataParser.
                case "category_list":
                    if (getCurrentFragment() != null && getCurrentFragment().getTag().equals("HomeFrag")) {
                        Fragment fragment = getSupportFragmentManager().findFragmentByTag("HomeFrag");
                        if (fragment == null) {
                            callFragWithDelay(data, "HomeFrag");
                        } else {
                            dataParser = (SocketDataParser) fragment;
                            dataParser.parseResponse(data);
                            return;
                        }
                    }
                    break;
                // Shows only a toast; the fragment does not receive the message.
                case "booking_failed":
                    CommonUtils.displayToastMsg(this, obj.getJSONObject("response").getString("message"));
                    return;
                // A toast appears only when both "status" and "message" are present and status is
                // true. The message is then forwarded as usual.
                case "emergency_message":
                    if (obj.has("response")) {
                        JSONObject responseObj = obj.getJSONObject("response");
                        if (responseObj != null && responseObj.has("status") && responseObj.has("message")) {
                            if (responseObj.getBoolean("status")) {
                                CommonUtils.displayToastMsg(this, responseObj.getString("message"));
                            }
                        }
                    }
                    break;
                // Opens a driver search dialog that cannot be cancelled, with an empty "CRN"
                // argument. The message is still forwarded afterwards.
                case "request_rejected":
                    Bundle bundle = new Bundle();
                    bundle.putString("CRN", "");
                    DriverSearchDialog dialogFrag = new DriverSearchDialog();
                    dialogFrag.setCancelable(false);
                    dialogFrag.setArguments(bundle);
                    dialogFrag.show(getSupportFragmentManager(), "DriverSearchDialog");
                    break;
                // Outside the two booking screens, the estimate goes only to the rate card dialog
                // if one is showing, and is dropped otherwise. On a booking screen it falls
                // through to dataParser.
                case "estimated_ride_price":
                    Log.i(TAG, "socketresponse: " + data);
                    String fragTag = getVisibleFragment();
                    if (!fragTag.equals("OutstationBookingFrag") && !fragTag.equals("NormalBookingFrag")) {
                        //passing data for rate card dialog fragment
                        //check whether fragment exits in the Rootview fragment
                        Fragment frag = getSupportFragmentManager().findFragmentByTag("RATE_CARD_DIALOG");
                        if (frag != null) {
                            dialogFragResPraser = (DialogfragDataParser) frag;
                            dialogFragResPraser.dialogFragResPraser(data);
                        }
                        return;
                    }
                    break;
                // started_ride "0" marks the ride as waiting, stores rideStatus "1" and opens
                // WaitingForDriverFrag unless it is already visible; when it is visible, the break
                // forwards the data to it. started_ride "1" records "1" against the CRN in the
                // stored status map, but only when a stored map parses to non-null.
                case "ongoing_ride":
                    JSONObject jsonObject = obj.getJSONObject("response");
                    if (jsonObject.getString("status").equals("true")) {
                        if (jsonObject.getString("started_ride").equals("0")) {
                            if (!getVisibleFragment().equals("WaitingForDriverFrag")) {
                                sp.setPrefData("rideStatus", "1");
                                callFragWithDelay(data, "WaitingForDriverFrag");
                                return;
                            }
                        } else if (jsonObject.getString("started_ride").equals("1")) {
                            String mapString = sp.getPrefData("key_driver_status_map");
                            Type type = new TypeToken<HashMap<String, String>>() {
                            }.getType();
                            HashMap<String, String> map = new Gson().fromJson(mapString, type);
                            Log.e(TAG, "parseResponse: TracK Fragment driverStatusMap" + map);
                            if (map != null && jsonObject.has("crn")) {
                                map.put(jsonObject.getString("crn"), jsonObject.getString("started_ride"));
                                sp.setPrefData("key_driver_status_map", new Gson().toJson(map));
                            }
                            // Both branches do the same thing: a fresh WaitingForDriverFrag
                            // replaces the container and receives the data one second later.
                            if (!getVisibleFragment().equals("WaitingForDriverFrag")) {
                                callFragWithDelay(data, "WaitingForDriverFrag");
                            } else {
                                callFragWithDelay(data, "WaitingForDriverFrag");
                            }
                            return;
                        }
                    }
                    break;
                // When no RatingFrag exists, one is created, made the target and given the data
                // straight away. When RatingFrag already holds the container, it gets the data. In
                // any other case the branch breaks to the general forward.
                case "rating_request":
                    ride_status = 0;
                    JSONObject resObject = obj.getJSONObject("response");
                    if (resObject.getString("status").equals("true")) {
                        if (!getCurrentFragment().getTag().equals("RatingFrag")) {
                            RatingFrag fragToShow = null;
                            if (getSupportFragmentManager().findFragmentByTag("RatingFrag") == null) {
                                fragToShow = new RatingFrag();
                                replaceFragmentNoStack(fragToShow, "RatingFrag");
                                dataParser = fragToShow;
                                dataParser.parseResponse(data);
                                return;
                            }
                        } else {
                            if (getCurrentFragment().getTag().equals("RatingFrag")) {
                                dataParser = (SocketDataParser) getCurrentFragment();
                                dataParser.parseResponse(data);
                                return;
                            }
                        }
                    }
                    break;
                // Ride data is cleared before the status check, so it is removed even when status
                // is not "true".
                case "ride_completed":
                    ride_status = 0;
                    removeRideData();
                    JSONObject rideObject = obj.getJSONObject("response");
                    if (rideObject.getString("status").equals("true")) {
                        if (!getVisibleFragment().equals("RatingFrag")) {
                            callFragWithDelay(data, "RatingFrag");
                            return;
                        }
                    }
                    break;
                // Only the status field changes; the message is forwarded to the fragment as
                // usual.
                case "ride_started":
                    ride_status = 1;
                    break;
                // The invoice object is passed on as a JSON string. finish() leads to onDestroy,
                // which stops location tracking and unbinds the socket service, and the message is
                // still forwarded through the break.
                case "invoice":
                    Intent intent = new Intent(MainActivity.this, CardInvoiceActivity.class);
                    intent.putExtra("Invoice", String.valueOf(obj.getJSONObject(("invoice"))));
                    startActivity(intent);
                    finish();
                    break;
                // rideStatus is reset regardless of status. Only a true status sends the user home
                // with the server message and clears stored ride data.
                case "ride_canceled":
                    ride_status = 0;
                    sp.setPrefData("rideStatus", "0");
                    JSONObject object = obj.getJSONObject("response");
                    if (object.getString("status").equals("true")) {
                        navigation_to_home(object.getString("message"));
                        removeRideData();
                    }
                    break;
                // Same as ride_canceled, but the driver search dialog is also dismissed and the
                // fragment does not receive the message.
                case "job_canceled":
                    ride_status = 0;
                    JSONObject JobcanceledObj = obj.getJSONObject("response");
                    if (JobcanceledObj.getString("status").equals("true")) {
                        navigation_to_home(JobcanceledObj.getString("message"));
                        removeRideData();
                        dismissDialog();
                    }
                    return;
                // Locks the drawer closed; the only unlock in this class is in onCreate. Because
                // callFragWithDelay creates nothing for "CancelationFrag", the current dataParser
                // receives the data twice: once through the break now, and once a second later.
                case "cancelation":
                    ride_status = 0;
                    drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                    callFragWithDelay(data, "CancelationFrag");
                    break;
                // This is the server's reply to the "acknowledged" message that
                // acknowledgeCancelation sends.
                case "acknowledged":
                    ride_status = 0;
                    JSONObject driverCancelObj = obj.getJSONObject("response");
                    if (driverCancelObj.getString("status").equals("true"))
                        Toast.makeText(MainActivity.this, "Canceled Successfully", Toast.LENGTH_SHORT).show();
                    return;
                case "cancel_request":
                    ride_status = 0;
                    // obj is reassigned to the inner response, so later reads in this branch look
                    // at the nested object.
                    obj = obj.getJSONObject("response");
                    if (obj.getString("status").equals("true")) {
                        if (!isFinishing()) {
                            acknowledgeCancelation(obj.getString("crn"));
                        } else {
                            Log.e("ActivityFinishing", "true");
                        }
                        // Ride data is cleared even when the activity is finishing and no dialog
                        // is shown.
                        removeRideData();
                    }
                    return;
            }
        } catch (JSONException e1) {
            // Malformed JSON, or a missing field read with a get method, ends up here. Control
            // then continues to the general forward below.
            e1.printStackTrace();
        }

        dataParser.parseResponse(data);
    }

    /**
     * Runs when the server ends the session. It clears every callback pending on handler, which
     * stops the reconnect loop, disconnects and unbinds the service if bound, then calls
     * sp.logout. Unlike confirmLogout, it does not sign out of Facebook or Firebase.
     */
    private void makeCustomerOffline() {
        try {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                Log.e("OnLogout", "handler callback removed");
            } else
                Log.e("OnLogout", "handler already removed");
        } catch (Exception e) {
            e.printStackTrace();
        }
        SpInstance.sp_instance = null;
        if (mBound) {
            mService.disconnectSocket();
            unbindService(mConnection);
            mBound = false;
            Log.e("SOCKET_SERVICE", "UNBINDED");
        }
        sp.logout();
    }

    /**
     * On status "true" it dismisses the driver search dialog, clears the whole back stack and
     * shows WaitingForDriverFrag with the full message in its "RESPONSE" argument. On "false" it
     * only dismisses the dialog and shows the message. Any other status value does nothing.
     */
    private void bookingConfirmation(String data) {
        try {
            JSONObject dataObj = new JSONObject(data);
            DriverSearchDialog.cancelFlag = 1;   //This is for Handling OK Button when Click Immediately After Confirmation Message
            dataObj = dataObj.getJSONObject("response");
            if (dataObj.getString("status").equals("true")) {
                dismissDialog(); //Disimiss the alert message
                CommonUtils.displayToastMsg(MainActivity.this, dataObj.getString("message"));
                Bundle bundle = new Bundle();
                bundle.putString("RESPONSE", data);
                try {
                    // A null name combined with the inclusive flag pops every back-stack entry.
                    // Failures such as a call after state was saved are caught, so the replace
                    // below still runs.
                    manager.popBackStack(null, getFragmentManager().POP_BACK_STACK_INCLUSIVE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                WaitingForDriverFrag frag = new WaitingForDriverFrag();
                frag.setArguments(bundle);
                replaceFragmentNoStack(frag, "WaitingForDriverFrag");
            } else if (dataObj.getString("status").equals("false")) {
                dismissDialog();
                CommonUtils.displayToastMsg(this, dataObj.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A dialog that cannot be dismissed without pressing its button. OK sends an "acknowledged"
     * message without progress, whose reply is handled by the acknowledged branch of
     * socketresponse. It then resets rideStatus, empties the back stack and shows HomeFrag.
     */
    public void acknowledgeCancelation(final String crn) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        // Setting Dialog Title
        alertDialog.setTitle("Ride Denied by Driver");
        // Setting Dialog Message
        alertDialog.setMessage("Driver Denied to accept the booking kindly re book another cab. CRN " + crn);
        alertDialog.setCancelable(false);
        // Setting Icon to Dialog
        alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
        // Setting Positive "Ok" Button
        alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                JSONObject object = new JSONObject();
                try {
                    object.put("case_value", 12);
                    object.put("key", "acknowledged");
                    object.put("crn", crn);
                    sendData_from_MainActivity_with_outProgress(object.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                sp.setPrefData("rideStatus", "0");
                manager.popBackStack(null, getFragmentManager().POP_BACK_STACK_INCLUSIVE);
                HomeFrag homeFrag = new HomeFrag();
                replaceFragmentNoStack(homeFrag, "HomeFrag");
            }
        });
        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    //Handling Notification When the Ride Confirmationr
    private void sendBookingConfirmNotification(Context context, int id, String msg, String crn, String driverName, String driverImg, String vehNo, String vehName) {
        RemoteViews notificationView = new RemoteViews(getPackageName(), R.layout.lyt_notification_confirm_booking);
        notificationView.setTextViewText(R.id.txt_title, "Meltatia");
        notificationView.setTextViewText(R.id.txt_msg, msg);
        notificationView.setTextViewText(R.id.txt_vehcile_no, "Vehicle No -" + vehNo);
        notificationView.setTextViewText(R.id.txt_car_name, "Vehicle Name -" + vehName);
        notificationView.setTextViewText(R.id.txt_driver_name, driverName);
        // loadImageSync blocks the calling thread until the image is fetched and decoded. If it
        // returns null, the image view keeps its layout default. A null or empty URL uses the
        // bundled dummy_user picture instead.
        if (driverImg != null && !driverImg.isEmpty()) {
            ImageLoader imageLoader = ImageLoader.getInstance();
            Bitmap loadedImage = imageLoader.loadImageSync(driverImg);
            if (loadedImage != null) {
                Bitmap bitmap = CommonUtils.getCircleBitmap(loadedImage);
                setNotificationProfilePic(notificationView, bitmap);
            }
        } else {
            //default dummy user image
            Bitmap loadedImage = BitmapFactory.decodeResource(getResources(), R.drawable.dummy_user);
            setNotificationProfilePic(notificationView, loadedImage);
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
        notificationBuilder.setPriority(Notification.PRIORITY_MAX);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSmallIcon(R.drawable.ic_cab_mini2);
        notificationBuilder.setCustomContentView(notificationView);
        notificationBuilder.setCustomBigContentView(notificationView);
        notificationBuilder.setDefaults(Notification.DEFAULT_ALL);
// Creates a pending intent that is invoked when the notification is clicked.
        Intent notificationIntent = new Intent(MainActivity.this, MainActivity.class);
        notificationIntent.putExtra(INTENT_EXTRA_TRACK_FRAGMENT, "trackFragment");
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The request code is the driver id. FLAG_CANCEL_CURRENT replaces any earlier
        // PendingIntent with the same code, and FLAG_ONE_SHOT lets this one be used only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(MainActivity.this, id, notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT);
        notificationBuilder.setContentIntent(pendingIntent);
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

// Sets an ID for the notification, so it can be updated
        mNotificationManager.notify(id, notificationBuilder.build());

// For 8.0 notification


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android 8.0 and above a notification needs a channel to be shown. The channel is
            // created or updated here with the message text as its name, and reposting the same id
            // replaces the notification posted above.
            String channelId = "my_channel_01";
            NotificationChannel channel = new NotificationChannel(
                    channelId,
                    msg,
                    NotificationManager.IMPORTANCE_HIGH);

            Notification notification1 = new Notification.Builder(MainActivity.this)
                    .setCustomContentView(notificationView)
                    .setCustomBigContentView(notificationView)
                    .setSmallIcon(R.drawable.ic_cab_mini2)
                    .setContentIntent(pendingIntent)
                    .setChannelId(channelId).build();
            mNotificationManager.createNotificationChannel(channel);
            mNotificationManager.notify(id, notification1);
        }

    }

    /**
     * Does nothing for a null bitmap, which leaves the layout's default image.
     */
    private void setNotificationProfilePic(RemoteViews notificationView, Bitmap bitmap) {
        if (bitmap != null) {
            notificationView.setImageViewBitmap(R.id.img_driver_profile, bitmap);
        }
    }

    /**
     * A plain text notification using the same tap intent as the booking notification. The crn
     * parameter is not shown in it.
     */
    private void sendNotification(Context context, int id, String msg, String crn) {
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setContentTitle("Meltatia");
        notificationBuilder.setSmallIcon(R.drawable.ic_cab_mini2);
        notificationBuilder.setContentText(msg);
        notificationBuilder.setPriority(Notification.PRIORITY_MAX);
        notificationBuilder.setDefaults(Notification.DEFAULT_ALL);
        Intent notificationIntent = new Intent(MainActivity.this, MainActivity.class);
        notificationIntent.putExtra(INTENT_EXTRA_TRACK_FRAGMENT, "trackFragment");
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(MainActivity.this, id, notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT);
        notificationBuilder.setContentIntent(pendingIntent);
        // This second setDefaults call overrides DEFAULT_ALL from the earlier one; the last call
        // wins.
        notificationBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

// Sets an ID for the notification, so it can be updated
        mNotificationManager.notify(id, notificationBuilder.build());

// For 8.0 notification


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android 8.0 and above the text posted under the same id also carries the
            // waiting-charges sentence.
            String channelId = "my_channel_01";
            NotificationChannel channel = new NotificationChannel(
                    channelId,
                    msg,
                    NotificationManager.IMPORTANCE_HIGH);

            Notification notification = new Notification.Builder(MainActivity.this)
                    .setContentTitle("Meltatia")
                    .setContentText(msg + " " + "Waiting charges applicable after 5 mins")
                    .setSmallIcon(R.drawable.ic_cab_mini2)
                    .setContentIntent(pendingIntent)
                    .setChannelId(channelId)
                    .build();
            mNotificationManager.createNotificationChannel(channel);
            mNotificationManager.notify(id, notification);
        }

    }

    /**
     * The fragment is swapped in at once, and the data is parsed 1000 ms later, giving the new
     * fragment time to attach before it receives data. Only "WaitingForDriverFrag" and "RatingFrag"
     * create a fragment. For any other tag the data goes to whatever dataParser is current when
     * the delay ends.
     */
    private void callFragWithDelay(final String data, final String fragTag) {
        Fragment fragToShow = null;
        if (fragTag.equals("WaitingForDriverFrag")) {
            fragToShow = new WaitingForDriverFrag();
        } else if (fragTag.equals("RatingFrag")) {
            fragToShow = new RatingFrag();
        }


        if (fragToShow != null)
            replaceFragmentNoStack(fragToShow, fragTag);
        // A new Handler on the calling thread is used here rather than the handler field, so the
        // removeCallbacksAndMessages calls made on logout and in onDestroy do not cancel this
        // delivery.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "run: Response Main Activity  " + data);
                dataParser.parseResponse(data);
            }
        }, 1000);
    }

    /**
     * Returns whatever occupies R.id.container, or null when it is empty. Callers in
     * socketresponse call getTag on the result.
     */
    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Reads picture, name and customer id from preferences, so sp and the header views must
     * already be set. It runs in onCreate and each time the drawer opens.
     */
    private void updateProfileDetails() {
        LoadImage.imageLoader(custImgIv, sp.getPrefData("profileImg"));
        custnametv.setText(sp.getPrefData("name"));
        custIdtv.setText(sp.getPrefData("customer_id"));

    }

    /**
     * Passes 111 to sendDataToServer, where the without-progress variant passes 0. When the
     * service is not bound, the message is dropped and only a log line is written.
     */
    public void sendData_from_MainActivity_withProgress(String message) {
        if (mBound) {
            mService.sendDataToServer(message, 111);
        } else
            Log.e("connection", "Connection not established");
    }

    /**
     * Silently drops the message when the service is not bound.
     */
    public void sendData_from_MainActivity_with_outProgress(String message) {
        if (mBound)
            mService.sendDataToServer(message, 0);

    }

    /**
     * Empties the stored driver, CRN and status-map values. An empty "crn" makes onNewIntent
     * ignore notification taps afterwards.
     */
    public void removeRideData() {
        sp.setPrefData("driverId", "");
        sp.setPrefData("driverImg", "");
        sp.setPrefData("crn", "");
        sp.setPrefData("key_driver_status_map", "");
    }

    /**
     * Sends the stored coordinates as strings with case_value 14. It is called only after
     * socket_connected has checked that both coordinates are non-empty.
     */
    private void getVehicleCategory() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("case_value", 14);
            obj.put("lat", sp.getPrefData("lat"));
            obj.put("lng", sp.getPrefData("lng"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData_from_MainActivity_withProgress(obj.toString());
    }

    /**
     * Same coordinates as getVehicleCategory plus the customer id, sent with case_value 4 right
     * after it.
     */
    private void updateVehicleCategoryList() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("case_value", 4);
            obj.put("customer_id", sp.getPrefData("customer_id"));
            obj.put("lat", sp.getPrefData("lat"));
            obj.put("lng", sp.getPrefData("lng"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData_from_MainActivity_withProgress(obj.toString());
    }

    /**
     * Stops location tracking, cancels the reconnect loop and disconnects the socket. When the
     * activity was never bound, mService is still null and the else branch unbinds anyway.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopService(new Intent(this, com.meltatia.customer.services.LocationService.class));
        SpInstance.sp_instance = null;
        handler.removeCallbacksAndMessages(null); // ends the reconnect loop
        if (mBound) {
            mService.disconnectSocket();
            unbindService(mConnection);
            mBound = false;
            Log.e("SOCKET_SERVICE", "UNBINDED");
        } else if (mService == null) {
            unbindService(mConnection); // bound, but not connected yet
        }
    }


    /**
     * Every touch on the activity is offered to a fragment tagged HomeFrag if the manager holds
     * one, even when it is not visible, and then dispatched normally. Whatever HomeFrag returns is
     * ignored.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        HomeFrag homeFrag = (HomeFrag) getSupportFragmentManager().findFragmentByTag("HomeFrag");
        if (homeFrag != null)
            homeFrag.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    /**
     * Cancel sits on the positive button and Ok on the negative one. Ok tears down the same state
     * as makeCustomerOffline and also signs out of Facebook when a token exists and out of
     * Firebase.
     */
    private void confirmLogout() {
        // Setting Dialog Title
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        alertDialog.setTitle("Alert");
        alertDialog.setMessage("Are you sure you want to Logout");
        alertDialog.setCancelable(true);

// on pressing cancel button
        alertDialog.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
// on pressing ok button
        alertDialog.setNegativeButton(
                "Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            if (handler != null) {
                                handler.removeCallbacksAndMessages(null);
                                Log.e("OnLogout", "handler callback removed");
                            } else
                                Log.e("OnLogout", "handler already removed");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        SpInstance.sp_instance = null;
                        if (mBound) {
                            mService.disconnectSocket();
                            unbindService(mConnection);
                            mBound = false;
                            Log.e("SOCKET_SERVICE", "UNBINDED");
                        }
                        // The Facebook sign-out runs only when AccessToken reports a current
                        // token.
                        Log.e(TAG, "onClick: Loguout" + AccessToken.getCurrentAccessToken());
                        if (AccessToken.getCurrentAccessToken() != null) {
                            Log.e(TAG, "onClick: Fb******MainActivyt");
                            LoginManager.getInstance().logOut();
                        }
                        if (FirebaseAuth.getInstance() != null) {
                            Log.e(TAG, "onClick: twitter logout mainactivity***");
                            FirebaseAuth.getInstance().signOut();
                        }
                        sp.logout();
                    }
                });
        // Showing Alert Message
        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    /**
     * Returns the tag of the first visible fragment in the manager's order, which can be a dialog
     * fragment as well as the container's fragment. It returns " ", a single space, when none is
     * visible.
     */
    public String getVisibleFragment() {
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.isVisible())
                    return fragment.getTag();
            }
        }
        return " ";
    }

    /**
     * Set for 3.5 seconds after the first back press on HomeFrag.
     */
    boolean doubleBackToExitPressedOnce = false;

    /**
     * Back first closes the drawer, then pops one back-stack entry if there is any. On HomeFrag
     * with an empty stack it needs two presses within 3.5 seconds to exit; for example, presses at
     * 0 s and 2 s exit, while presses at 0 s and 4 s show the toast twice. Any other root screen
     * returns to HomeFrag.
     */
    @Override
    public void onBackPressed() {
        drawer.closeDrawer(GravityCompat.START);
        android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            lytCars.setVisibility(View.VISIBLE);
            fm.popBackStack();
        } else if (getVisibleFragment().equals("HomeFrag")) {
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                return;
            }

            doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 3500);
        } else
            replaceFragmentNoStack(new HomeFrag(), "HomeFrag");
    }

    /**
     * Clears the back stack, ignoring the IllegalStateException raised once state is saved, then
     * shows HomeFrag and an alert carrying the server message.
     */
    public void navigation_to_home(String message) {
        try {
            manager.popBackStack(null, getSupportFragmentManager().POP_BACK_STACK_INCLUSIVE);
        } catch (IllegalStateException e) {
        }
        replaceFragmentNoStack(new HomeFrag(), "HomeFrag");

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        // Setting Dialog Title
        alertDialog.setTitle("Alert");
        alertDialog.setMessage(message);
        alertDialog.setCancelable(true);
        alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Showing Alert Message
        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    /**
     * Pops every back-stack entry, the same call used in bookingConfirmation and
     * navigation_to_home.
     */
    public void popbackStack() {
        manager.popBackStack(null, getSupportFragmentManager().POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Dismisses the driver search dialog only if it exists and is shown as a dialog. Exceptions
     * from dismiss are caught, so callers continue.
     */
    public void dismissDialog() {
        Fragment frag = getSupportFragmentManager().findFragmentByTag("DriverSearchDialog");
        if (frag != null) {
            DialogFragment dialogFrag = (DialogFragment) frag;
            if (dialogFrag.getShowsDialog() == true) {
                try {
                    dialogFrag.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Handles taps on the ride notifications. When TrackFragment is not visible, an existing one
     * tagged "TrackFragment" is reused or a new one is made. If no CRN is stored, the method
     * returns without changing screens; otherwise it opens the tracking screen with a back-stack
     * entry and requests tracking data with case_value 24.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.hasExtra(INTENT_EXTRA_TRACK_FRAGMENT)) {
            if (getVisibleFragment() != null && !getVisibleFragment().equals("TrackFragment")) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("TrackFragment");
                if (fragment == null) {
                    fragment = new TrackFragment();
                }
                if (fragment != null) {
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("case_value", 24);
                        obj.put("crn", sp.getPrefData("crn"));
                        if (TextUtils.isEmpty(sp.getPrefData("crn"))) {
                            Log.e("Notification", sp.getPrefData("crn") + " true");
                            return;
                        }
                        Log.e("Notification", sp.getPrefData("crn") + " false");
                        replaceFragment(fragment, "TrackFragment");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Only reached when a CRN was stored. A JSONException while building obj still
                    // leads here, with whatever fields were set before it.
                    sendData_from_MainActivity_withProgress(obj.toString());
                }
            }
        }
    }

    /**
     * Handles only the banner request. Every array entry writes into the same Bundle keys, so the
     * last entry wins for each key it contains. For example, [{title:A,image:x},{title:B}] gives
     * title B and image x. One BannerDialog is shown for the whole array.
     */
    @Override
    public void getResponse(String response, int case_value) throws JSONException {
        Log.e(TAG, "getResponse:MainActivity " + response);
        if (response != null && case_value == ADVERTISEMENT_FLAG) {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("status") && jsonObject.getBoolean("status")) {
                if (jsonObject.has("response")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("response");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        Bundle bundle = new Bundle();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject latestJsonObject = jsonArray.getJSONObject(i);
                            if (latestJsonObject != null) {
                                if (latestJsonObject.has("title")) {
                                    bundle.putString("BANNER_TITLE", latestJsonObject.getString("title"));
                                }
                                if (latestJsonObject.has("description")) {
                                    bundle.putString("BANNER_DESCRIPTION", latestJsonObject.getString("description"));
                                }
                                if (latestJsonObject.has("image")) {
                                    bundle.putString("BANNER_IMAGE", latestJsonObject.getString("image"));
                                }
                            }
                        }
                        // The dialog is shown only when the array is non-empty, even if no entry
                        // had any of the three fields.
                        android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
                        android.support.v4.app.FragmentTransaction ft = fm.beginTransaction();
                        android.support.v4.app.DialogFragment bannerDialog = new BannerDialog();
                        bannerDialog.setArguments(bundle);
                        bannerDialog.show(ft, "BANNER_DIALOG");
                    }
                }
            }
        }
    }

    @Override
    public void failureResponse(int flag) throws JSONException {
        // HTTP failures are passed, with their request flag, to the shared error display.
        CommonUtils.serverErrorDisplay(flag, MainActivity.this);
    }

    //On Network Status Changes
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Connectivity changes are only logged; reconnection is driven by socket_disconnected
        // messages instead.
        Log.e(TAG, "onNetworkConnectionChanged: " + isConnected);
        if (!isConnected) {
            Log.e(TAG, "onNetworkConnectionChanged:MAIN Activity ");
        }

    }

    /**
     * Returns 1 between ride_started and the next message that resets it, otherwise 0.
     */
    public int getRideStatus() {
        return ride_status;
    }
}
