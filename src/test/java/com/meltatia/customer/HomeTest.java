/*
 * Checks the home screen: arrival times that follow a nearby car, the message and retry outside
 * every served area, the rate card shown on a long press, the SOS call permission, and closing the
 * driver search when the network drops. setUp starts the server, prepares the device, adds the
 * Nyhavn address to the device geocoder and logs in a new customer. open() waits until the
 * category list has rows. Device position and driver positions are moved through AppHarness and
 * the test server, and the main looper is advanced so home's periodic refreshes and messages run.
 */
package com.meltatia.customer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.meltatia.customer.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home's categories, nearby cars, rate card; network loss while searching a driver. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private MainActivity main;
    private RecyclerView categories;

    @Before
    public void setUp() throws Exception {
        AppHarness.server(0);
        AppHarness.prepareDevice();
        // Nyhavn is made known to the geocoder so choosing it as the drop place resolves to a
        // position.
        AppHarness.DeviceGeocoder.add("Nyhavn 1, 1051 København K", 55.6798, 12.5910);
        AppHarness.loginNewCustomer("Ann");
    }

    /**
     * Tests that tap or long-press a category call this, since rows exist only after the
     * categories arrive.
     */
    private void open() throws Exception {
        main = AppHarness.openHome();
        categories = main.findViewById(R.id.recyclerView);
        AppHarness.waitFor("categories", () -> categories.getChildCount() > 0);
    }

    private String screen() {
        return AppHarness.screenText(main);
    }

    @Test
    public void arrivalTimesFollowTheNearbyCars() throws Exception {
        AppHarness.moveDevice(56.1572, 10.2107); // Aarhus: one ECO car, 0.3 km away
        AppHarness.DeviceGeocoder.add("Rådhuspladsen 2, 8000 Aarhus C", 56.1572, 10.2107);
        open();
        try {
            // Ten seconds of looper time lets home refresh the nearby cars before the estimate is
            // read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            AppHarness.waitFor("ECO in 1 min", () -> screen().contains("Rådhuspladsen 2, 8000 Aarhus C\n1 min\nECO\nRIDE LATER"));
            AppHarness.call("/driver/move", "driver_id", "201", "lat", "56.1752", "lng", "10.2107"); // 2 km north
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            AppHarness.waitFor("ECO in 4 min", () -> screen().contains("4 min\nECO"));
            AppHarness.call("/driver/move", "driver_id", "201", "lat", "56.2572", "lng", "10.2107"); // beyond 5 km
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            AppHarness.waitFor("no ECO car", () -> screen().contains("no pickup\nECO"));
        } finally {
            // Moves driver 201 back near the Aarhus device position even when an assertion fails,
            // within the 5 km reach.
            AppHarness.call("/driver/move", "driver_id", "201", "lat", "56.1550", "lng", "10.2080");
        }
    }

    @Test
    public void outsideEveryCityShowsTheMessageAndRetry() throws Exception {
        AppHarness.moveDevice(52.5200, 13.4050); // Berlin
        main = AppHarness.openHome();
        // Outside every served area the booking panel stays hidden and only Retry is offered.
        AppHarness.waitForToast("Sorry, Meltatia does not serve this area yet");
        assertEquals(View.VISIBLE, main.findViewById(R.id.LlytRetry).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.bookingLlyt).getVisibility());

        AppHarness.moveDevice(AppHarness.LAT, AppHarness.LNG);
        // Gives the new device position time to arrive before Retry reads it.
        AppHarness.pass(100);
        main.findViewById(R.id.retryTv).performClick();
        AppHarness.waitFor("categories", () -> screen().contains("ECO\n") && screen().contains("MEGA\n"));
        assertEquals(View.GONE, main.findViewById(R.id.LlytRetry).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.bookingLlyt).getVisibility());
    }

    @Test
    public void longPressShowsTheRateCardWithTheFare() throws Exception {
        open();
        categories.getChildAt(0).performLongClick();
        // Without a drop place the long press shows a toast and opens no rate card.
        AppHarness.pass(100);
        assertEquals("Please Enter Drop Location", ShadowToast.getTextOfLatestToast());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("RATE_CARD_DIALOG"));

        AppHarness.choosePlace(main, R.id.dropAddTv, "Nyhavn");
        categories.getChildAt(0).performLongClick();
        AppHarness.pass(100);
        // Waits for the fare to arrive before comparing the whole card, so the exact match doesn't
        // fail on a card that is still loading.
        AppHarness.waitFor("the fare", () -> AppHarness.text(AppHarness.dialog(main, "RATE_CARD_DIALOG").getWindow().getDecorView()).contains("Rs."));
        assertEquals("ECO\nSeats\n4\nBase fare\nRs. 75\nEstimated time\n3 min\nDistance\n1.5 km\n",
                AppHarness.text(AppHarness.dialog(main, "RATE_CARD_DIALOG").getWindow().getDecorView()));
    }

    @Test
    public void sosAsksForTheCallPermissionThenCalls() throws Exception {
        open();
        main.findViewById(R.id.btn_sos).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals("android.permission.CALL_PHONE", asked.requestedPermissions[0]);
        // Clears started activities so the next one read is the call started after the permission
        // is granted.
        shadowOf(main).clearNextStartedActivities();
        shadowOf(main.getApplication()).grantPermissions(asked.requestedPermissions);
        // The grant result is passed in by hand, and only then does the call start.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550100000", call.getDataString());
    }

    @Test
    public void networkLossClosesTheDriverSearch() throws Exception {
        open();
        AppHarness.book(main, "Nyhavn", 0, R.id.rideNowTv);
        AppHarness.waitFor("the fare", () -> screen().contains("Kr   94-108"));
        // Confirming opens the driver search dialog, which the dropped network must close.
        AppHarness.confirm(main);
        AppHarness.pass(200);

        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is reported as disconnected Wi-Fi, and the connectivity broadcast tells the
        // app to look again.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHarness.pass(200);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("DriverSearchDialog"));
    }
}
