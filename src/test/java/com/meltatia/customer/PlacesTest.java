/*
 * Robolectric tests of choosing the pick-up and drop on the home screen and of saving favourite
 * places. The device geocoder is seeded with one address, so a map centre there is named after it.
 * Helpers drag the map with synthetic touches, find dialogs in either the activity's or the home
 * fragment's fragment manager, drive the favourite dialog and its confirmation, and open the drop
 * search. The server's favourite endpoints are called directly, either to set up state before the
 * app opens or to check what was really stored.
 */
package com.meltatia.customer;

import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltatia.customer.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pick-up and drop from the search or the map; favourite places. */
@RunWith(RobolectricTestRunner.class)
public class PlacesTest {
    /**
     * Set again per test: open() fills main, and setUp stores the id of the newly logged-in
     * customer.
     */
    private MainActivity main;
    private String id;

    @Before
    public void setUp() throws Exception {
        AppHarness.server(0);
        AppHarness.prepareDevice();
        // A map centre at this position is named with this address, which lets a drag onto it be
        // checked by the pick-up text.
        AppHarness.DeviceGeocoder.add("Vester Voldgade 10, 1552 København V", 55.6761, 12.5700);
        id = AppHarness.loginNewCustomer("Cy");
    }

    private void open() throws Exception {
        main = AppHarness.openHome();
        // The pick-up is named from the map centre once home has settled, and tests start only
        // after that has happened.
        AppHarness.waitFor("the pick-up named", () -> text(R.id.pickAddTv).length() > 0);
    }

    private String text(int view) {
        return ((TextView) main.findViewById(view)).getText().toString();
    }

    private boolean heart(int view) {
        // The heart is read through the resource id of its drawable: the selected heart means the
        // address matches a saved favourite.
        return shadowOf(((ImageView) main.findViewById(view)).getDrawable()).getCreatedFromResId() == R.drawable.ic_heart_selected_20;
    }

    private View dialog(String tag) {
        Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
        // A dialog may be shown by the activity or by the home fragment's child manager, so both
        // are searched. null means neither holds a dialog with this tag.
        if (f == null) f = main.getSupportFragmentManager().findFragmentByTag("HomeFrag").getChildFragmentManager().findFragmentByTag(tag);
        return f == null ? null : ((DialogFragment) f).getDialog().getWindow().getDecorView();
    }

