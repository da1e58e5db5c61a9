/*
 * Robolectric tests that open each fleet list from the home screen, page it by scrolling, search
 * and refresh it, and follow taps into detail screens, checking text and colours there. The
 * helpers share one pattern: wait until the view and an exact row count exist, scroll or click,
 * then idle the main looper so RecyclerView lays out the rows being read. Row counts follow the
 * server's pages, so a first page of 10 and a total such as 13 mean a second, shorter page.
 */
package isoft.com.trucksoft_eld;

import static isoft.com.trucksoft_eld.TestUtil.home;
import static isoft.com.trucksoft_eld.TestUtil.next;
import static isoft.com.trucksoft_eld.TestUtil.text;
import static isoft.com.trucksoft_eld.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import isoft.com.trucksoft_eld.Fleet_home.Fleet_Driver_details;
import isoft.com.trucksoft_eld.Fleet_home.Fleet_driver_view;
import isoft.com.trucksoft_eld.Fleet_home.Fleet_viewvehicle;
import isoft.com.trucksoft_eld.Fleet_home.FleethomeActivity;
import isoft.com.trucksoft_eld.Fleet_home.View_user;
import isoft.com.trucksoft_eld.Multiused.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The fleet lists opened from the fleet home: vehicles, users, drivers, the user view and alerts. */
@RunWith(RobolectricTestRunner.class)
public class FleetListsTest {

    /**
     * Waits for the view to exist and for the adapter to report exactly rows items, so a test goes
     * on only after the page it expects has arrived.
     */
    private static RecyclerView list(Activity screen, int id, int rows) {
        waitFor(() -> screen.findViewById(id) != null);
        RecyclerView list = screen.findViewById(id);
        waitFor(() -> list.getAdapter().getItemCount() == rows);
        return list;
    }

