/*
 * Drives the home screen through Robolectric to book rides: Ride Now with a coupon, Ride Later and
 * delivery, the ride-later clock near the end of an hour, the checks made before booking, and
 * closing or timing out the driver search. Every test begins from setUp, which starts the test
 * server, prepares the device and logs in a new customer whose id later reads the booking history
 * from the server. AppHarness helpers open home, book, wait on screen text, toasts and dialogs,
 * and advance the main looper. Assertions compare what the screen shows with what the server
 * stored.
 */
package com.meltatia.customer;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.meltatia.customer.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Booking a ride (Ride Now, Ride Later, coupons, the driver search) and its checks. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {
    /**
     * Customer id from the login in setUp, used to read that customer's stored bookings back from
     * the server.
     */
    private String customer;

    @Before
    public void setUp() throws Exception {
        // Each test starts from a fresh server, device and customer, so no booking carries over
        // between tests.
        AppHarness.server(0);
        AppHarness.prepareDevice();
        customer = AppHarness.loginNewCustomer("Bea");
    }

    @Test
    public void couponLowersTheFare() throws Exception {
        final MainActivity a = AppHarness.openHome();
        AppHarness.book(a, "Nyhavn", 0, R.id.rideNowTv);
        // The uncouponed fare range must be on screen before the coupon is applied, since the
        // discounted range is compared against it.
        AppHarness.waitFor("fare", () -> AppHarness.screenText(a).contains("Kr   94-108"));
        a.findViewById(R.id.lyt_coupon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Idling the looper first lets the coupon dialog attach, so looking it up by tag finds it.
        final Dialog coupon = AppHarness.dialog(a, "coupon_fragment_name");
        coupon.findViewById(R.id.txt_apply).performClick();
        AppHarness.pass(300); // nothing sent: no server reply replaces the message
        assertEquals("Please Provide Coupon Code", ShadowToast.getTextOfLatestToast());
        ((EditText) coupon.findViewById(R.id.edit_coupon_code)).setText("NOPE");
        coupon.findViewById(R.id.txt_apply).performClick();
        // The unknown code goes to the server, and its rejection arrives as a toast.
        AppHarness.waitForToast("Invalid coupon code");
        coupon.findViewById(R.id.txt_available_coupons).performClick();
        final RecyclerView list = coupon.findViewById(R.id.recyler_view);
        // Opening the available coupons fills the dialog's list, and it holds two entries before
        // one is picked.
        AppHarness.waitFor("coupons", () -> list.getChildCount() == 2);
        assertTrue(AppHarness.text(coupon.getWindow().getDecorView()).contains("CPH20"));
        // Tapping the second entry fills in its code, so Apply then sends CPH20 rather than the
        // rejected NOPE.
        list.getChildAt(1).performClick();
        coupon.findViewById(R.id.txt_apply).performClick();
        AppHarness.waitFor("coupon applied", () -> !coupon.isShowing());
        assertEquals("CPH20 applied: 20% off", ShadowToast.getTextOfLatestToast());
        assertTrue(AppHarness.screenText(a).contains("CPH20 Applied\n"));
        // 20% off the range 94-108 gives 75.2-86.4, shown as 75-86.
        assertTrue(AppHarness.screenText(a).contains("\n75-86\n"));
        AppHarness.confirm(a);
        // The booking the server stored must carry both the coupon code and the discounted
        // estimate, not only the screen.
        assertTrue(AppHarness.history(customer).contains("\"coupon_code\":\"CPH20\""));
        assertTrue(AppHarness.history(customer).contains("\"estimated_price\":\"75-86\""));
    }

    /** Books with the given button (Ride Later or Continue): date and time, fare, confirm; returns the message shown at home. */
    private static String bookForLater(final MainActivity a, int category, int button) throws Exception {
        // Category and button are passed through, so the same steps book either a ride (category
        // 0) or a delivery (category 2).
        AppHarness.book(a, "Tivoli", category, button);
        // The date-and-time dialog opens already set to a time, and OK accepts it as shown.
        AppHarness.dialog(a, "Dialog").findViewById(R.id.ok_tv).performClick();
        AppHarness.waitForText(a, "Kr   ");
        a.findViewById(R.id.btnConfirm).performClick();
        AppHarness.waitForText(a, "Book Your Ride");
        // The confirmation is shown both as a toast and in an alert, and the two must agree.
        assertTrue(AppHarness.alertText().contains(ShadowToast.getTextOfLatestToast()));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void rideLaterAndDelivery() throws Exception {
        final MainActivity a = AppHarness.openHome();
        // The expected suffix uses today's date in yyyy-MM-dd and any hour and minute with zero
        // seconds, so the booked time has whole minutes.
        String when = " is booked for " + new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()) + " \\d\\d:\\d\\d:00";
        String message = bookForLater(a, 0, R.id.ridelaterTv);
        assertTrue(message, message.matches("Your ride CRN\\d+" + when));
        // A ride booked for later is stored with the Upcoming Ride status.
        assertTrue(AppHarness.history(customer).contains("\"order_status\":\"Upcoming Ride\""));
        message = bookForLater(a, 2, R.id.continueTv);
        assertTrue(message, message.matches("Your delivery CRN\\d+" + when));
    }

    /** Opened at 10:59 (a clock of that time), the ride-later time is 11:00, not 10:00. */
    @Test
    public void rideLaterAtTheEndOfAnHour() throws Exception {
        final MainActivity a = AppHarness.openHome();
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        // The target time as milliseconds since midnight: 10 h 59 min 5 s = 39,545,000 ms.
        long day = 86400000L, at = (10 * 3600 + 59 * 60 + 5) * 1000L; // 10:59:05
        try {
            // Picks the zone offset, within half a day either way, that makes the local clock read
            // the target time now. For example, at 14:00:00 UTC the difference is −3 h 0 min 55 s,
            // which added to 14:00:00 gives 10:59:05.
            int offset = (int) (Math.floorMod(at - System.currentTimeMillis() + day / 2, day) - day / 2);
            java.util.TimeZone.setDefault(new java.util.SimpleTimeZone(offset, "at 10:59"));
            AppHarness.book(a, "Tivoli", 0, R.id.ridelaterTv);
            assertEquals("11:00:00", ((android.widget.TextView) AppHarness.dialog(a, "Dialog").findViewById(R.id.selectedTimeTv)).getText().toString());
        } finally {
            // The default zone is process-wide, so it is restored even when the assertion fails,
            // keeping later tests on the real zone.
            java.util.TimeZone.setDefault(zone);
        }
    }

    /** Taps RIDE NOW and returns the screen with the message it shows; the message then times out. */
    private static String rideNow(MainActivity a) throws Exception {
        a.findViewById(R.id.rideNowTv).performClick();
        // Gives the click time to post its message before the screen is read.
        AppHarness.pass(700);
        String screen = AppHarness.screenText(a);
        // Running the looper on past the message's display time lets it go away, so the next tap's
        // check can't match an earlier message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return screen;
    }

    @Test
    public void bookingChecks() throws Exception {
        final MainActivity a = AppHarness.openHome();
        // Home is ready only once the pickup address and the categories have loaded; the checks
        // below rely on both.
        AppHarness.waitForText(a, "Rådhuspladsen 1, 1550 København V\n");
        AppHarness.waitForText(a, "ECO\n");
        // The checks run in order: first a category, then a drop address, then distinct pickup and
        // drop. Each check is met before the next one is triggered.
        assertTrue(rideNow(a).contains("\nSelect PickUp Category\n"));
        ((RecyclerView) a.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        assertTrue(rideNow(a).contains("\nEnter drop address\n"));
        AppHarness.choosePlace(a, R.id.dropAddTv, "Nyhavn");
        AppHarness.choosePlace(a, R.id.pickAddTv, "Nyhavn");
        String screen = rideNow(a);
        assertTrue(screen.contains("\nPick Loc and Drop Loc should be different\n"));
        // After a refused booking the user stays on the booking screen.
        assertTrue(screen.startsWith("Book Your Ride\n"));
    }

    @Test
    public void driverSearchClosedOrTimedOut() throws Exception {
        final MainActivity a = AppHarness.openHome();
        AppHarness.book(a, "Nyhavn", 0, R.id.rideNowTv);
        AppHarness.confirm(a);
        AppHarness.dialog(a, "DriverSearchDialog").findViewById(R.id.closetv).performClick();
        // Closing the search dialog cancels the order on the server, and the test waits until the
        // server shows it.
        AppHarness.waitFor("search cancelled", () -> AppHarness.history(customer).contains("\"order_status\":\"Cancelled\""));
        // Lets the cancellation message time out before the second booking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        a.findViewById(R.id.btnConfirm).performClick();
        AppHarness.waitFor("second search", () -> a.getSupportFragmentManager().findFragmentByTag("DriverSearchDialog") != null);
        // Twenty seconds of looper time with no driver accepting lets the search give up by
        // itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        AppHarness.waitFor("given up", () -> AppHarness.screenText(a).contains("Book Your Ride"));
        assertTrue(AppHarness.alertText().contains("No driver accepted your request. Please try again."));
        // When the search gives up, its dialog is removed, not just hidden.
        assertEquals(null, a.getSupportFragmentManager().findFragmentByTag("DriverSearchDialog"));
    }
}
