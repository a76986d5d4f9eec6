/*
 * Robolectric tests of a booked ride, from confirmation to its end, driven by calls to the
 * server's driver endpoints. acceptedRide books and confirms a ride and has it accepted.
 * notification() finds a posted notification by its text or by its custom view, and carAt() reads
 * the markers of the track map. The tests follow the waiting and started screens, tracking, the
 * fare and rating, cancelling by the customer, the driver or the server, a search with no car
 * nearby, the card invoice and payment redirect, and a rating asked for after the app was offline.
 * Every test starts from a newly logged-in customer whose id is used to read the ride history.
 */
package com.meltatia.customer;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.meltatia.customer.activities.CardInvoiceActivity;
import com.meltatia.customer.activities.MainActivity;
import com.meltatia.customer.activities.PaymentGateWayActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A ride under way, its end, the card invoice and the ride notifications; a driver's reject and request_rejected. */
@RunWith(RobolectricTestRunner.class)
public class RideTest {
    /**
     * The id of the customer logged in by setUp; the server's history is read with it.
     */
    private String customer;

    @Before
    public void setUp() throws Exception {
        AppHarness.server(0);
        AppHarness.prepareDevice();
        customer = AppHarness.loginNewCustomer("Rita");
    }

    /** Books a Ride Now to Nyhavn that the stand-in driver accepts; returns its CRN on the waiting screen. */
    private static String acceptedRide(MainActivity a) throws Exception {
        AppHarness.book(a, "Nyhavn", 0, R.id.rideNowTv);
        // confirm returns the CRN the server gave the booking; noFreeCar shows that it is empty
        // when no ride was created.
        String crn = AppHarness.confirm(a);
        AppHarness.call("/driver/accept", "crn", crn);
        AppHarness.waitForText(a, "Waiting For Driver");
        return crn;
    }

    /** The notification whose text contains text, or (text null) the booking confirmation's, with its own view, or null. */
    private static Notification notification(Activity a, String text) {
        // With text null, the first notification with a custom view is taken as the booking
        // confirmation; otherwise the first whose text contains the given text is returned.
        for (Notification n : shadowOf((NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications())
            if (text == null ? n.extras.getBoolean(Notification.EXTRA_CONTAINS_CUSTOM_VIEW) : String.valueOf(n.extras.get(Notification.EXTRA_TEXT)).contains(text))
                return n;
        return null;
    }

    /** Whether the track screen's map shows a marker at lat, lng. */
    private static boolean carAt(MainActivity a, double lat, double lng) {
        // getMapAsync hands the map to a callback that idling the looper runs. The markers are
        // then read from the map's "markers" field by reflection and compared exactly, so the car
        // must be moved to exactly these numbers.
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) a.getSupportFragmentManager().findFragmentByTag("TrackFragment").getChildFragmentManager()
                .findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        for (Marker m : ReflectionHelpers.<java.util.List<Marker>>getField(map[0], "markers"))
            if (m.getPosition().latitude == lat && m.getPosition().longitude == lng) return true;
        return false;
    }

    @Test
    public void rideNowToTheEnd() throws Exception {
        // Adding an emergency contact on the server first makes the SOS report one contact later
        // on.
        AppHarness.call("/app/api/add_emergency_contact", "customer_id", customer, "contact_no", "22334455", "contact_person_name", "Ole");
        MainActivity a = AppHarness.openHome();
        String crn = acceptedRide(a);
        String waiting = AppHarness.screenText(a);
        // The waiting screen shows only the last four characters of the CRN; a CRN ending in 1234
        // shows "CRN 1234".
        assertTrue(waiting, waiting.contains("Vehicle No ") && waiting.contains("CRN " + crn.substring(crn.length() - 4)));
        // SOS stays hidden until the ride has started.
        assertFalse(a.findViewById(R.id.btn_sos).isShown());
        // With CALL_PHONE granted, the call icon starts ACTION_CALL directly with the driver's
        // number.
        shadowOf(a.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        a.findViewById(R.id.callDriverIv).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertTrue(call.getData().toString().startsWith("tel:+452011010"));
        AppHarness.call("/driver/arrive", "crn", crn);
        // The arrival comes as a notification, and both it and the booking notification must carry
        // a content intent.
        AppHarness.waitFor("driver reached", () -> notification(a, "has arrived at your pick-up point") != null);
        assertNotNull(notification(a, "has arrived at your pick-up point").contentIntent); // a tap opens tracking
        assertNotNull(notification(a, null).contentIntent);
        AppHarness.call("/driver/start", "crn", crn);
        AppHarness.waitForText(a, "Ride Started");
        // Once the ride has started, the cancel option is gone and SOS can be sent.
        assertFalse(a.findViewById(R.id.cancelBookingTv).isShown());
        a.findViewById(R.id.btn_sos).performClick();
        AppHarness.waitForToast("SOS sent to 1 emergency contact(s)");

        a.findViewById(R.id.trackTv).performClick();
        AppHarness.waitForText(a, "CRN " + crn.substring(crn.length() - 4));
        assertTrue(AppHarness.screenText(a).startsWith("TRACK\n"));
        // The move only changes the driver's position on the server; the app picks it up on its
        // next poll.
        AppHarness.call("/driver/move", "crn", crn, "lat", "55.6775", "lng", "12.57");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30)); // the next location poll
        AppHarness.waitFor("the car moved on the map", () -> carAt(a, 55.6775, 12.57));
        a.onBackPressed();
        AppHarness.waitForText(a, "Ride Started");
        // Delivering the booking notification's saved intent as a new intent must bring back the
        // track screen, as tapping the notification would.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(a,
                shadowOf(notification(a, null).contentIntent).getSavedIntent());
        AppHarness.waitForText(a, "Vehicle No ");
        assertTrue(AppHarness.screenText(a).startsWith("TRACK\n"));

