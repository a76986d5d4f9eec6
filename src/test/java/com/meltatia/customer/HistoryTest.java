/*
 * Follows a customer's rides after booking: a finished ride with its details, map, invoice mail
 * and complaints; an upcoming ride with its details popup and cancellation; and Track on a ride
 * waiting for its driver. setUp logs in a new customer and sets their profile email on the server,
 * since the invoice toast names that address. Rides move forward through driver calls to the test
 * server, and yourRides opens the history list from the drawer and waits for the expected number
 * of rows. Screen text assertions check what each screen shows, and history reads check what the
 * server stored.
 */
package com.meltatia.customer;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.meltatia.customer.activities.MainActivity;
import com.meltatia.customer.activities.RideDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Your rides, ride details, the invoice mail and complaints. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    private String customer;

    @Before
    public void setUp() throws Exception {
        AppHarness.server(0);
        AppHarness.prepareDevice();
        customer = AppHarness.loginNewCustomer("Hans");
        // The phone number is taken from the stored login so the profile update changes only name
        // and email.
        AppHarness.call("/app/api/update_profile", "customer_id", customer, "name", "Hans", "email", "hans@example.com",
                "phone", AppHarness.sp().getPrefData("mobNo"));
    }

    /** Opens Your rides from the drawer and returns its list once the history has arrived. */
    private static ListView yourRides(final MainActivity a, int rides) throws Exception {
        AppHarness.openDrawerItem(a, R.id.nav_myRides);
        AppHarness.waitForText(a, "Your rides");
        final ListView list = a.findViewById(R.id.listview);
        // Waits for the expected count, since the list first appears empty before the history
        // reply fills it.
        AppHarness.waitFor("rides", () -> list.getAdapter() != null && list.getChildCount() == rides);
        return list;
    }

    @Test
    public void finishedRideDetailsInvoiceAndComplaints() throws Exception {
        final MainActivity a = AppHarness.openHome();
        AppHarness.book(a, "Nyhavn", 0, R.id.rideNowTv);
        String crn = AppHarness.confirm(a);
        // Moves the booking through accept, start and finish on the server, as a driver would, so
        // home reaches the finished-ride screen.
        for (String step : new String[]{"accept", "start", "finish"}) AppHarness.call("/driver/" + step, "crn", crn);
        AppHarness.waitForText(a, "Total fare\nKr  ");
        ((RatingBar) a.findViewById(R.id.ratingBar)).setRating(5);
        // A five-star rating is submitted so the ride is closed and home returns to booking.
        a.findViewById(R.id.submitBtnTv).performClick();
        AppHarness.waitForText(a, "Book Your Ride");

        ListView list = yourRides(a, 1);
        assertTrue(AppHarness.screenText(a).contains("CRN " + crn + "\n"));
        assertTrue(AppHarness.screenText(a).contains("Kr  94\n"));
        assertTrue(AppHarness.screenText(a).contains("Completed\n"));
        list.getChildAt(0).performClick();
        final RideDetailsActivity d = AppHarness.next(a);
        String details = AppHarness.screenText(d);
        assertTrue(details, details.startsWith("Ride Details\n"));
        // The details show two amounts, Kr 75 and Kr 19, which add up to the Kr 94 total shown in
        // the list.
        assertTrue(details, details.contains("CRN " + crn + "\n") && details.contains("Kr  75\n") && details.contains("Kr  19\n"));
        assertTrue(details, details.contains("Kr  94\n") && details.contains("Cash\n") && details.contains(" KM\n"));
        final ImageView map = d.findViewById(R.id.img_map);
        // The map counts as loaded only once it holds a bitmap wider than zero, not just once a
        // drawable is set.
        AppHarness.waitFor("the map", () -> map.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) map.getDrawable()).getBitmap().getWidth() > 0);

        d.findViewById(R.id.txt_invoice).performClick();
        AppHarness.pass(300);
        // The toast names the email set in setUp.
        AppHarness.waitForToast("Invoice sent to hans@example.com");

        d.findViewById(R.id.txt_complients).performClick();
        AppHarness.waitForText(d, "No complaints yet");
        assertTrue(AppHarness.screenText(d).startsWith("Compliants\n"));
        d.findViewById(R.id.btn_send).performClick();
        // Sending an empty complaint only sets an error on the field and sends nothing.
        assertEquals("Please enter your complaint", ((EditText) d.findViewById(R.id.edView_compliant)).getError().toString());
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) d.findViewById(R.id.edView_compliant)).setText("The car was cold");
        d.findViewById(R.id.btn_send).performClick();
        // A sent complaint appears in the thread under You, and the empty-list notice hides.
        AppHarness.waitForText(d, "You\nThe car was cold\n");
        assertEquals("Your complaint has been registered", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, d.findViewById(R.id.txt_notfound).getVisibility());

        // The support reply is added on the server; going back and reopening the complaints
        // fetches it again, so the thread then holds both messages in order.
        AppHarness.call("/test/answer_complaint", "crn", crn, "answer", "Sorry, we will check the heating");
        d.onBackPressed();
        AppHarness.waitForText(d, "Ride Details");
        d.findViewById(R.id.txt_complients).performClick();
        AppHarness.waitForText(d, "The car was cold\nSupport\nSorry, we will check the heating\n");
    }

    @Test
    public void upcomingRideDetailsAndCancel() throws Exception {
        final MainActivity a = AppHarness.openHome();
        // Ride Later with the dialog's preset time, the same steps as bookForLater in the booking
        // tests.
        AppHarness.book(a, "Tivoli", 0, R.id.ridelaterTv);
        AppHarness.dialog(a, "Dialog").findViewById(R.id.ok_tv).performClick();
        AppHarness.waitForText(a, "Kr   ");
        a.findViewById(R.id.btnConfirm).performClick();
        AppHarness.waitForText(a, "Book Your Ride");

        ListView list = yourRides(a, 1);
        // An upcoming ride shows its status followed by a CANCEL action.
        assertTrue(AppHarness.screenText(a).contains("Upcoming Ride\nCANCEL\n"));
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String popup = AppHarness.text(AppHarness.dialog(a, "OUT_STATION_CUSTOMER_DETAILS_FRAGMENT").getWindow().getDecorView());
        assertTrue(popup, popup.startsWith("Ride Details!\n") && popup.contains("Tivoli Gardens") && popup.contains("94-108"));
        AppHarness.dialog(a, "OUT_STATION_CUSTOMER_DETAILS_FRAGMENT").findViewById(R.id.btn_ok).performClick();

        // Cancelling takes three steps: the row's CANCEL, a yes/no dialog, then a list of four
        // reasons from which the third is chosen.
        list.getChildAt(0).findViewById(R.id.cancelTv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AppHarness.dialog(a, "Dialog").findViewById(R.id.yesTv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final ListView reasons = AppHarness.dialog(a, "dialog").findViewById(R.id.listView);
        AppHarness.waitFor("reasons", () -> reasons.getAdapter() != null && reasons.getAdapter().getCount() == 4);
        reasons.performItemClick(null, 2, 0);
        AppHarness.waitForText(a, "Book Your Ride");
        assertTrue(AppHarness.alertText().contains(" has been cancelled"));
        String history = AppHarness.history(customer);
        // The server stores a cancellation made by the customer as Customer Cancelled.
        assertTrue(history.contains("\"order_status\":\"Customer Cancelled\""));
    }

    @Test
    public void trackOpensTheWaitingScreen() throws Exception {
        final MainActivity a = AppHarness.openHome();
        AppHarness.book(a, "Nyhavn", 0, R.id.rideNowTv);
        String crn = AppHarness.confirm(a);
        AppHarness.call("/driver/accept", "crn", crn);
        AppHarness.waitForText(a, "Waiting For Driver");

        ListView list = yourRides(a, 1);
        list.getChildAt(0).findViewById(R.id.statusTv).performClick();
        // The waiting screen shows the CRN by its last four characters.
        AppHarness.waitForText(a, "CRN " + crn.substring(crn.length() - 4));
        String screen = AppHarness.screenText(a);
        assertTrue(screen, screen.startsWith("Waiting For Driver\n") && screen.contains("Vehicle No "));
        // Cancels the accepted ride on the server so the driver is not left holding it when the
        // test ends.
        AppHarness.call("/driver/cancel", "crn", crn);
    }
}
