/*
 * Robolectric tests of the main screen for a freshly logged-in customer whose profile picture
 * points at the test server. setUp starts the app and waits until both the category list and the
 * banner dialog have loaded, so every test starts from the same home screen. frames() advances the
 * main looper in 16 ms steps and draws a frame at each step, so the drawer animation actually
 * runs. The tests cover the banner, the drawer's items and header, the back navigation and
 * double-back exit, service unbinding on an early teardown, and reconnecting the socket.
 */
package com.meltatia.customer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltatia.customer.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen from a logged-in start: toolbar, banner, drawer, back, the socket (logout: another class). */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Set again before each test: the started activity, the customer id returned by the login, and
     * the drawer with its navigation view.
     */
    private MainActivity main;
    private String id;
    private DrawerLayout drawer;
    private NavigationView nav;

    @Before
    public void setUp() throws Exception {
        AppHarness.server(0);
        AppHarness.prepareDevice();
        // Pointing the profile image preference at the server's image lets the drawer header load
        // a real bitmap.
        id = AppHarness.loginNewCustomer("Bo");
        AppHarness.sp().setPrefData("profileImg", AppHarness.server(0).url() + "/images/bo.png");
        main = (MainActivity) AppHarness.startApp();
        final RecyclerView categories = main.findViewById(R.id.recyclerView);
        // The categories and the banner arrive asynchronously after start. closeBanner and the
        // title checks rely on both already being there.
        AppHarness.waitFor("categories and banner", () -> categories.getAdapter().getItemCount() > 0
                && main.getSupportFragmentManager().findFragmentByTag("BANNER_DIALOG") != null);
        drawer = main.findViewById(R.id.drawer_layout);
        nav = main.findViewById(R.id.nav_view);
    }

    private String title() {
        return ((TextView) main.findViewById(R.id.titleTv)).getText().toString();
    }

    /** Lets the main looper run for a while, drawing frames as Android does (the drawer slides on them). */
    private void frames(int ms) {
        // One bitmap is reused as the drawing target. Each step advances 16 ms and draws once, so
        // frames(400) gives 25 frames (t = 0, 16, ..., 384), enough for the drawer's slide.
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        for (int t = 0; t < ms; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            main.getWindow().getDecorView().draw(new Canvas(bitmap));
        }
    }

    private void closeBanner() {
        // The banner is closed first so its dialog does not sit over the toolbar and drawer clicks
        // that follow; 100 ms of frames let the dismissal finish.
        AppHarness.dialog(main, "BANNER_DIALOG").findViewById(R.id.btn_close).performClick();
        frames(100);
    }

    @Test
    public void bannerAndDrawerOpenEachScreen() throws Exception {
        assertEquals("Book Your Ride", title());
        DialogFragment banner = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("BANNER_DIALOG");
        String ad = AppHarness.text(banner.getDialog().getWindow().getDecorView());
        assertTrue(ad, ad.contains("Summer in Copenhagen") && ad.contains("Use code CPH20 for 20% off rides in Copenhagen."));
        closeBanner();
        // isAdded being false shows the dialog fragment was removed, not just hidden.
        assertFalse(banner.isAdded());

        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // The toolbar's navigation button is found as an ImageButton child rather than by id;
        // clicking it must open the drawer.
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        frames(400);
        assertTrue(drawer.isDrawerOpen(nav));
        // The header text is the customer's name and then the id returned by login, each followed
        // by a newline.
        assertEquals("Bo\n" + id + "\n", AppHarness.text(nav.getHeaderView(0)));
        final ImageView photo = nav.getHeaderView(0).findViewById(R.id.profilePicIv);
        AppHarness.waitFor("the photo", () -> photo.getDrawable() instanceof BitmapDrawable);
        assertEquals(96, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth()); // the server's picture

        // items and titles are parallel arrays: entry i is a drawer item and the toolbar title it
        // must show. Home comes last, so the loop ends back on the booking screen. Each step also
        // checks that choosing an item closed the drawer.
        int[] items = {R.id.nav_profile, R.id.nav_myRides, R.id.nav_wallet, R.id.nav_offer_ride, R.id.nav_emergency_contact,
                R.id.nav_faq, R.id.nav_help, R.id.nav_abt_us, R.id.nav_contact_us, R.id.nav_home};
        String[] titles = {"profile", "Your rides", "Wallet", "Notifications", "Emergency Contacts", "FAQ Us", "HELP",
                "About Us", "Contact Us", "Book Your Ride"};
        for (int i = 0; i < items.length; i++) {
            nav.getMenu().performIdentifierAction(items[i], 0);
            frames(400);
            assertEquals(titles[i], title());
            assertFalse(drawer.isDrawerOpen(nav));
        }
    }

    @Test
    public void backReturnsHomeAndTwiceExits() {
        closeBanner();
        // Clicking the drawer header opens the profile, the same screen as the profile item.
        nav.getHeaderView(0).performClick();
        frames(400);
        assertEquals("profile", title());
        // Back from a drawer screen returns to home instead of leaving the activity, both for the
        // profile and for the FAQ below.
        main.onBackPressed();
        frames(400);
        assertEquals("Book Your Ride", title());

        nav.getMenu().performIdentifierAction(R.id.nav_faq, 0);
        frames(400);
        main.onBackPressed();
        frames(400);
        assertEquals("Book Your Ride", title());

        // On home, the first back only shows a toast and keeps the activity. The second back comes
        // 100 ms later, inside that window, and finishes it.
        main.onBackPressed();
        frames(100);
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void leftBeforeTheServiceConnectsItIsUnbound() {
        // A second MainActivity goes through its whole lifecycle at once. The number of bound
        // connections must be the same before and after, so a teardown before the service connects
        // leaves no binding behind.
        int bound = shadowOf(main.getApplication()).getBoundServiceConnections().size();
        org.robolectric.Robolectric.buildActivity(MainActivity.class).create().start().resume().pause().stop().destroy();
        assertEquals(bound, shadowOf(main.getApplication()).getBoundServiceConnections().size());
    }

    @Test
    public void socketReconnectsAfterTheConnectionIsLost() throws Exception {
        // The test endpoint reports one open socket for the customer and drops it when asked. The
        // app must then toast that it is connecting and open a new socket, which the endpoint
        // counts again.
        assertEquals(1, AppHarness.call("/test/sockets", "customer_id", id, "drop", "1").getInt("open"));
        AppHarness.waitForToast("Connecting, Please wait...");
        AppHarness.waitFor("a new socket", () -> AppHarness.call("/test/sockets", "customer_id", id).getInt("open") == 1);
    }
}