    /** A finger drags the map sideways, in the open part between the address panel and the categories. */
    private void drag(float dx) throws Exception {
        // The touch point is halfway across the address panel and vertically midway between the
        // panel's bottom edge and the top of the booking area, so it lands on the map and not on
        // either panel. For example, panel top 100 and height 200 with booking top 700 give y =
        // (100 + 200 + 700) / 2 = 500.
        int[] top = new int[2], bottom = new int[2];
        View panel = main.findViewById(R.id.addressPanel);
        panel.getLocationInWindow(top);
        main.findViewById(R.id.bookingLlyt).getLocationInWindow(bottom);
        float x = panel.getWidth() / 2f, y = (top[1] + panel.getHeight() + bottom[1]) / 2f;
        long t = SystemClock.uptimeMillis();
        main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 10 ms apart, each a tenth of dx further, followed by the up at 120 ms, make a
        // steady drag rather than a jump.
        for (int i = 1; i <= 10; i++)
            main.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x + dx * i / 10, y, 0));
        main.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x + dx, y, 0));
        // The pause gives the camera time to stop and the new centre time to be named.
        AppHarness.pass(500);
    }

    /**
     * Opens the favourite dialog from a heart and picks a type. When title is not null it types
     * that title; null leaves the field untouched. Then it presses save.
     */
    private void save(int heart, int type, String title) throws Exception {
        main.findViewById(heart).performClick();
        AppHarness.pass(200);
        dialog("fevourite_fragment_name").findViewById(type).performClick();
        if (title != null) ((TextView) dialog("fevourite_fragment_name").findViewById(R.id.edit_fav_loc_title)).setText(title);
        dialog("fevourite_fragment_name").findViewById(R.id.txt_save).performClick();
    }

    private void gotIt() throws Exception {
        // After a save that goes through, a dialog starting with "Favourite added" must appear;
        // its OK button closes it.
        AppHarness.waitFor("saved", () -> dialog("invalid_drop_loc_frag_tag") != null);
        assertTrue(AppHarness.text(dialog("invalid_drop_loc_frag_tag")).startsWith("Favourite added\n"));
        dialog("invalid_drop_loc_frag_tag").findViewById(R.id.txt_ok).performClick();
        AppHarness.pass(200);
    }

    private View search() throws Exception {
        // Tapping the drop field opens the search dialog. Its favourites section becomes visible
        // only after the saved places have loaded, so the helper waits for it.
        main.findViewById(R.id.dropAddTv).performClick();
        AppHarness.pass(200);
        final View search = dialog("Dialog");
        AppHarness.waitFor("favourites", () -> search.findViewById(R.id.lyt_fev_loc).getVisibility() == View.VISIBLE);
        return search;
    }

    @Test
    public void searchedPlacesBecomePickUpAndDrop() throws Exception {
        open();
        AppHarness.choosePlace(main, R.id.pickAddTv, "Tivoli");
        AppHarness.choosePlace(main, R.id.dropAddTv, "Nyhavn");
        assertEquals("Tivoli Gardens, Vesterbrogade 3, 1630 København V, Denmark", text(R.id.pickAddTv));
        assertEquals("Nyhavn, 1051 København K, Denmark", text(R.id.dropAddTv));
        // the fare runs from the searched pick-up's position
        RecyclerView categories = main.findViewById(R.id.recyclerView);
        categories.getChildAt(0).performLongClick();
        AppHarness.pass(100);
        AppHarness.waitFor("the distance", () -> AppHarness.text(dialog("RATE_CARD_DIALOG")).contains("km"));
        assertTrue(AppHarness.text(dialog("RATE_CARD_DIALOG")).endsWith("Distance\n1.6 km\n"));
    }

    @Test
    public void movingTheMapNamesItsCentreAndHeartsASavedPlace() throws Exception {
        // The favourite is stored on the server before the app opens, so the app sees it when it
        // loads its favourites.
        AppHarness.call("/app/api/add_favourite_location", "customer_id", id, "address", "Vester Voldgade 10",
                "lattitude", "55.6761", "longitude", "12.5699", "type", "3", "location_title", "Work");
        open();
        // Before any drag, the pick-up is named after the starting map centre, which is not a
        // saved place, so the heart is off.
        assertEquals("Rådhuspladsen 1, 1550 København V", text(R.id.pickAddTv));
        assertFalse(heart(R.id.img_fevourite_pick_loc));
        drag(-300); // about 100 m east
        assertEquals("Vester Voldgade 10, 1552 København V", text(R.id.pickAddTv));
        assertTrue(heart(R.id.img_fevourite_pick_loc));
        // to the profile (the drawer header) and back to the same home: the map still names its centre
        ((android.support.design.widget.NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).performClick();
        AppHarness.pass(200);
        main.onBackPressed();
        AppHarness.pass(500);
        drag(600); // the first address after coming back gives way to the one saved on leaving
        drag(600);
        // After the two drags back, the pick-up is named after the starting address again.
        assertEquals("Rådhuspladsen 1, 1550 København V", text(R.id.pickAddTv));
    }

    @Test
    public void favouriteSavedListedChosenAndDeleted() throws Exception {
        open();
        // An empty title with the Others type is refused with a toast, and the server still
        // reports no favourites.
        save(R.id.img_fevourite_pick_loc, R.id.radio_others, "");
        AppHarness.pass(200);
        assertEquals("Please Provide Favourite Location Name", ShadowToast.getTextOfLatestToast());
        assertEquals("No saved places", AppHarness.call("/app/api/favourite_locations", "customer_id", id).getString("message"));

        ((TextView) dialog("fevourite_fragment_name").findViewById(R.id.edit_fav_loc_title)).setText("Town hall");
        dialog("fevourite_fragment_name").findViewById(R.id.txt_save).performClick();
        gotIt();
        assertTrue(heart(R.id.img_fevourite_pick_loc));

        View search = search();
        // The favourites section lists its heading, the title, the address and a Delete action, in
        // that order.
        assertEquals("Favourite locations\nTown hall\nRådhuspladsen 1, 1550 København V\nDelete\n", AppHarness.text(search.findViewById(R.id.lyt_fev_loc)));
        // Choosing the favourite from the drop search copies its address into the drop field.
        search.findViewById(R.id.lyt_fev_loc_details).performClick();
        AppHarness.pass(300);
        assertEquals("Rådhuspladsen 1, 1550 København V", text(R.id.dropAddTv));

        search = search();
        // The delete confirmation uses the same dialog tag as the "Favourite added" message; YES
        // deletes on the server and shows a toast.
        search.findViewById(R.id.img_delete_fev_loc).performClick();
        AppHarness.pass(200);
        assertEquals("Delete favourite\nDo you want to delete\nTown hall from your favourite locations?\nNO\nYES\n",
                AppHarness.text(dialog("invalid_drop_loc_frag_tag")));
        dialog("invalid_drop_loc_frag_tag").findViewById(R.id.txt_yes).performClick();
        AppHarness.waitForToast("Place deleted");
        AppHarness.pass(200);
        // With its only favourite gone, the section is hidden and the server reports no saved
        // places.
        assertEquals(View.GONE, search.findViewById(R.id.lyt_fev_loc).getVisibility());
        assertEquals("No saved places", AppHarness.call("/app/api/favourite_locations", "customer_id", id).getString("message"));
    }

    /** Saving, then cancelling before the server answers: the place is saved, and nothing is shown for it. */
    @Test
    public void favouriteCancelledBeforeTheReply() throws Exception {
        open();
        // The Home type needs no title, so passing null leaves the field empty and the save still
        // goes through.
        save(R.id.img_fevourite_pick_loc, R.id.radio_home, null);
        dialog("fevourite_fragment_name").findViewById(R.id.txt_cancel).performClick();
        // Running the pending transactions removes the dialog right away, so the reply can only
        // arrive after it has gone.
        main.getSupportFragmentManager().findFragmentByTag("HomeFrag").getChildFragmentManager().executePendingTransactions(); // closed before any reply
        // The server must still store the favourite even though its dialog has closed.
        AppHarness.waitFor("saved", () -> AppHarness.call("/app/api/favourite_locations", "customer_id", id).getBoolean("status"));
        AppHarness.pass(300);
        // No confirmation may be shown for a reply whose dialog has already been closed.
        assertEquals(null, dialog("invalid_drop_loc_frag_tag"));
    }

    @Test
    public void searchedFavouriteFillsOnlyItsField() throws Exception {
        open();
        // The pick-up is saved first and Nyhavn second, as the drop, so Nyhavn is the second entry
        // in the favourites list.
        save(R.id.img_fevourite_pick_loc, R.id.radio_home, null);
        gotIt();
        AppHarness.choosePlace(main, R.id.dropAddTv, "Nyhavn");
        save(R.id.img_fevourite_drop_location, R.id.radio_office, null);
        gotIt();
        // Nyhavn is now the second favourite: the search must fill the drop (code 2), not the pick-up (its index 1)
        AppHarness.choosePlace(main, R.id.dropAddTv, "Nyhavn");
        // The pick-up must keep the address it was first given, and only the drop may change.
        assertEquals("Rådhuspladsen 1, 1550 København V", text(R.id.pickAddTv));
        assertEquals("Nyhavn, 1051 København K, Denmark", text(R.id.dropAddTv));
    }
}
