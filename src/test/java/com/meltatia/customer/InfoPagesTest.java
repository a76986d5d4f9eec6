/*
 * Robolectric tests that open the drawer's information items on a logged-in main screen and check
 * what each one shows. The offers screen is checked for a customer who has offers and for a new
 * customer who has none. Three page items are checked through page(), which opens the item, reads
 * the toolbar title, reads the URL given to the WebView and then fetches that page's HTML to find
 * its heading. The contact item adds a share intent whose recipient depends on a support number
 * that arrives after the page opens. Every test runs after setUp, which calls the harness server
 * and device preparation first.
 */
package com.meltatia.customer;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.meltatia.customer.activities.MainActivity;
import com.meltatia.customer.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Offers, the FAQ, About us and Help pages, and Contact us, reached from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class InfoPagesTest {
    @Before
    public void setUp() throws Exception {
        AppHarness.server(0);
        AppHarness.prepareDevice();
    }

    /** Opens the drawer item and checks the title and the page its WebView was given, which the server serves. */
    private void page(Activity main, int item, String title, int page, String heading) throws Exception {
        // The checks run in this order because the WebView URL exists only after the drawer item
        // has opened its screen.
        AppHarness.openDrawerItem(main, item);
        // The screen text begins with the toolbar title followed by a newline, so startsWith
        // checks the title itself and not text found further down.
        assertTrue(AppHarness.screenText(main).startsWith(title + "\n"));
        // Robolectric's WebView fetches nothing, so only the URL it was handed can be read here;
        // the content is fetched separately below.
        String url = shadowOf((WebView) main.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals("https://203.0.113.10/app/api/getPageContent/" + page, url);
        // The "\\A" delimiter matches only at the start of input, so next() returns the whole
        // response body as one token.
        String html = new Scanner(new URL(AppUtils.serverUrl(url)).openStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(html, html.contains("<h2>" + heading + "</h2>"));
    }

    @Test
    public void offersOfTheCustomerAndNone() throws Exception {
        // The session is written before the app starts, so the main screen opens already logged in
        // as a customer whose offers are on the server.
        AppHarness.sp().createSession("Demo Customer", "demo@example.com", "+4512345678", "1", "", "250");
        final MainActivity main = (MainActivity) AppHarness.startApp();
        AppHarness.openDrawerItem(main, R.id.nav_offer_ride);
        // The offers load asynchronously, so the test waits for one offer code to appear before it
        // reads the whole screen.
        AppHarness.waitFor("the offers", () -> AppHarness.screenText(main).contains("LOYAL3"));
        String screen = AppHarness.screenText(main);
        // The offers item opens under the Notifications title, not an offers title.
        assertTrue(screen, screen.startsWith("Notifications\n"));
        assertTrue(screen, screen.contains("You got 1 free ride upto 5 KM after 5 KM we will charge DKK 11 extra per KM\n"
                + "Valid: 2024-01-01 to 2030-12-31\nCode:\nFREERIDE1"));
        assertTrue(screen, screen.contains("You got 3 free rides upto 8 KM"));

        // A second, newly logged-in customer covers the empty case, in which a message takes the
        // place of the list.
        final MainActivity other = AppHarness.loggedIn("Ned Nooffers", "ned@example.com", "+4530000301");
        AppHarness.openDrawerItem(other, R.id.nav_offer_ride);
        AppHarness.waitFor("no offers", () -> AppHarness.screenText(other).contains("No offers right now"));
    }

    @Test
    public void faqAboutAndHelpLoadTheirPages() throws Exception {
        MainActivity main = AppHarness.loggedIn("Paula Pages", "paula@example.com", "+4530000302");
        // The number passed here must be the last segment of the WebView URL; for example, the FAQ
        // item must load .../getPageContent/3.
        page(main, R.id.nav_faq, "FAQ Us", 3, "FAQ");
        page(main, R.id.nav_abt_us, "About Us", 1, "About us");
        page(main, R.id.nav_help, "HELP", 6, "Help");
    }

    @Test
    public void contactUsLoadsItsPageAndSharesOnWhatsApp() throws Exception {
        final MainActivity main = AppHarness.loggedIn("Carla Contact", "carla@example.com", "+4530000303");
        page(main, R.id.nav_contact_us, "Contact Us", 2, "Contact us");
        // A one-element array lets the lambda keep the last intent it saw for the assertions that
        // follow the wait.
        final Intent[] share = new Intent[1];
        // The support number arrives from the server after the page opens. Until it does, the jid
        // is built from null, so the click is repeated until the jid holds a real number.
        AppHarness.waitFor("the support number", () -> {
            main.findViewById(R.id.lyt_whatsapp).performClick();
            share[0] = shadowOf(main).getNextStartedActivity();
            return !"null@s.whatsapp.net".equals(share[0].getStringExtra("jid"));
        });
        assertEquals(Intent.ACTION_SEND, share[0].getAction());
        assertEquals("com.whatsapp", share[0].getPackage());
        assertEquals("Hi this is Carla Contact", share[0].getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("4570201234@s.whatsapp.net", share[0].getStringExtra("jid"));
    }
}
