/*
 * Drives the app under Robolectric much as a device would. server() starts the test HTTP server
 * once and publishes its URL in a system property. prepareDevice() resets app statics and sets up
 * location, geocoding and the socket service binding. startApp() and next() launch activities from
 * the intents the app records. Because server replies arrive on other threads, waitFor and pass
 * alternate between idling the main looper, starting queued services and sleeping. The other
 * helpers seed customers through the REST API, read stored state, and pull text out of screens and
 * dialogs.
 */
package com.meltatia.customer;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.meltatia.customer.activities.MainActivity;
import com.meltatia.customer.activities.SplashActivity;
import com.meltatia.customer.services.SocketBindedService;
import com.meltatia.customer.singleinstance.SpInstance;
import com.meltatia.customer.utils.StoreData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import server.Server;

import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in server and the app as Android does, and waits on the app's threads. */
public final class AppHarness {
    /**
     * The device position that prepareDevice sets; the geocoder's one address lies close to it, so
     * a reverse lookup there returns that address first.
     */
    public static final double LAT = 55.6761, LNG = 12.5683;
    /**
     * Shared by all tests in the JVM and created on the first server() call.
     */
    private static Server server;

    private AppHarness() {
    }

    /** Starts the stand-in server once (port 0 = any free port) and points the app at it. */
    public static Server server(int port) throws Exception {
        // Only the first call's port matters; later calls reuse the running server but still set
        // the property.
        if (server == null) server = Server.start(port);
        System.setProperty("meltatia.server", server.url());
        return server;
    }

