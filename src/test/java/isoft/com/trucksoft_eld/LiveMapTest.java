/*
 * Robolectric tests with native graphics for the fleet live map, the backup map, the vehicle
 * search and the detail sheet. The map is read through views inside R.id.map: the first child of
 * its first child is a line naming map type and camera, and each later line with a left icon
 * stands for a marker titled by its text; icons are real bitmaps, so their pixels show a marker's
 * status colour and the vehicle image drawn in it. Tests load the fleet over the network, wait on
 * those lines, then move the camera, tap pins, open dialogs or advance the main looper.
 */
package isoft.com.trucksoft_eld;

import static isoft.com.trucksoft_eld.TestUtil.map;
import static isoft.com.trucksoft_eld.TestUtil.storeCompany;
import static isoft.com.trucksoft_eld.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import isoft.com.trucksoft_eld.Eld_adapter.SimpleAdapter;
import isoft.com.trucksoft_eld.Eld_mapnew.Subvehicle_detail;
import isoft.com.trucksoft_eld.Eld_mapnew.Vehicle_model;
import isoft.com.trucksoft_eld.Fleet_home.FleethomeActivity;
import isoft.com.trucksoft_eld.Multiused.Preference;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The two live maps of the fleet home, the vehicle search and the vehicle detail sheet. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // marker icons are drawn for real, so their look can be read
public class LiveMapTest {
    private static final String CASCADIA = "Unit 03 Freightliner Cascadia";
    private Preference pref;

    @Before
    public void signedIn() {
        pref = Preference.getInstance(RuntimeEnvironment.getApplication());
        storeCompany();
        // Seen as "0", the detail sheet keeps its maintenance entry; the last test shows "1" hides
        // it.
        pref.putString("admin_view_status", "0");
    }

    private static ViewGroup mapList(Activity home) {
        return (ViewGroup) ((ViewGroup) home.findViewById(R.id.map)).getChildAt(0);
    }

    /** The map's line of type and camera. */
    private static String mapState(Activity home) {
        return ((TextView) mapList(home).getChildAt(0)).getText().toString();
    }

    /** The marker lines (they carry an icon) titled so. */
    private static List<TextView> pins(Activity home, String title) {
        List<TextView> pins = new ArrayList<>();
        ViewGroup list = mapList(home);
        for (int i = 1; i < list.getChildCount(); i++) {
            View line = list.getChildAt(i);
            if (line instanceof TextView && ((TextView) line).getCompoundDrawables()[0] != null
                    && ((TextView) line).getText().toString().startsWith(title)) {
                pins.add((TextView) line);
            }
        }
        return pins;
    }

    /** The colour of the frame of a marker's icon. */
    private static int look(Activity home, String title) {
        // Pixel (1, 1) sits on the icon's frame, whose colour follows the vehicle's status.
        return ((BitmapDrawable) pins(home, title).get(0).getCompoundDrawables()[0]).getBitmap().getPixel(1, 1);
    }