        AppHarness.call("/driver/finish", "crn", crn);
        AppHarness.waitForText(a, "Total fare\nKr  ");
        // A cash ride shows the total and a cash line with the same amount.
        assertTrue(AppHarness.screenText(a).contains("\nKr  94\nCash\nAmount you have to pay by cash: Kr  94\n"));
        a.findViewById(R.id.submitBtnTv).performClick();
        // Submitting without any stars is refused with a toast.
        assertEquals("Please give the rating", ShadowToast.getTextOfLatestToast());
        ((RatingBar) a.findViewById(R.id.ratingBar)).setRating(4);
        a.findViewById(R.id.submitBtnTv).performClick();
        AppHarness.waitForText(a, "Book Your Ride");
        assertEquals("Thank you for rating your ride", ShadowToast.getTextOfLatestToast());
        // The history must show the ride as completed with the rating that was given.
        assertTrue(AppHarness.history(customer).contains("\"order_status\":\"Completed\""));
        assertTrue(AppHarness.history(customer).contains("\"customer_rating\":\"4.0\""));
    }

    @Test
    public void cancelWithAReason() throws Exception {
        MainActivity a = AppHarness.openHome();
        String crn = acceptedRide(a);
        // Cancelling takes two dialogs: a yes/no question, then a list of four reasons that loads
        // asynchronously; choosing the one at position 1 cancels the ride.
        a.findViewById(R.id.cancelBookingTv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AppHarness.dialog(a, "Dialog").findViewById(R.id.yesTv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final ListView reasons = AppHarness.dialog(a, "dialog").findViewById(R.id.listView);
        AppHarness.waitFor("reasons", () -> reasons.getAdapter() != null && reasons.getAdapter().getCount() == 4);
        reasons.performItemClick(null, 1, 0);
        AppHarness.waitForText(a, "Book Your Ride");
        // The alert names the CRN and the fee that will be added to the next ride.
        assertTrue(AppHarness.alertText().contains("Your ride " + crn + " has been cancelled. A cancellation fee of Kr 25 will be added to your next ride"));
        assertTrue(AppHarness.history(customer).contains("\"order_status\":\"Customer Cancelled\""));
    }

    /** A rotation re-creates the screen under the cancel question: no crash, the question closes, the ride stays. */
    @Test
    public void cancelQuestionThenARotation() throws Exception {
        MainActivity a = AppHarness.openHome();
        acceptedRide(a);
        a.findViewById(R.id.cancelBookingTv).performClick();
        // recreate() replaces the activity, and the new instance is taken from the shadow's
        // controller because the old reference still points at the old one.
        a.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity b = (MainActivity) ReflectionHelpers.<org.robolectric.android.controller.ActivityController<?>>getField(shadowOf(a), "controller").get();
        AppHarness.pass(300);
        // The new instance must not bring the cancel question back, and the server must still hold
        // the ride in its TRACK state.
        assertEquals(null, b.getSupportFragmentManager().findFragmentByTag("Dialog"));
        assertTrue(AppHarness.history(customer).contains("\"order_status\":\"TRACK\""));
    }

    /** A reject passes the ride on to the next free car (same search); the driver cancels; when every car has rejected: job_canceled. */
    @Test
    public void theDriverRejectsOrCancels() throws Exception {
        MainActivity a = AppHarness.openHome();
        AppHarness.book(a, "Nyhavn", 0, R.id.rideNowTv);
        String crn = AppHarness.confirm(a);
        // After one reject, the search screen still shows the same CRN, so the ride was passed to
        // another car instead of ending.
        AppHarness.call("/driver/reject", "crn", crn);
        AppHarness.pass(300);
        assertEquals(crn, AppHarness.searchCrn(a));
        AppHarness.call("/driver/accept", "crn", crn);
        AppHarness.waitForText(a, "Waiting For Driver");
        AppHarness.call("/driver/cancel", "crn", crn);
        // The driver's cancel after accepting shows an alert naming the CRN.
        AppHarness.waitFor("driver's cancel", () -> AppHarness.alertText().contains("Ride Denied by Driver"));
        assertTrue(AppHarness.alertText().contains("Driver Denied to accept the booking kindly re book another cab. CRN " + crn));
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.waitForToast("Canceled Successfully");
        AppHarness.waitForText(a, "Book Your Ride");

        AppHarness.book(a, "Nyhavn", 0, R.id.rideNowTv);
        String second = AppHarness.confirm(a);
        // For the second booking, two rejects leave no free car of the category, so the app shows
        // the job-cancelled alert and ends the search.
        AppHarness.call("/driver/reject", "crn", second);
        AppHarness.call("/driver/reject", "crn", second); // the last free car of the category
        AppHarness.waitFor("job cancelled", () -> AppHarness.alertText().contains("No driver accepted your ride " + second + ". Please book again."));
        AppHarness.waitForText(a, "Book Your Ride");
        assertEquals(null, AppHarness.searchCrn(a));
    }

    /** No free car of the category near the pick-up: request_rejected, no ride; the search without a CRN ends home, "No Drivers Found". */
    @Test
    public void noFreeCarNearby() throws Exception {
        noFreeCar(false);
        assertTrue(AppHarness.history(customer).contains("No rides yet"));
    }

    /** The same search, its time running out while the app is in the background. */
    @Test
    public void noFreeCarNearbyWhileAway() throws Exception {
        noFreeCar(true);
    }

    private void noFreeCar(boolean away) throws Exception {
        MainActivity a = AppHarness.openHome();
        AppHarness.book(a, "Nyhavn", 0, R.id.rideNowTv);
        // Each entry is a driver id with its usual latitude and longitude. Both cars are moved to
        // latitude 55.76, away from the pick-up, and the finally block restores them so later
        // tests find free cars.
        String[][] cars = {{"101", "55.6790", "12.5690"}, {"102", "55.6700", "12.5550"}};
        try {
            for (String[] c : cars) AppHarness.call("/driver/move", "driver_id", c[0], "lat", "55.76", "lng", c[2]);
            // With no car nearby the server creates no ride, so confirm returns an empty CRN.
            assertEquals("", AppHarness.confirm(a));
            org.robolectric.android.controller.ActivityController<?> app = ReflectionHelpers.getField(shadowOf(a), "controller");
            // When away, the activity is paused, stopped and its state saved, as happens when the
            // app goes to the background.
            if (away) app.pause().stop().saveInstanceState(new android.os.Bundle());
            // 21 seconds of looper time let the search's timer run out.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
            // Coming back must still end on home with the "No Drivers Found" alert and no CRN left
            // on the search.
            if (away) app.restart().resume();
            AppHarness.waitForText(a, "Book Your Ride");
            assertTrue(AppHarness.alertText().contains("No Drivers Found"));
            assertEquals(null, AppHarness.searchCrn(a));
        } finally {
            for (String[] c : cars) AppHarness.call("/driver/move", "driver_id", c[0], "lat", c[1], "lng", c[2]);
        }
    }

    @Test
    public void cardRideInvoiceEndsUnpaid() throws Exception {
        MainActivity a = AppHarness.openHome();
        AppHarness.book(a, "Nyhavn", 0, R.id.rideNowTv);
        // Choosing card before confirming makes the ride a card ride, which the history later
        // shows.
        a.findViewById(R.id.radio_card).performClick();
        String crn = AppHarness.confirm(a);
        // The driver steps are sent one after another, accept, start and finish, in that order.
        for (String step : new String[]{"accept", "start", "finish"}) AppHarness.call("/driver/" + step, "crn", crn);
        AppHarness.waitForText(a, "Total fare\nKr  ");
        ((RatingBar) a.findViewById(R.id.ratingBar)).setRating(5);
        a.findViewById(R.id.submitBtnTv).performClick();
        // For a card ride, submitting the rating opens the invoice screen and finishes the main
        // activity.
        CardInvoiceActivity invoice = AppHarness.awaitNext(a);
        assertTrue(a.isFinishing());
        assertTrue(AppHarness.screenText(invoice).contains("CRN " + crn + "\n"));
        assertTrue(AppHarness.screenText(invoice).contains("Kr  94\n"));
        invoice.findViewById(R.id.btn_pay).performClick();
        PaymentGateWayActivity pay = AppHarness.next(invoice);
        pay.findViewById(R.id.btn_payment1).performClick();
        WebView web = pay.findViewById(R.id.webview);
        String page = shadowOf(web).getLastLoadedUrl();
        assertEquals("https://pay.example/gateway/payment/card_payment/" + crn, page);
        // The test opens the gateway page itself, and HttpURLConnection follows its redirect the
        // way the WebView would.
        HttpURLConnection c = (HttpURLConnection) new URL(com.meltatia.customer.utils.AppUtils.serverUrl(page)).openConnection();
        assertEquals(200, c.getResponseCode()); // as the WebView: the page, then where it redirects
        // Only the path is kept and put back on the gateway host, which gives the URL the WebView
        // would end on.
        String end = "https://pay.example" + c.getURL().getPath();
        shadowOf(web).performSuccessfulPageLoadClientCallbacks(); // each load ends in onPageFinished
        if (!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, end)) web.loadUrl(end); // the redirect, as a WebView follows it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The final page means the payment failed: a toast names the CRN, and the payment screen
        // finishes and starts the main activity exactly once.
        assertEquals(crn + " Payment Not done try again", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(pay).getNextStartedActivity()); // once
        assertTrue(AppHarness.history(customer).contains("\"payment_type\":\"Card\""));
    }

    @Test
    public void ratingAskedForWhenBackOnline() throws Exception {
        MainActivity a = AppHarness.openHome();
        String crn = acceptedRide(a);
        AppHarness.call("/driver/start", "crn", crn);
        // Logout is started and its dialog answered with the negative button; the wait that
        // follows needs the server to report no open socket for the customer.
        AppHarness.openDrawerItem(a, R.id.nav_logout);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHarness.waitFor("offline", () -> AppHarness.call("/test/sockets", "customer_id", customer).getInt("open") == 0);
        // The ride finishes while the app has no socket, so the finish cannot reach it as it
        // happens.
        AppHarness.call("/driver/finish", "crn", crn);
        // A new session for the same customer id and a fresh start must bring up the unrated
        // ride's fare from the server and let it be rated.
        com.meltatia.customer.singleinstance.SpInstance.getInstance(a).createSession("Rita", "", "", customer, "", "0");
        MainActivity b = (MainActivity) AppHarness.startApp();
        AppHarness.waitForText(b, "Total fare\nKr  94\n");
        ((RatingBar) b.findViewById(R.id.ratingBar)).setRating(3);
        b.findViewById(R.id.submitBtnTv).performClick();
        AppHarness.waitForText(b, "Book Your Ride");
        assertTrue(AppHarness.history(customer).contains("\"customer_rating\":\"3.0\""));
    }
}
