/*
 * Covers emergency contacts on a logged-in home screen: adding them from the phone's contact
 * picker, refusing a duplicate, the five-contact limit, deleting one or two at once, and loading
 * the list after a retry without network. A content provider registered under the contacts
 * authority stands in for the phone's contacts: pick() fakes the picker's result with a data URI
 * whose last segment is a row number, and the app's query of that URI returns that row. list()
 * lays out the RecyclerView before rows are read or tapped, and server calls through AppHarness
 * set up contacts or confirm what was stored.
 */
package com.meltatia.customer;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.meltatia.customer.activities.MainActivity;
import com.meltatia.customer.singleinstance.SpInstance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Emergency contacts, picked from the phone's contacts. */
@RunWith(RobolectricTestRunner.class)
public class EmergencyTest {
    /** The phone's contacts, as the contacts provider answers a picked data row: number and name. */
    public static class Contacts extends ContentProvider {
        /**
         * The numbers come in several formats: spaces, no country code, a hyphen, no spaces.
         * Anna's number is shown as +4540000101 after being added, so the app stores it without
         * spaces.
         */
        static final String[][] ROWS = {{"+45 40 00 01 01", "Anna"}, {"+45 40 00 01 02", "Bo"}, {"40000103", "Carl"},
                {"+45 4000-0104", "Dora"}, {"+4540000105", "Erik"}};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The URI's last segment is a row number counted from 1; segment "3" returns Carl. A
            // segment that is not a number, or outside 1–5, throws.
            String[] row = ROWS[Integer.parseInt(uri.getLastPathSegment()) - 1];
            // One row whose columns are the phone number and the display name, the two values the
            // app reads from the picked contact.
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.PhoneLookup.DISPLAY_NAME});
            c.addRow(new Object[]{row[0], row[1]});
            return c;
        }

        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppHarness.server(0);
        AppHarness.prepareDevice();
        // The provider answers queries on the contacts authority, so the app's read of the picked
        // URI reaches ROWS.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    }

    /**
     * Picks the 1-based row of ROWS through the add button, the same way a user picks a contact
     * from the list.
     */
    private void pick(int row) {
        // Clearing toasts first means a toast found afterwards came from this pick.
        ShadowToast.reset();
        main.findViewById(R.id.btn_add_emergency_contact).performClick();
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        // The add button must start a picker over phone numbers; any other intent fails here,
        // before a result is sent.
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, picker.getData());
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Data.CONTENT_URI, String.valueOf(row))));
    }

    private RecyclerView list() {
        RecyclerView rv = main.findViewById(R.id.recyler_view);
        // An exact 1000×3000 size is measured and laid out so the rows are built and getChildAt
        // returns them; without a layout pass there would be no children to tap.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 3000);
        return rv;
    }

    @Test
    public void addFiveRefuseADuplicateAndDelete() throws Exception {
        main = AppHarness.loggedIn("Emma Emergency", "emma@example.com", "+4530000101");
        AppHarness.openDrawerItem(main, R.id.nav_emergency_contact);
        // The prompt for an empty list is hidden once loading is done, so adding begins from a
        // loaded list.
        AppHarness.waitFor("the empty list", () -> main.findViewById(R.id.lyt_prompt_emergency).getVisibility() == View.GONE);
        pick(1);
        AppHarness.waitForToast("Anna added to your emergency contacts");
        assertTrue(AppHarness.screenText(main).contains("Anna\n+4540000101"));

        // Anna again: the same number is refused at once with a toast, and nothing is added.
        pick(1);
        assertEquals("This Phone No is already added in Emergency Contact List,Please  Provide Other Than This Contact No",
                ShadowToast.getTextOfLatestToast());

        for (int row = 2; row <= 5; row++) {
            pick(row);
            // Rows 2–5 add Bo, Carl, Dora and Erik, making five contacts in all.
            AppHarness.waitForToast(Contacts.ROWS[row - 1][1] + " added to your emergency contacts");
        }
        assertEquals(5, list().getAdapter().getItemCount());
        // Five is the limit: the add button hides and the restriction message shows.
        assertEquals(View.GONE, main.findViewById(R.id.btn_add_emergency_contact).getVisibility());
        assertEquals(main.getString(R.string.txt_add_contact_restriction_msg),
                ((TextView) main.findViewById(R.id.txt_add_restriction_msg)).getText().toString());

        ShadowToast.reset();
        // Child 1 is the second row, Bo; after the deletion the add button returns because the
        // list is under five again.
        list().getChildAt(1).findViewById(R.id.img_delete).performClick();
        AppHarness.waitForToast("Emergency contact deleted");
        assertEquals(4, list().getAdapter().getItemCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_add_emergency_contact).getVisibility());
        String screen = AppHarness.screenText(main);
        assertTrue(screen, screen.contains("Anna") && !screen.contains("Bo\n") && screen.contains("Erik"));
        String id = SpInstance.getInstance(main).getPrefData("customer_id");
        // The server must also hold four contacts, not only the screen.
        assertEquals(4, AppHarness.call("/app/api/get_emergency_contacts", "customer_id", id).getJSONArray("response").length());
    }

    /** Delete tapped on two rows before the first reply: those two go, the third stays. */
    @Test
    public void twoDeletesAtOnce() throws Exception {
        String id = AppHarness.loginNewCustomer("Dan");
        // The first three rows go straight to the server before the app starts, so the screen
        // shows a list loaded from the server.
        for (int row = 0; row < 3; row++)
            AppHarness.call("/app/api/add_emergency_contact", "customer_id", id, "contact_no", Contacts.ROWS[row][0], "contact_person_name", Contacts.ROWS[row][1]);
        main = (MainActivity) AppHarness.startApp();
        AppHarness.openDrawerItem(main, R.id.nav_emergency_contact);
        AppHarness.waitFor("the list", () -> AppHarness.screenText(main).contains("Carl"));
        list().getChildAt(0).findViewById(R.id.img_delete).performClick();
        // The second tap comes before the first delete's reply, while child 1 is still Bo. Only
        // Carl should be left afterwards.
        list().getChildAt(1).findViewById(R.id.img_delete).performClick();
        AppHarness.waitFor("both deleted", () -> list().getAdapter().getItemCount() == 1);
        // A short wait lets any late reply arrive, so a reply that brought a deleted row back
        // would show.
        AppHarness.pass(300);
        String screen = AppHarness.screenText(main);
        assertTrue(screen, screen.contains("Carl\n") && !screen.contains("Anna") && !screen.contains("Bo\n"));
    }

    @Test
    public void retryWithoutNetworkLoadsTheList() throws Exception {
        main = AppHarness.loggedIn("Nils Network", "nils@example.com", "+4530000102");
        String id = SpInstance.getInstance(main).getPrefData("customer_id");
        AppHarness.call("/app/api/add_emergency_contact", "customer_id", id, "contact_no", "+4540000201", "contact_person_name", "Olga");
        // The active network is kept so it can be put back before the retry.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, opening the page shows the retry alert instead of loading.
        shadowOf(cm).setActiveNetworkInfo(null);
        AppHarness.openDrawerItem(main, R.id.nav_emergency_contact);
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No internet connection. Please check your network and retry.", shadowOf(dialog).getMessage().toString());
        shadowOf(cm).setActiveNetworkInfo(network);
        // Retry runs only after the network is restored, so it fetches Olga, who was added on the
        // server before the page opened.
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        AppHarness.waitFor("the list", () -> AppHarness.screenText(main).contains("Olga\n+4540000201"));
    }
}