    /** Scrolls down as a finger does (rows bind in order) and waits until the list holds rows. */
    private static void scrollToEnd(RecyclerView list, int rows) {
        // 100000 px is far past the end, so the last row binds and the adapter asks for the next
        // page.
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == rows);
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for rows not laid out, so the list is
        // scrolled there and the looper idled first.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int colour(View view, int id) {
        return ((TextView) view.findViewById(id)).getCurrentTextColor();
    }

    private static void search(Activity screen, String text) {
        ((EditText) screen.findViewById(R.id.edt_search)).setText(text);
        // The search runs on the icon click, not on typing.
        screen.findViewById(R.id.imgsearch).performClick();
    }

    @Test
    public void vehiclesPageUntilAnEmptyPageAndATapShowsTheVehicle() {
        FleethomeActivity home = home(R.id.menu_vehicle);
        RecyclerView list = list(home, R.id.recycler_vvehicle, 10);
        // The first scroll brings the 3-row second page (10 + 3); the second asks again and gets
        // nothing, which leaves 13 rows and shows the toast.
        scrollToEnd(list, 13);
        scrollToEnd(list, 13);
        waitFor(() -> "No More Data Available".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(13, list.getAdapter().getItemCount());

        // Row 0 is the first vehicle; its detail screen shows the fields the server sent, with a
        // plugged status in green.
        row(list, 0).performClick();
        Fleet_viewvehicle view = next(Fleet_viewvehicle.class);
        View root = view.getWindow().getDecorView();
        assertEquals("Unit 01 Ford Transit", text(root, R.id.txt_name));
        assertEquals("moving", text(root, R.id.txt_status));
        assertEquals("1FTBW3XM0KA041000", text(root, R.id.txt_vin));
        assertEquals("500 Harbor Bay Pkwy, Alameda\n", text(root, R.id.txt_address));
        assertEquals("13.8 volts.", text(root, R.id.txt_batry));
        assertEquals("27 F", text(root, R.id.txt_fuellevel));
        assertEquals("48211", text(root, R.id.txt_odpmeter));
        assertEquals("V1001", text(root, R.id.txt_zkey));
        assertEquals("D2001", text(root, R.id.txt_vkey));
        assertEquals("plugged", text(root, R.id.txt_zstztus));
        assertEquals(view.getColor(R.color.green), colour(root, R.id.txt_zstztus));
    }

    @Test
    public void usersPageSearchAndRefreshAndARowOpensThatCompanysDrivers() {
        FleethomeActivity home = home(R.id.menu_user);
        RecyclerView list = list(home, R.id.recycler_user, 10);
        scrollToEnd(list, 12);

        // A blank query is refused with a toast before any request.
        search(home, " ");
        assertEquals("Please enter a user name", ShadowToast.getTextOfLatestToast());
        search(home, "dispatch");
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Dispatch Desk", text(row(list, 0), R.id.name));
        assertEquals("Night Dispatch", text(row(list, 1), R.id.name));

        // Refresh drops the search, reloads the first page and clears the search box.
        home.findViewById(R.id.txt_refresh).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("", ((EditText) home.findViewById(R.id.edt_search)).getText().toString());
        assertEquals(2, list.getItemDecorationCount()); // spacing and divider, once however often it is searched
        scrollToEnd(list, 12);

        // Row 6 belongs to the company whose id the driver screen receives as cid.
        row(list, 6).performClick();
        Intent drivers = shadowOf(home).getNextStartedActivity();
        assertEquals(Fleet_Driver_details.class.getName(), drivers.getComponent().getClassName());
        assertEquals("FLT101", drivers.getStringExtra("cid"));
    }

    @Test
    public void driversPageSearchRefreshAndShowADriverOnlineOrOffline() {
        FleethomeActivity home = home(R.id.menu_user);
        row(list(home, R.id.recycler_user, 10), 0).performClick();
        Fleet_Driver_details drivers = next(Fleet_Driver_details.class);
        RecyclerView list = list(drivers, R.id.recycler_user, 10);
        // Reaching the end starts a page request; the idle lets it go out so the search below
        // overlaps it.
        list.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idle(); // the next page is asked for, and a search starts before it comes

        search(drivers, "nguyen");
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // One second of real time for the late page reply to land; the count staying at 1 shows it
        // was not appended to the search result.
        long late = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > late);
        assertEquals(1, list.getAdapter().getItemCount());
        row(list, 0).performClick();
        Fleet_driver_view view = next(Fleet_driver_view.class);
        View root = view.getWindow().getDecorView();
        assertEquals(": Tom Nguyen", text(root, R.id.txt_name));
        assertEquals("  Offline", text(root, R.id.txt_status));
        assertEquals(view.getColor(R.color.red), colour(root, R.id.txt_status));

        drivers.findViewById(R.id.txt_refresh).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals(2, list.getItemDecorationCount());
        // After refresh the drivers list pages to 14 rows (10 + 4).
        scrollToEnd(list, 14);
        row(list, 0).performClick();
        view = next(Fleet_driver_view.class);
        root = view.getWindow().getDecorView();
        assertEquals(": Maria Lopez", text(root, R.id.txt_name));
        assertEquals(": maria.lopez@harborlines.example", text(root, R.id.txt_email));
        assertEquals(": 1FTBW3XM0KA041000", text(root, R.id.txt_vin));
        assertEquals("  Online", text(root, R.id.txt_status));
        assertEquals(view.getColor(R.color.green), colour(root, R.id.txt_status));
    }

    @Test
    public void aUserRowsArrowShowsThatUser() {
        FleethomeActivity home = home(R.id.menu_user);
        // A tap on the row opens the drivers list, as tested above; the arrow view inside it opens
        // the user's own detail screen.
        row(list(home, R.id.recycler_user, 10), 1).findViewById(R.id.txtright).performClick();
        View_user view = next(View_user.class);
        View root = view.getWindow().getDecorView();
        assertEquals(" : Dispatch Desk", text(root, R.id.txt_name));
        assertEquals(" : dispatch.desk@harborlines.example", text(root, R.id.txt_email));
        assertEquals(" : 55 mph", text(root, R.id.txt_limit));
        assertEquals(" : 13", text(root, R.id.txt_devices));
    }

    @Test
    public void alertsPageWithTheirDateAndTime() {
        FleethomeActivity home = home(R.id.menu_alert);
        RecyclerView list = list(home, R.id.recycler_alert, 15);
        // Row 0 shows its date and time block; row 1's date block is hidden.
        View first = row(list, 0);
        assertEquals("07/May/2024", text(first, R.id.txt_date));
        assertEquals("5:06PM", text(first, R.id.txt_time));
        assertEquals("Unit 06 Chevrolet Express braked harshly", text(first, R.id.txt_msg));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.lindate).getVisibility());
        // The alert pages are 15 and 5 rows.
        scrollToEnd(list, 20);
        View last = row(list, 19);
        assertEquals("02/May/2024", text(last, R.id.txt_date));
        assertEquals("7:00AM", text(last, R.id.txt_time));
    }

    @Test
    public void aStaleVehicleWithNoPositionShowsUnplugged() {
        // The view screen reads its vehicle from the fleet_vehicle preference as JSON, so this
        // stale vehicle with an empty latitude needs no server.
        Preference.getInstance(RuntimeEnvironment.getApplication()).putString("fleet_vehicle",
                "[{\"status\":\"stale\",\"latitude\":\"\"}]");
        Fleet_viewvehicle view = Robolectric.buildActivity(Fleet_viewvehicle.class).setup().get();
        assertEquals("unplugged", text(view.getWindow().getDecorView(), R.id.txt_zstztus));
        assertEquals(view.getColor(R.color.red), colour(view.getWindow().getDecorView(), R.id.txt_zstztus));
    }
}