    /** Location permission granted, location on, a position set. */
    public static void prepareDevice() {
        SpInstance.sp_instance = null; // app statics outlive Robolectric's per-test application
        // ButterKnife's clicks wait for a posted re-enable, which dies with the last test's looper
        org.robolectric.util.ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        // Cleared first because the list is static and would otherwise keep addresses added by
        // earlier tests.
        DeviceGeocoder.addresses.clear();
        DeviceGeocoder.add("Rådhuspladsen 1, 1550 København V", 55.6757, 12.5696); // the address at the device's position
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        moveDevice(LAT, LNG);
        // Android creates the manifest's content providers at start; Robolectric leaves that to the test
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class, "com.meltatia.customer.com.squareup.picasso");
        // One service instance is created here and its binder is registered for the service's
        // component, so every bindService for SocketBindedService in this test connects to that
        // same instance.
        SocketBindedService socket = Robolectric.buildService(SocketBindedService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SocketBindedService.class),
                socket.onBind(new Intent(app, SocketBindedService.class)));
    }

    /** The device's position (its location providers report it). */
    public static void moveDevice(double lat, double lng) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Application.LOCATION_SERVICE);
        // Stamped with the current time and 10 m accuracy, so the fix looks fresh and precise to
        // code that filters out stale or rough fixes.
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        // The shadow records it as the provider's last known location and delivers it to
        // registered listeners.
        shadowOf(lm).simulateLocation(location);
    }

    /** Starts the services the app asked for, as Android does. */
    @SuppressWarnings("unchecked")
    public static void runServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        // getNextStartedService removes each intent it returns, so the loop drains the queue,
        // including services started by the ones it creates.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            try {
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                // Calls create, then startCommand with flags 0 and start id 1, as Android does for
                // a first start.
                Robolectric.buildService(cls, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Launches SplashActivity from the launcher, lets its timer run and opens the screen it starts. */
    public static Activity startApp() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        // setup runs create, start, postCreate, resume and visible, so the splash is fully on
        // screen.
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        runServices();
        // idleFor moves the looper's clock six seconds at once, without real waiting, and runs
        // every task due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        return next(splash);
    }

    /** Opens the activity that the given one started last, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        // This consumes the recorded intent, so calling next twice on the same activity needs two
        // starts.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) throw new AssertionError("no activity started from " + from);
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(cls, intent).setup().get();
            runServices();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the activity has started another (on a server reply) and opens that one. */
    public static <T extends Activity> T awaitNext(final Activity from) throws Exception {
        // peek leaves the intent in place so that next() can still consume it.
        waitFor("a screen from " + from.getClass().getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from);
    }

    /** Runs the main looper until the condition holds (server replies arrive on other threads). */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Allows 30 s of real time. Each round runs tasks due now, runs queued services, then
        // checks the condition, so a condition made true by a posted callback is seen in the same
        // round.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            // idle() does not move the looper's clock, so delayed posts keep waiting; waitForText
            // and pass move it.
            shadowOf(Looper.getMainLooper()).idle();
            runServices();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Runs the main looper until the toast shown last has the text. */
    public static void waitForToast(final String text) throws Exception {
        waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The app's stored session and settings. */
    public static StoreData sp() {
        return SpInstance.getInstance(RuntimeEnvironment.getApplication());
    }

    /** A form POST to the stand-in server (a REST call or a /test endpoint) with name, value pairs; its JSON reply. */
    public static JSONObject call(String path, String... params) throws Exception {
        StringBuilder form = new StringBuilder();
        // Worked example: ("phone", "+15550100001", "otp", "12") gives
        // phone=%2B15550100001&otp=12. Names are sent unencoded, and params must come in name,
        // value pairs.
        for (int i = 0; i < params.length; i += 2)
            form.append(i > 0 ? "&" : "").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        // setDoOutput(true) makes the connection send a POST once the body is written.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
        // getInputStream throws for 4xx and 5xx codes, so error replies are read from the error
        // stream and still parsed as JSON.
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        // The \A delimiter makes the whole body one token; an empty body throws.
        return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
    }

    /** The OTP the server last sent to the phone (its SMS stand-in). */
    public static String otp(String phone) throws Exception {
        // Returns the latest code the server recorded for that exact phone string, country code
        // included.
        return call("/test/otp", "phone", phone).getString("otp");
    }

    /** The customer's rides as the server's history call answers them (JSON text). */
    public static String history(String customer) throws Exception {
        return call("/app/api/customer_History", "customer_id", customer).toString();
    }

    /** Registers a customer on the server, stores its session as a login does and starts the app (MainActivity). */
    public static MainActivity loggedIn(String name, String email, String phone) throws Exception {
        // The session is stored before startApp, and the cast expects the splash to send a stored
        // session to MainActivity.
        login(name, email, phone);
        return (MainActivity) startApp();
    }

    /** Taps the drawer menu item and lets the fragment it opens start. */
    public static void openDrawerItem(Activity main, int itemId) {
        android.support.design.widget.NavigationView nav = main.findViewById(com.meltatia.customer.R.id.nav_view);
        // performIdentifierAction runs the menu item as a tap would, through the navigation
        // listener.
        nav.getMenu().performIdentifierAction(itemId, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A logged-in start up to home, the server's banner closed. */
    public static MainActivity openHome() throws Exception {
        final MainActivity main = (MainActivity) startApp();
        final android.support.v4.app.FragmentManager fm = main.getSupportFragmentManager();
        // The banner dialog appears only after the server answers, hence the wait before closing
        // it.
        waitFor("banner", () -> fm.findFragmentByTag("BANNER_DIALOG") != null);
        dialog(main, "BANNER_DIALOG").findViewById(R.id.btn_close).performClick();
        pass(200);
        return main;
    }

    /** Taps an address field of home, types into SearchDialog and taps the first suggestion. */
    public static void choosePlace(MainActivity main, int field, String text) throws Exception {
        main.findViewById(field).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the field shows a dialog fragment tagged "Dialog" that holds the Locality input.
        final AutoCompleteTextView input = dialog(main, "Dialog").findViewById(R.id.Locality);
        input.requestFocus();
        input.setText(text);
        // Suggestions arrive asynchronously, so the adapter is polled until it holds at least one.
        waitFor("suggestions for " + text, () -> input.getAdapter().getCount() > 0);
        input.showDropDown(); // on a device the list drops down by itself; Robolectric's dialog window has no focus
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        // Clicks position 0 of the popup list, the first suggestion; the list must have laid out a
        // child there.
        list.performItemClick(list.getChildAt(0), 0, 0);
        pass(300);
    }

    /** Lets the app run for about ms of real time: the main looper, the services it starts, replies from the server. */
    public static void pass(int ms) throws Exception {
        // Each step moves the looper's clock 20 ms and sleeps 20 ms, so app time and real time
        // advance together; pass(200) is about ten steps.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            runServices();
        }
    }

    /** The texts a user sees on the screen, one per line. */
    public static String screenText(Activity activity) {
        return text(activity.getWindow().getDecorView());
    }

    /** The visible texts in a view (a dialog's window, say), one per line. */
    public static String text(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    /** Registers a new customer (a phone of its own) and stores the session as a login does; returns its id. */
    public static String loginNewCustomer(String name) throws Exception {
        // Worked example: a nanoTime of 12345678000 gives 12345678 microseconds, which mod 1000000
        // is 345678, so the phone is +4591345678; padding to six digits keeps the length fixed.
        return login(name, "", String.format("+4591%06d", System.nanoTime() / 1000 % 1000000));
    }

    private static String login(String name, String email, String phone) throws Exception {
        // Registers with a fixed password and the email as given; the reply's customer_id and
        // customer_wallet fill the session.
        JSONObject r = call("/app/api/registration", "name", name, "email", email, "phone", phone,
                "password", "secret123").getJSONObject("response");
        sp().createSession(name, email, phone, r.getString("customer_id"), "", r.getString("customer_wallet"));
        return r.getString("customer_id");
    }

    private static void collect(View view, StringBuilder out) {
        // An INVISIBLE or GONE view hides its whole subtree from the output.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            // An empty EditText gives its hint in brackets, e.g. "[Search]", as a user would see
            // it; other TextViews give their text.
            CharSequence text = tv.getText().length() > 0 || !(tv instanceof EditText) ? tv.getText() : "[" + tv.getHint() + "]";
            // Text is trimmed and blank results are dropped, giving one line per non-empty text in
            // depth-first order.
            if (text != null && text.toString().trim().length() > 0) out.append(text.toString().trim()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    /**
     * The device's geocoder (robolectric.properties): answers with the addresses a test sets, nearest
     * first or by name. Robolectric's own answers no name search on SDK 35 (15 s wait) and keeps its
     * answers per Geocoder instance, out of a test's reach.
     */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Static so that a test can reach the list the shadow reads; prepareDevice clears it.
         */
        public static final List<Address> addresses = new ArrayList<>();

        public static void add(String line, double lat, double lng) {
            Address a = new Address(java.util.Locale.getDefault());
            a.setAddressLine(0, line);
            a.setLatitude(lat);
            a.setLongitude(lng);
            addresses.add(a);
        }

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            List<Address> found = new ArrayList<>(addresses);
            final Location at = new Location("");
            at.setLatitude(lat);
            at.setLongitude(lng);
            // Orders addresses nearest first by straight-line distance in metres.
            java.util.Collections.sort(found, new java.util.Comparator<Address>() {
                public int compare(Address a, Address b) {
                    return Float.compare(distance(at, a), distance(at, b));
                }
            });
            // A max of 0 returns an empty list; with fewer addresses than max, all of them are
            // returned.
            return found.subList(0, Math.min(max, found.size()));
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            List<Address> found = new ArrayList<>();
            // Case-insensitive substring match on the first address line, in insertion order and
            // capped at max; an empty name finds nothing.
            for (Address a : addresses)
                if (!name.isEmpty() && a.getAddressLine(0).toLowerCase().contains(name.toLowerCase()) && found.size() < max)
                    found.add(a);
            return found;
        }

        private static float distance(Location at, Address a) {
            float[] d = new float[1];
            Location.distanceBetween(at.getLatitude(), at.getLongitude(), a.getLatitude(), a.getLongitude(), d);
            return d[0];
        }
    }

    // ---- rides: the booking screens, dialogs by tag ----

    /** The dialog of the dialog fragment tagged tag. */
    public static android.app.Dialog dialog(android.support.v4.app.FragmentActivity a, String tag) {
        // The fragment must already be added under that tag; a missing one throws
        // NullPointerException.
        return ((android.support.v4.app.DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /** The texts of the dialog shown last (title, message, buttons). */
    public static String alertText() {
        return text(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** On home: the drop, the category at index category, then the ride button (rideNowTv, ridelaterTv, continueTv). */
    public static void book(final MainActivity a, String drop, int category, int button) throws Exception {
        final android.support.v7.widget.RecyclerView categories = a.findViewById(R.id.recyclerView);
        // Waits for at least one laid-out category row and a filled pick-up address before
        // touching the form.
        waitFor("categories and pick-up", () -> categories.getChildCount() > 0
                && ((TextView) a.findViewById(R.id.pickAddTv)).getText().length() > 0);
        choosePlace(a, R.id.dropAddTv, drop);
        // category indexes the RecyclerView's attached children, not adapter positions, so that
        // row must be on screen.
        categories.getChildAt(category).performClick();
        a.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** On the Confirm Booking screen: waits for the fare, confirms and returns the CRN the driver search shows. */
    public static String confirm(final MainActivity a) throws Exception {
        final TextView fare = a.findViewById(R.id.estimatedFareTv);
        waitFor("fare", () -> fare.getText().toString().contains("-"));
        a.findViewById(R.id.btnConfirm).performClick();
        waitFor("driver search", () -> a.getSupportFragmentManager().findFragmentByTag("DriverSearchDialog") != null);
        return searchCrn(a);
    }

    /** The CRN of the driver search dialog shown last, or null. */
    public static String searchCrn(MainActivity a) {
        android.support.v4.app.Fragment f = a.getSupportFragmentManager().findFragmentByTag("DriverSearchDialog");
        // Returns null before the dialog exists; the CRN is read from the fragment's arguments,
        // not from its views.
        return f == null ? null : f.getArguments().getString("CRN");
    }

    /** Runs the main looper, its clock included, until the activity's screen shows text. */
    public static void waitForText(final Activity a, final String text) throws Exception {
        try {
            waitFor(text, () -> {
                // Each check also moves the clock 100 ms, so delayed posts and timers fire, which
                // plain waitFor does not do.
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                return screenText(a).contains(text);
            });
        } catch (AssertionError e) {
            // The timeout message gets the whole screen text appended, to show what was there
            // instead.
            throw new AssertionError(e.getMessage() + " on the screen:\n" + screenText(a));
        }
    }
}
