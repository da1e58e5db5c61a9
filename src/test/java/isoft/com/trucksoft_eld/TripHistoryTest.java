/*
 * Exercises the trip history of the fleet home and the trip map it opens. Each test starts on the
 * trip history with a fixed time zone, picks a vehicle by searching and tapping its row, then
 * works the trip rows. Those rows cover paging at the list's end, check boxes totalled in the
 * footer, date headers that fold their trips, and arrows or swipes to neighbouring vehicles.
 * Helpers wait for a request's progress dialog to close, then idle the looper briefly before
 * reading views.
 */
package isoft.com.trucksoft_eld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import isoft.com.trucksoft_eld.Fleet_home.FleethomeActivity;
import isoft.com.trucksoft_eld.Fleet_home.Fleet_triphistory;
import isoft.com.trucksoft_eld.Fleet_home.Tripview_map;
import isoft.com.trucksoft_eld.Multiused.Preference;

import java.time.Duration;
import java.util.ArrayList;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Trip history of the fleet home and the trip map, against the stand-in backend (vehicle V1001 has 14 trips). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class TripHistoryTest {
    /**
     * The zone in force before the test, put back afterwards so later tests do not see the changed
     * default.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private FleethomeActivity home;
    private Preference pref;

    @Before
    public void openTripHistory() {
        // Trip times are shown in the device's zone, so fixing the zone makes shown hours such as
        // 7:00AM the same on any machine.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Los_Angeles"));
        pref = Preference.getInstance(RuntimeEnvironment.getApplication());
        home = TestUtil.home(R.id.menu_triphistory);
        settle();
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void vehiclesFilterAndAPickShowsItsTripsPageByPage() {
        // Ten vehicles unfiltered; a name query matches regardless of case, and KA041000, which is
        // not a name, narrows the list to one row, Unit 01.
        assertEquals(10, vehicles().getChildCount());
        search("unit 04");
        assertEquals("Unit 04 Isuzu NPR", TestUtil.text(vehicles().getChildAt(0), R.id.name));
        search("KA041000");
        assertEquals(1, vehicles().getChildCount());
        vehicles().getChildAt(0).performClick();
        loaded();
        assertEquals("Unit 01 Ford Transit", TestUtil.text(home, R.id.txttitle));
        // Picking a vehicle stores the trip mode as "1" and the vehicle's place in the list, 0 for
        // the first.
        assertEquals("1", pref.getString("trip_view_status"));
        assertEquals("0", pref.getString("trip_index"));
        // Newest first, UTC shown in the device's zone (PDT), a header on each date's first trip.
        View running = row(0);
        assertEquals("08/May/2024", TestUtil.text(running, R.id.txtdate));
        assertEquals("7:00AM", TestUtil.text(running, R.id.txttime));
        assertEquals("1500 Marina Blvd, San Leandro-In progress", TestUtil.text(running, R.id.txtaddress));
        assertEquals("3.99 mil", TestUtil.text(running, R.id.txtmilage));
        assertEquals(View.VISIBLE, running.findViewById(R.id.lin_head).getVisibility());
        View done = row(1);
        // A finished trip shows start and end times; these 50 minutes are the 00:50 that row 1
        // adds to the footer in the next test.
        assertEquals("3:50AM - 4:40AM", TestUtil.text(done, R.id.txttime));
        assertEquals("2100 Industrial Pkwy W, Hayward-1500 Marina Blvd, San Leandro", TestUtil.text(done, R.id.txtaddress));
        assertEquals(View.GONE, done.findViewById(R.id.lin_head).getVisibility());

        // The end of a page asks for the next one, showing the list's loading row meanwhile.
        int[] inserted = {-1};
        // Records where rows are inserted, to see the loading row appear right after the first
        // page's ten rows.
        trips().getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted[0] = start;
            }
        });
        toBottom();
        // Ten rows plus the loading row at position 10, seen before the next page's reply is
        // handled.
        untilCount(11);
        assertEquals(10, inserted[0]);
        TestUtil.waitFor(() -> trips().getAdapter().getItemCount() == 14);
        settle();
        toBottom();
        assertEquals("12:10AM - 12:46AM", TestUtil.text(row(13), R.id.txttime));
        // A date's arrow works while a page loads; the last page is empty.
        untilCount(15);
        // The fold is tapped while the loading row is in the list; it hides row 12's details while
        // row 10 keeps its own.
        row(11).findViewById(R.id.lin_head).performClick();
        TestUtil.waitFor(() -> "No More Data Available".equals(ShadowToast.getTextOfLatestToast()));
        settle();
        assertEquals(View.GONE, row(12).findViewById(R.id.txtsubbheader).getVisibility());
        assertEquals(View.VISIBLE, row(10).findViewById(R.id.txtsubbheader).getVisibility());
    }

    @Test
    public void checkedTripsAddUpInTheFooterAndTheMapTakesOne() {
        pick("unit 01");
        View map = home.findViewById(R.id.txtmap);
        map.performClick();
        assertEquals("Please select a trip ", message());
        check(row(1), R.id.scb);
        // Row 1 alone is 6.72 mil over 50 minutes; adding row 2 gives 23.82, so row 2 is 17.1 mil,
        // 01:09 and 4.1 fuel, which is what remains once row 1 is unticked.
        assertFooter("6.72 mil", "00:50 hrs", "5.5");
        check(row(2), R.id.scb);
        assertFooter("23.82 mil", "01:59 hrs", "9.6");
        map.performClick();
        assertEquals("Please select one trip at a time", message());
        check(row(1), R.id.scb);
        assertFooter("17.1 mil", "01:09 hrs", "4.1");
        map.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Tripview_map.class.getName(), intent.getComponent().getClassName());
        // The map gets the ticked trip's time in seconds: 01:09 is 69 minutes, 69 × 60 = 4140.
        assertEquals("4140", intent.getStringExtra("time"));
        check(row(2), R.id.scb);
        assertFooter("0.0 mil", "00:00 hrs", "0.0");

        // A date's box takes each of its trips once, shows them taken, and a second tap lets them
        // go; its arrow folds them.
        check(row(4), R.id.scb);
        check(row(3), R.id.scbheader);
        // Row 4 was already ticked; the final step shows it alone is 38.07 − 19.03 = 19.04 mil,
        // 01:39 − 00:54 = 45 minutes and 3.9 fuel, so the header counted it once.
        assertFooter("38.07 mil", "01:39 hrs", "10.3");
        assertTrue(((CheckBox) row(3).findViewById(R.id.scbheader)).isChecked());
        check(row(3), R.id.scbheader);
        assertEquals("0.0 mil", TestUtil.text(home, R.id.txtdisance));
        check(row(3), R.id.scbheader);
        check(row(4), R.id.scb);
        assertFooter("19.03 mil", "00:54 hrs", "6.4");
        // The arrow folds rows 3 and 4, while row 2 above them keeps its details.
        row(3).findViewById(R.id.lin_head).performClick();
        settle();
        assertEquals(View.GONE, row(3).findViewById(R.id.txtsubbheader).getVisibility());
        assertEquals(View.GONE, row(4).findViewById(R.id.txtsubbheader).getVisibility());
        assertEquals(View.VISIBLE, row(2).findViewById(R.id.txtsubbheader).getVisibility());
    }

    @Test
    public void arrowsAndSwipesStepThroughTheVehiclesAndTheModeSurvives() {
        pick("KA041111");
        // The fourth vehicle of the list, stored as index 3.
        assertEquals("3", pref.getString("trip_index"));
        // Stepping drops the checked trips and their totals.
        check(row(0), R.id.scb);
        // The right arrow and a leftward swipe (negative dx) move forward one vehicle; a rightward
        // swipe moves back one.
        step(R.id.txtright, "Unit 05 Ram ProMaster");
        assertFooter("0.0 mil", "00:00 hrs", "0.0");
        swipe(-400, "Unit 06 Chevrolet Express");
        swipe(400, "Unit 05 Ram ProMaster");
        // Four steps left from Unit 05 reach Unit 01, and a further left step stays there.
        for (int i = 0; i < 4; i++) {
            step(R.id.txtleft, null);
        }
        assertEquals("Unit 01 Ford Transit", TestUtil.text(home, R.id.txttitle));
        step(R.id.txtleft, "Unit 01 Ford Transit");
        pick("unit 10");
        // Right from Unit 10 wraps round to Unit 01.
        step(R.id.txtright, "Unit 01 Ford Transit");
        // Another screen and back: the same vehicle's trips, paged as before.
        menu(R.id.menu_alert);
        // Coming back restores the stored trip mode and vehicle, hides the vehicle list and
        // reloads only the first page of ten.
        menu(R.id.menu_triphistory);
        loaded();
        assertEquals("Unit 01 Ford Transit", TestUtil.text(home, R.id.txttitle));
        assertEquals(View.GONE, vehicles().getVisibility());
        assertEquals(10, trips().getAdapter().getItemCount());
        toBottom();
        TestUtil.waitFor(() -> trips().getAdapter().getItemCount() == 14);
        // A step while the next page loads: that page stays out of the next vehicle's trips.
        step(R.id.txtleft, "Unit 01 Ford Transit");
        toBottom();
        untilCount(11);
        // The step comes while the loading row shows; a second later only the new vehicle's three
        // trips are listed, without the old vehicle's late page.
        step(R.id.txtright, "Unit 02 Ford F-150");
        long end = System.currentTimeMillis() + 1000;
        TestUtil.waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(3, trips().getAdapter().getItemCount());
        // With no stored vehicle list the trip mode cannot be restored: the vehicle list shows.
        pref.putString("ffd", "");
        menu(R.id.menu_alert);
        menu(R.id.menu_triphistory);
        assertEquals(View.VISIBLE, vehicles().getVisibility());
    }

    /**
     * Native graphics give the icons real pixels, so Bitmap.sameAs can compare the markers with
     * ones drawn here.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theTripMapDrawsTheCheckedTrip() {
        pick("unit 01");
        check(row(1), R.id.scb);
        home.findViewById(R.id.txtmap).performClick();
        Tripview_map map = Robolectric.buildActivity(Tripview_map.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("6.72 mil", TestUtil.text(map, R.id.txtdisance));
        assertEquals("00:50 hrs", TestUtil.text(map, R.id.txttime));
        assertEquals("0.1", TestUtil.text(map, R.id.txtfuel));
        ViewGroup lines = (ViewGroup) ((ViewGroup) map.findViewById(R.id.map)).getChildAt(0);
        TestUtil.waitFor(() -> lines.getChildCount() == 4);
        // Trip 5013 runs from 37.633, -122.090 to 37.698, -122.178 through 5 points.
        assertTrue(text(lines.getChildAt(0)).matches("Normal map, centre 37\\.66\\d*, -122\\.13\\d*, zoom 11\\..*"));
        assertEquals("Route through 5 points", text(lines.getChildAt(1)));
        assertEquals("2100 Industrial Pkwy W, Hayward\n", text(lines.getChildAt(2)));
        assertEquals("1500 Marina Blvd, San Leandro\n", text(lines.getChildAt(3)));
        String[] letters = {"A", "B"};
        for (int i = 0; i < 2; i++) {
            TextView label = (TextView) LayoutInflater.from(map).inflate(R.layout.custom_mapicn, null);
            label.setText(letters[i]);
            Bitmap icon = ((BitmapDrawable) ((TextView) lines.getChildAt(2 + i)).getCompoundDrawables()[0]).getBitmap();
            // Each end marker must equal the custom_mapicn label drawn with its letter through
            // Tripview_map.createDrawableFromView: A at the start, B at the end.
            assertTrue(letters[i], icon.sameAs(Tripview_map.createDrawableFromView(map, label)));
        }
    }

    @Test
    public void theTripMapDrawsEachOfFourteenTripsOnItsOwn() {
        ArrayList<String> keys = new ArrayList<>();
        for (int key = 5001; key <= 5014; key++) {
            keys.add("" + key);
        }
        Bundle args = new Bundle();
        args.putSerializable("ARRAYLIST", keys);
        Intent intent = new Intent(home, Tripview_map.class).putExtra("distance", "0").putExtra("time", "0")
                .putExtra("fuel", "0").putExtra("BUNDLE", args);
        Tripview_map map = Robolectric.buildActivity(Tripview_map.class, intent).setup().get();
        ViewGroup lines = (ViewGroup) ((ViewGroup) map.findViewById(R.id.map)).getChildAt(0);
        // The map's line, then 14 routes (the running trip has 3 points), then their 28 end markers.
        TestUtil.waitFor(() -> lines.getChildCount() == 43);
        for (int i = 1; i <= 14; i++) {
            assertTrue(text(lines.getChildAt(i)).matches("Route through [35] points"));
        }
    }

    @Test
    public void timeIsShownAsHoursAndMinutes() {
        Fleet_triphistory history = new Fleet_triphistory();
        // Seconds are cut to whole minutes and days dropped: 3900 = 1 h 5 min gives 01:05, 90061 =
        // 25 h 1 min 1 s gives 01:01. With −3700, Java's truncating division gives −1 h and a
        // remainder of −100 s, which is −1 min.
        assertEquals("00:00", history.printsum(59));
        assertEquals("01:05", history.printsum(3900));
        assertEquals("01:01", history.printsum(90061));
        assertEquals("-1:-1", history.printsum(-3700));
    }

    private void menu(int item) {
        shadowOf(home).clickMenuItem(item);
        settle();
    }

    /**
     * 50 ms of looper time, for posted work such as rebinding rows to run.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private RecyclerView vehicles() {
        return home.findViewById(R.id.recycler_vvehicle);
    }

    private RecyclerView trips() {
        return home.findViewById(R.id.recy_list);
    }

    private View row(int position) {
        return trips().findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private void untilCount(int count) {
        // Runs the main looper one task at a time, at most 50, so an in-between state such as the
        // loading row before its page arrives can be seen.
        for (int i = 0; i < 50 && trips().getAdapter().getItemCount() < count; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(count, trips().getAdapter().getItemCount());
    }

    private void search(String query) {
        ((TextView) home.findViewById(R.id.auto_vechicle)).setText(query);
        // The list shrinks only once the filter has run, which shows the query was applied.
        TestUtil.waitFor(() -> vehicles().getAdapter().getItemCount() < 10);
        settle();
    }

    private void pick(String query) {
        search(query);
        vehicles().getChildAt(0).performClick();
        loaded();
    }

    /** Waits until the trip list's request is answered. */
    private void loaded() {
        TestUtil.waitForDialogClosed();
        settle();
    }

    private void step(int arrow, String title) {
        home.findViewById(arrow).performClick();
        loaded();
        if (title != null) {
            assertEquals(title, TestUtil.text(home, R.id.txttitle));
        }
    }

    /**
     * A down, a move halfway and an up dx pixels from x = 500, dispatched on the title.
     */
    private void swipe(int dx, String title) {
        View view = home.findViewById(R.id.txttitle);
        long t = SystemClock.uptimeMillis();
        float x = 500;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + dx / 2f, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x + dx, 10, 0));
        loaded();
        assertEquals(title, TestUtil.text(home, R.id.txttitle));
    }

    private void toBottom() {
        for (int i = 0; i < 8; i++) {
            trips().scrollBy(0, 400);
        }
    }

    private void check(View row, int box) {
        row.findViewById(box).performClick();
        settle();
    }

    private void assertFooter(String miles, String time, String fuel) {
        View footer = home.findViewById(R.id.linfooter);
        assertEquals(miles, TestUtil.text(footer, R.id.txtdisance));
        assertEquals(time, TestUtil.text(footer, R.id.txttime));
        assertEquals(fuel, TestUtil.text(footer, R.id.txtfuel));
    }

    private static String message() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String text = shadowOf(dialog).getMessage().toString();
        // Dismissed, so the next call reads the next dialog rather than this one.
        dialog.dismiss();
        return text;
    }
}