    /** The colour at the middle of a marker's icon, where the vehicle's image is. */
    private static int middle(TextView pin) {
        Bitmap icon = ((BitmapDrawable) pin.getCompoundDrawables()[0]).getBitmap();
        return icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2);
    }

    /** The colour at the middle of an image (the last layer of a cross-fade). */
    private static int middle(Drawable image) {
        if (image instanceof LayerDrawable) {
            // A cross-fade holds the old and new images as layers; the last is the one it ends on.
            image = ((LayerDrawable) image).getDrawable(((LayerDrawable) image).getNumberOfLayers() - 1);
        }
        // Drawing into a fixed 48 x 48 bitmap gives any drawable a readable centre pixel at (24,
        // 24).
        Bitmap copy = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        image.setBounds(0, 0, 48, 48);
        image.draw(new Canvas(copy));
        return copy.getPixel(24, 24);
    }

    /** The colour of the vehicle image of that name that the stand-in serves. */
    private static int photo(String name) throws IOException {
        try (InputStream in = new URL("http://api.example/fleet_app/images/vehicle/" + name).openStream()) {
            // Top-left pixel of the served image, compared later with icon centres.
            return BitmapFactory.decodeStream(in).getPixel(0, 0);
        }
    }

    /** The same colour, but for the precision that the app's images are decoded with. */
    private static boolean near(int a, int b) {
        // Shifts 0, 8 and 16 cover blue, green and red, and alpha is ignored; 0xFF3366CC and
        // 0xFF3A60C4 differ by 7, 6 and 8, so they count as near.
        for (int shift = 0; shift < 24; shift += 8) {
            if (Math.abs((a >> shift & 0xff) - (b >> shift & 0xff)) > 8) {
                return false;
            }
        }
        return true;
    }

    private static int color(int id) {
        return ContextCompat.getColor(RuntimeEnvironment.getApplication(), id);
    }

    private static FleethomeActivity home(Intent intent) {
        // setup runs the activity through create, start and resume, so each call gives a running
        // home for the given intent.
        return Robolectric.buildActivity(FleethomeActivity.class, intent).setup().get();
    }

    private static Vehicle_model vehicle(String json) {
        return new Gson().fromJson(json, Vehicle_model.class);
    }

    /** A live map that has loaded the fleet hands its list to the search box. */
    private static FleethomeActivity loadedHome() {
        FleethomeActivity home = home(new Intent(RuntimeEnvironment.getApplication(), FleethomeActivity.class));
        TestUtil.waitForLastVehicle(home);
        // Waiting for a "Marker at" line as well ensures the map has drawn before tests read it.
        waitFor(() -> !pins(home, "Marker at").isEmpty());
        return home;
    }

    @Test
    public void liveMapLoadsFleetPageByPageIntoClusters() {
        FleethomeActivity home = loadedHome();
        // Zoomed out, the vehicles are grouped; "ffd" keeps the full first page only.
        assertTrue(pins(home, "Unit").isEmpty());
        // ffd holds a stored JSON array; its 10 entries match the first page only.
        assertEquals(10, new Gson().fromJson(pref.getString("ffd"), List.class).size());
        // Zoomed in, every vehicle of both pages shows alone, its look following its status.
        map(home).moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(37.8, -122.2), 15));
        // 13 pins count both pages: 10 from the first and 3 from the shorter second.
        waitFor(() -> pins(home, "Unit").size() == 13);
        assertEquals(color(R.color.green), look(home, "Unit 01"));
        assertEquals(color(R.color.red), look(home, "Unit 02"));
        assertEquals(color(R.color.companycolor), look(home, "Unit 03"));

        // The map-type dialog opens with item 1 checked; picking item 3 switches to the terrain
        // map, as the state line then reads.
        home.findViewById(R.id.txt_vtype).performClick();
        AlertDialog types = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(1, types.getListView().getCheckedItemPosition());
        shadowOf(types.getListView()).performItemClick(3);
        waitFor(() -> mapState(home).startsWith("Terrain map"));

        // The search box gets all 13: paging went on after the full page and stopped at the short one.
        home.findViewById(R.id.autosearch).performClick();
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(Subvehicle_detail.class.getName(), search.getComponent().getClassName());
        assertEquals(13, ((List<?>) search.getSerializableExtra("vehiclelist")).size());
        // Full view restarts the home activity and finishes this one.
        home.findViewById(R.id.txt_vfull).performClick();
        assertEquals(FleethomeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void searchPickReopensLiveMapOnThatVehicle() {
        FleethomeActivity home = loadedHome();
        home.findViewById(R.id.autosearch).performClick();
        Subvehicle_detail search = Robolectric.buildActivity(Subvehicle_detail.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView rows = search.findViewById(R.id.recycler_vehicle);
        assertEquals(13, rows.getAdapter().getItemCount());
        ((EditText) search.findViewById(R.id.edt_search)).setText("cascadia");
        waitFor(() -> rows.getAdapter().getItemCount() == 1 && rows.getChildCount() == 1);
        rows.getChildAt(0).performClick();

        // Picking finishes the search and hands the vehicle back inside a list under "vehicle"; a
        // home started with that intent centres on it at zoom 14 with its two pins.
        Intent picked = shadowOf(search).getNextStartedActivity();
        assertTrue(search.isFinishing());
        assertEquals(CASCADIA, ((List<Vehicle_model>) picked.getSerializableExtra("vehicle")).get(0).getmodel_name());
        FleethomeActivity map = home(picked);
        waitFor(() -> mapState(map).endsWith("centre 37.62973, -122.10037, zoom 14.0"));
        waitFor(() -> pins(map, CASCADIA).size() == 2); // its cluster item and its status marker
    }

    @Test
    public void pollingMovesHandedOverVehiclesToServerPlaces() throws IOException {
        String image = "\"vehicle_image\":\"http://api.example/fleet_app/images/vehicle/V100";
        ArrayList<Vehicle_model> list = new ArrayList<>();
        list.add(vehicle("{\"vin\":\"1FTBW3XM0KA041000\",\"model_name\":\"Unit 01 Ford Transit\",\"status\":\"moving\","
                + "\"latitude\":\"37.74013\",\"longitude\":\"-122.22750\",\"heading\":\"305\"," + image + "1.png\"}"));
        list.add(vehicle("{\"vin\":\"1FTBW3XM1KA041037\",\"model_name\":\"Unit 02 Ford F-150\",\"status\":\"stopped\","
                + "\"latitude\":\"37.72363\",\"longitude\":\"-122.26468\",\"heading\":\"320\"," + image + "2.png\"}"));
        // The pick as last seen, before it went on to where the server has it now.
        Vehicle_model picked = vehicle("{\"vin\":\"1FTBW3XM2KA041074\",\"model_name\":\"" + CASCADIA + "\",\"status\":\"started\","
                + "\"latitude\":\"37.5\",\"longitude\":\"-122.0\",\"heading\":\"350\"," + image + "3.png\"}");
        list.add(picked);
        ArrayList<Vehicle_model> pick = new ArrayList<>();
        pick.add(picked);
        // The list goes in as contactlist and the pick as vehicle; each vehicle gives two pins, 6
        // in all.
        FleethomeActivity home = home(new Intent(RuntimeEnvironment.getApplication(), FleethomeActivity.class)
                .putExtra("vehicle", pick).putExtra("contactlist", list));
        waitFor(() -> mapState(home).endsWith("centre 37.5, -122.0, zoom 14.0"));
        waitFor(() -> pins(home, "Unit").size() == 6);
        // A started vehicle's frame takes the company colour.
        assertEquals(color(R.color.companycolor), look(home, CASCADIA));
        int cascadia = photo("V1003.png"); // its cluster item and its status marker both show its image
        // Both of the pick's pins must show its image at their centre, within near's tolerance.
        waitFor(() -> pins(home, CASCADIA).stream().allMatch(pin -> near(middle(pin), cascadia)));

        // Ten seconds of main-looper time let the polling run, after which the camera follows the
        // pick to the position the server reports.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitFor(() -> mapState(home).endsWith("centre 37.62973, -122.10037, zoom 14.0"));
        // Each vehicle keeps one cluster item and one status marker, whatever its status.
        for (String title : new String[]{"Unit 01", "Unit 02", CASCADIA}) {
            // Exactly two per title after the move shows polling replaced markers instead of
            // adding new ones.
            assertEquals(title, 2, pins(home, title).size());
        }
    }

    @Test
    public void leavingTheLiveMapWhileItLoadsLeavesNothingRunning() throws InterruptedException {
        FleethomeActivity home = loadedHome();
        // Reselecting the live map replaces the fragment with a new one, whose loading this test
        // interrupts.
        shadowOf(home).clickMenuItem(R.id.menu_livemap);
        home.getSupportFragmentManager().executePendingTransactions();
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) home.getSupportFragmentManager().findFragmentById(R.id.frame_container)
                .getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // One step at a time until the first page is drawn (the camera on its last vehicle); the second is on its way.
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 20000;
        // Runs the main looper one task at a time, sleeping when idle so network replies can
        // arrive, until the camera sits on the first page's last vehicle or 20 s pass.
        while ((map[0] == null || map[0].getCameraPosition().target.latitude != 37.73001) && System.currentTimeMillis() < end) {
            if (main.isIdle()) {
                Thread.sleep(5);
            } else {
                main.runOneTask();
            }
        }
        // Switching to the users list removes the map mid-load, with the second page still
        // requested.
        shadowOf(home).clickMenuItem(R.id.menu_user);
        home.getSupportFragmentManager().executePendingTransactions();
        TestUtil.waitForDialogClosed();
        // A second of real time lets the pending reply come back to a fragment that is gone.
        long late = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > late);
        main.idleFor(Duration.ofSeconds(30));
        // A zero next-task time after idling 30 s means nothing is queued on the main looper, so
        // no poll was rescheduled.
        assertEquals(Duration.ZERO, main.getNextScheduledTaskTime()); // no polling left
    }

    @Test
    public void backupMapShowsVehicleSheetOnMarkerTap() throws IOException {
        FleethomeActivity home = loadedHome();
        shadowOf(home).clickMenuItem(R.id.menu_backupmap);
        // The backup map shows all 13 vehicles as single pins without any zooming.
        waitFor(() -> pins(home, "Unit").size() == 13);
        assertEquals(color(R.color.red), look(home, "Unit 02"));   // NOT DRIVING: parked
        assertEquals(color(R.color.green), look(home, CASCADIA));  // any other status: running

        // Tapping the pin opens its info window inside the map list and fills the sheet with that
        // vehicle's name, address, image, fuel, battery and maintenance link.
        pins(home, CASCADIA).get(0).performClick();
        waitFor(() -> mapList(home).findViewById(R.id.title) != null);
        assertEquals(CASCADIA, ((TextView) mapList(home).findViewById(R.id.title)).getText().toString());
        assertEquals("2100 Industrial Pkwy W, Hayward\n", ((TextView) mapList(home).findViewById(R.id.snippet)).getText().toString());
        View sheet = home.getWindow().getDecorView();
        assertEquals(CASCADIA, ((TextView) sheet.findViewById(R.id.txtvech)).getText().toString());
        assertEquals("2100 Industrial Pkwy W, Hayward\n", ((TextView) sheet.findViewById(R.id.txtaddress)).getText().toString());
        ImageView profile = sheet.findViewById(R.id.user_profile);
        int image = photo("V1003.png");
        // The sheet's image may arrive as a cross-fade, which middle unwraps before reading.
        waitFor(() -> profile.getDrawable() != null && near(middle(profile.getDrawable()), image));
        assertEquals("72", ((TextView) sheet.findViewById(R.id.txt_flevel)).getText().toString());
        assertEquals(72, ((ProgressBar) sheet.findViewById(R.id.progressBar1)).getProgress());
        assertEquals("Level: 12.2 volts.", ((TextView) sheet.findViewById(R.id.text4)).getText().toString());
        // The maintenance entry starts an activity carrying the vehicle's VIN.
        sheet.findViewById(R.id.lin_maintenance).performClick();
        assertEquals("1FTBW3XM2KA041074", shadowOf(home).getNextStartedActivity().getStringExtra("vin"));

        home.findViewById(R.id.txt_vtype).performClick();
        // Item 1 of the type dialog is the satellite map.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        waitFor(() -> mapState(home).startsWith("Satellite map"));
        home.findViewById(R.id.autosearch).performClick();
        assertEquals(13, ((List<?>) shadowOf(home).getNextStartedActivity().getSerializableExtra("vehiclelist")).size());
        // The full view loads the fleet again and puts each vehicle's marker in place of its old one.
        home.findViewById(R.id.txt_vfull).performClick();
        // The reload shows a progress dialog; once it closes and the looper idles, the markers are
        // read.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        // The %02d pattern with its trailing space gives prefixes such as "Unit 07 ", one per
        // vehicle, so exactly one pin each means old markers were replaced rather than doubled.
        for (int i = 1; i <= 13; i++) {
            assertEquals("Unit " + i, 1, pins(home, String.format("Unit %02d ", i)).size());
        }
    }

    @Test
    public void detailSheetBatteryTextAndMaintenanceEntry() {
        // Any activity serves as context for building detail cards through SimpleAdapter directly.
        Activity app = Robolectric.buildActivity(Subvehicle_detail.class).setup().get();
        ViewGroup parent = new FrameLayout(app);
        // 1.9 volts count as 1 (at the threshold), 2 is a level, and no reading asks for a recharge.
        String[][] cases = {{"1.9", "Recharge immediately to avoid problems."}, {"2", "Level: 2 volts."},
                {null, "Recharge immediately to avoid problems."}};
        for (String[] c : cases) {
            // Fuel 57.8 sets the progress bar to 57, the decimal part dropped, in each case.
            Vehicle_model v = vehicle("{\"fuel\":\"57.8\",\"battery\":" + (c[0] == null ? "null" : "\"" + c[0] + "\"") + "}");
            View card = new SimpleAdapter(app, true, v).getView(0, null, parent);
            assertEquals(c[1], ((TextView) card.findViewById(R.id.text4)).getText().toString());
            assertEquals(57, ((ProgressBar) card.findViewById(R.id.progressBar1)).getProgress());
        }
        // With admin_view_status "1" the card hides its maintenance entry.
        pref.putString("admin_view_status", "1");
        View card = new SimpleAdapter(app, true, vehicle("{\"battery\":\"12\"}")).getView(0, null, parent);
        assertEquals(View.GONE, card.findViewById(R.id.lin_maintenance).getVisibility());
    }
}
