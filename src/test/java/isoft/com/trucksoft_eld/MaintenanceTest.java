/*
 * Drives, under Robolectric, the maintenance screen Maintenanced, its six service screens, the
 * shared service record screen Battery_history, and the vehicle profile and model screens,
 * checking the toasts, views and stored status each one leaves. The helpers at the bottom open
 * screens the way the app does: maintenance() goes through a map adapter row, and open() stores
 * select_vin and passes the vin, name and odometer as extras. submit() and save() tap a button and
 * read the latest toast, so ShadowToast state carries from step to step, and submit() waits for
 * the server's answer first. Most tests build a VIN from System.nanoTime(), which gives each one
 * its own vehicle.
 */
package isoft.com.trucksoft_eld;

import static isoft.com.trucksoft_eld.TestUtil.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import isoft.com.trucksoft_eld.Eld_activity.*;
import isoft.com.trucksoft_eld.Eld_adapter.SimpleAdapter;
import isoft.com.trucksoft_eld.Eld_font.Font_manager;
import isoft.com.trucksoft_eld.Eld_mapnew.Vehicle_model;
import isoft.com.trucksoft_eld.Multiused.Constant;
import isoft.com.trucksoft_eld.Multiused.Preference;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The maintenance and vehicle profile screens, entered as the live map's vehicle sheet enters them.
 * Native graphics: the legacy ImageDecoder cannot show the picked photo.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class MaintenanceTest {
    /**
     * Fixed VIN shared by the vehicle profile and model tests, which need the same vehicle across
     * screens rather than a fresh one.
     */
    private static final String VIN13 = "1FTBW3XM2KA041444";

    /** The six service screens, their row and message in Maintenanced, and their stored status. */
    private static final Object[][] SERVICES = {
            {Battery_replacement.class, R.id.lin_battery, R.id.txtbatteryval, Constant.BATTERY_REPLACEMENT_STATUS},
            {Tire_rotation.class, R.id.lintirerotate, R.id.txttirerotval, Constant.TIRE_ROTATIONT_STATUS},
            {Brakes.class, R.id.linbrakes, R.id.txtbrakeval, Constant.BRAKES_REPLACET_STATUS},
            {Oil_change.class, R.id.linoilchange, R.id.txtoilchangeval, Constant.OILCHANGE__STATUS},
            {Fuel_filter_replace.class, R.id.linfuelfilter, R.id.txtfuelfilter, Constant.FUEL_FILTER_REPLACEMENTT_STATUS},
            {Tire_replacement.class, R.id.lintirereplace, R.id.txttireprpval, Constant.TIRE_REPLACEMENT_STATUS}};

    @Test
    public void remindersSetFromMaintenanceShowThere() {
        // A new VIN per run, so the six reminders are added to a vehicle that has none yet.
        String vin = "MT" + System.nanoTime();
        Maintenanced maintenance = maintenance(vin, "Test van", "40000");
        // The odometer comes from the Vehicle_model built in maintenance() and is shown with a
        // label prefix.
        assertEquals("Odometer : 40000", text(maintenance, R.id.txt_odometer));
        // Spinner positions (last service, reminder) and the reminder the server works out from their values and
        // the odometer typed for the last service, 500 miles before the vehicle's.
        int[][] picks = {{4, 5}, {1, 1}, {2, 2}, {3, 3}, {5, 9}, {8, 4}};
        // Entry i pairs with picks[i] and SERVICES[i]. The battery entry is the one date: three
        // months back from today, plus six months.
        String[] due = {"Due on " + LocalDate.now().minusMonths(3).plusMonths(6), "Due in 500 miles",
                "Due in 1500 miles", "Due in 2500 miles", "Due in 49500 miles", "Due in 4500 miles"};
        // Each pass taps a service row, fills and saves its form, takes the Maintenanced that the
        // save opens, and checks the stored status and the row's message.
        for (int i = 0; i < SERVICES.length; i++) {
            assertEquals("0", pref().getString((String) SERVICES[i][3]));
            click(maintenance, (Integer) SERVICES[i][1]);
            // With the status at "0" the service screen shows its add form, so linmonth is
            // visible.
            Activity form = next(screen(i));
            waitForDialogClosed();
            assertEquals(View.VISIBLE, form.findViewById(R.id.linmonth).getVisibility());
            pick(form, picks[i][0], picks[i][1]);
            ((EditText) form.findViewById(R.id.edt_odo)).setText("39500");
            // Reset first, so a count of one proves this save showed a single toast.
            ShadowToast.reset();
            assertEquals("Added Successfully", submit(form, R.id.btnlogin));
            assertEquals(1, ShadowToast.shownToastCount());
            // The form closes itself after a successful save, and the new Maintenanced replaces
            // the old reference for the next pass.
            assertTrue(form.isFinishing());
            maintenance = next(Maintenanced.class);
            waitForDialogClosed();
            // The save moves the status key from "0" to "1".
            assertEquals("1", pref().getString((String) SERVICES[i][3]));
            assertEquals(due[i], text(maintenance, (Integer) SERVICES[i][2]));
        }
        click(maintenance, R.id.txt_settings);
        assertEquals(vin, started(Edit_vehicle.class).getStringExtra("vin"));
        click(maintenance, R.id.txt_back);
        assertTrue(maintenance.isFinishing());
    }

    @Test
    public void serviceScreensFollowStoredStatus() throws Exception {
        String vin = "MT" + System.nanoTime();
        // Font_manager keeps its icon fonts in a static map, reached by reflection so the test can
        // empty it.
        Field fonts = Font_manager.class.getDeclaredField("font_icons");
        fonts.setAccessible(true);
        for (int i = 0; i < SERVICES.length; i++) {
            // Status "1" makes the screen show history instead of the form, so linmonth is hidden.
            pref().putString((String) SERVICES[i][3], "1");
            Activity history = open(screen(i), vin);
            assertEquals(View.GONE, history.findViewById(R.id.linmonth).getVisibility());
            click(history, R.id.btnmark);
            // Battery_history loads the icon font itself when no screen before it did.
            ((Map<?, ?>) fonts.get(null)).clear();
            // Back from Battery_history leads to the service screen that opened it.
            click(next(Battery_history.class), R.id.txt_back);
            started(screen(i));

            // Back to status "0", so the form shows and the history part is hidden.
            pref().putString((String) SERVICES[i][3], "0");
            Activity form = open(screen(i), vin);
            assertEquals(View.GONE, form.findViewById(R.id.linhistory).getVisibility());
            // Kept so the check after the three failed saves proves none of them opened a new
            // dialog.
            Dialog last = ShadowDialog.getLatestDialog();
            // Position 0 in either spinner counts as no choice, and the month is checked first:
            // (0,0) and (0,1) give the month message, (1,0) the reminder one.
            assertEquals("Please select a month", save(form, 0, 0));
            assertEquals("Please select a remainder period", save(form, 1, 0));
            assertEquals("Please select a month", save(form, 0, 1));
            assertSame(last, ShadowDialog.getLatestDialog());
            // The server refuses a save without an odometer: the form stays, and says so.
            ((EditText) form.findViewById(R.id.edt_odo)).setText("");
            pick(form, 1, 1);
            assertEquals("Not Saved Please try again", submit(form, R.id.btnlogin));
            assertFalse(form.isFinishing());
            // A refused save starts no screen.
            assertNull(shadowOf(form).getNextStartedActivity());
        }
    }

    @Test
    public void serviceRecordIsAddedEditedAndDeleted() {
        // Status "1", so Brakes shows its history and the button that adds a record.
        pref().putString(Constant.BRAKES_REPLACET_STATUS, "1");
        click(open(Brakes.class, "MT" + System.nanoTime()), R.id.btnmark);
        Battery_history add = next(Battery_history.class);
        click(add, R.id.edt_date);
        // Runs the main looper so the date picker dialog is showing before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so 2 is March: the row shows it as "05 Mar 2024" and the
        // edit field as "2024-03-05".
        picker.updateDate(2024, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) add.findViewById(R.id.edt_cost)).setText("120.50");
        ((EditText) add.findViewById(R.id.edt_note)).setText("Front pads");
        assertEquals("Service added", submit(add, R.id.btnsave));
        View row = records(next(Brakes.class)).getChildAt(0);
        assertEquals("Brakes", text(row, R.id.txttitle));
        assertEquals("05 Mar 2024", text(row, R.id.txtdate));
        // The odometer is never typed here; it is the "40000" extra that open() passed.
        assertEquals("40000", text(row, R.id.txtodo));
        assertEquals("120.50", text(row, R.id.txtamount));

        // Tapping a record row reopens Battery_history in edit mode, with delete visible and the
        // fields filled.
        row.performClick();
        Battery_history edit = next(Battery_history.class);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.btndell).getVisibility());
        assertEquals("2024-03-05", text(edit, R.id.edt_date));
        assertEquals("40000", text(edit, R.id.edt_odo));
        assertEquals("120.50", text(edit, R.id.edt_cost));
        assertEquals("Front pads", text(edit, R.id.edt_note));
        // A delete tapped offline is not sent, and the next submit still edits.
        ShadowConnectivityManager network = shadowOf(edit.getSystemService(ConnectivityManager.class));
        // Kept so the connection can be restored after the offline tap on delete.
        NetworkInfo online = edit.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);
        click(edit, R.id.btndell);
        network.setActiveNetworkInfo(online);
        ((EditText) edit.findViewById(R.id.edt_cost)).setText("99.00");
        // "Service updated" rather than "Service deleted" shows the offline delete left the screen
        // in edit mode.
        assertEquals("Service updated", submit(edit, R.id.btnsave));
        row = records(next(Brakes.class)).getChildAt(0);
        assertEquals("99.00", text(row, R.id.txtamount));

        row.performClick();
        // The same delete, tapped online, is sent and removes the record.
        assertEquals("Service deleted", submit(next(Battery_history.class), R.id.btndell));
        assertEquals(0, records(next(Brakes.class)).getChildCount());
    }

    @Test
    public void historyOfNoKnownServiceLeadsToMaintenance() {
        // Opened with no service screen before it, Battery_history leads back to Maintenanced,
        // both on back and after a save.
        click(open(Battery_history.class, "MT" + System.nanoTime()), R.id.txt_back);
        started(Maintenanced.class);
        assertEquals("Service added", submit(open(Battery_history.class, "MT" + System.nanoTime()), R.id.btnsave));
        started(Maintenanced.class);
    }

    @Test
    public void vehicleProfileIsSavedWithAPickedPhoto() throws Exception {
        // Reaches the profile through the settings link, the same way the app does.
        click(maintenance(VIN13, "Unit 13 Isuzu FTR", "21012"), R.id.txt_settings);
        Edit_vehicle edit = next(Edit_vehicle.class);
        assertEquals("Unit 13 Isuzu FTR", text(edit, R.id.txt_vname));
        assertEquals("21012", text(edit, R.id.edt_odo));
        assertEquals(VIN13, text(edit, R.id.vin));

        ImageView photo = edit.findViewById(R.id.user_profile);
        Drawable before = photo.getDrawable();
        // Tapping the photo asks for content with ACTION_GET_CONTENT, and the test answers as the
        // picker would.
        photo.performClick();
        ShadowActivity.IntentForResult request = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        // An 8 by 8 PNG in a temp file, returned as the result's data URI.
        File file = File.createTempFile("photo", ".png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file);
        shadowOf(edit).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertNotNull(photo.getDrawable());
        // A new drawable, not the one shown before, proves the picked image was loaded.
        assertNotSame(before, photo.getDrawable());

        assertEquals("Vehicle details updated", submit(edit, R.id.btnsubmit));
        // The server now serves the photo it was sent as the vehicle's image.
        try (InputStream in = new URL("http://api.example/fleet_app/images/vehicle/V1013.png").openStream()) {
            // The served image must match the picked file byte for byte.
            assertArrayEquals(Files.readAllBytes(file.toPath()), in.readAllBytes());
        }
        // Tapping the vehicle name opens the model screen for the same VIN.
        click(edit, R.id.txt_vname);
        assertEquals(VIN13, started(Add_vehiclemodel.class).getStringExtra("vin"));
    }

    @Test
    public void vehicleModelIsChosenAndSaved() {
        click(open(Edit_vehicle.class, VIN13), R.id.txt_vname);
        Intent intent = started(Add_vehiclemodel.class);
        // Built from the intent Edit_vehicle started, so the screen gets the same extras.
        Add_vehiclemodel add = Robolectric.buildActivity(Add_vehiclemodel.class, intent).setup().get();
        Spinner model = choose(add, "2021", "Isuzu");
        assertTrue(items(model).contains("NPR"));
        // "Other" as the model hides the make field, so only the model text is needed.
        select(model, "Other");
        assertEquals(View.GONE, add.findViewById(R.id.edtmake).getVisibility());
        // The nanoTime suffix gives a model name not yet in the list.
        String name = "NPR " + System.nanoTime();
        ((EditText) add.findViewById(R.id.edtmodel)).setText(name);
        assertEquals("Vehicle model saved", submit(add, R.id.btnsubmit));
        // After the save, the screen returns to Edit_vehicle for the same vehicle.
        assertEquals(VIN13, text(next(Edit_vehicle.class), R.id.vin));

        // A second screen from the same intent proves the saved name is now offered for 2021
        // Isuzu.
        add = Robolectric.buildActivity(Add_vehiclemodel.class, intent).setup().get();
        assertTrue(items(choose(add, "2021", "Isuzu")).contains(name));
    }

    @Test
    public void otherNeedsItsTextFields() {
        Add_vehiclemodel add = open(Add_vehiclemodel.class, VIN13);
        Spinner model = choose(add, "2021", "Ford");
        EditText year = add.findViewById(R.id.edtyear);
        EditText make = add.findViewById(R.id.edtmake);
        Dialog last = ShadowDialog.getLatestDialog();

        // With only the model set to "Other", the error lands on the model field alone.
        select(model, "Other");
        assertEquals(View.GONE, make.getVisibility());
        click(add, R.id.btnsubmit);
        assertEquals("Enter the Model", String.valueOf(((EditText) add.findViewById(R.id.edtmodel)).getError()));
        assertNull(make.getError());

        // "Other" as the make shows the make field, while the year field stays hidden until the
        // year is "Other" too.
        select(add.findViewById(R.id.id_spinmake), "Other");
        assertEquals(View.VISIBLE, make.getVisibility());
        assertEquals(View.GONE, year.getVisibility());
        click(add, R.id.btnsubmit);
        assertEquals("Enter the Make", String.valueOf(make.getError()));
        assertNull(year.getError());

        select(add.findViewById(R.id.id_spinyear), "Other");
        assertEquals(View.VISIBLE, year.getVisibility());
        click(add, R.id.btnsubmit);
        assertEquals("Enter the Year", String.valueOf(year.getError()));
        // None of the failed submits opened a dialog.
        assertSame(last, ShadowDialog.getLatestDialog());
    }

    @Test
    public void placeholdersLeaveSubmitOff() {
        Add_vehiclemodel add = open(Add_vehiclemodel.class, VIN13);
        View submit = add.findViewById(R.id.btnsubmit);
        assertFalse(submit.isEnabled());
        select(add.findViewById(R.id.id_spinyear), "2021");
        assertFalse(submit.isEnabled());
        select(add.findViewById(R.id.id_spinmake), "Isuzu");
        assertFalse(submit.isEnabled());
        select(add.findViewById(R.id.id_spinmodel), "NPR");
        assertTrue(submit.isEnabled());
    }

    @Test
    public void vehicleDataChainsYearMakeAndModel() {
        // Nothing in the app starts this screen: it is opened by its name.
        Vehicle_data data = Robolectric.buildActivity(Vehicle_data.class).setup().get();
        Spinner year = data.findViewById(R.id.spin_year);
        Spinner make = data.findViewById(R.id.spi_make);
        Spinner model = data.findViewById(R.id.spi_model);
        // The lists fill after the screen starts, so the test waits for them; entry 0 is the
        // placeholder.
        waitFor(() -> items(year).contains("2021"));
        assertEquals("Select Year", items(year).get(0));
        // Make is disabled until a year is chosen.
        assertFalse(make.isEnabled());
        select(year, "2021");
        // A year alone is enough to fill the model list, before any make is picked.
        waitFor(() -> items(model).contains("Transit"));
        select(make, "Isuzu");
        waitFor(() -> items(model).contains("NPR"));
        // Changing the year reloads the make list: for 2022 it offers Freightliner but not Isuzu.
        select(year, "2022");
        waitFor(() -> items(model).contains("E-350"));
        assertTrue(items(make).contains("Freightliner"));
        assertFalse(items(make).contains("Isuzu"));
    }

    private static Preference pref() {
        return Preference.getInstance(RuntimeEnvironment.getApplication());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> screen(int service) {
        // Entry 0 of each SERVICES row is the screen's class.
        return (Class<? extends Activity>) SERVICES[service][0];
    }

    /** Maintenanced as an admin opens it from a vehicle's sheet on the live map (SimpleAdapter). */
    private static Maintenanced maintenance(String vin, String name, String odometer) {
        // Sets the stored admin view status before the map row is built and tapped.
        pref().putString(Constant.ADMIN_VIEW_STATUS, "0");
        JsonObject json = new JsonObject();
        json.addProperty("vin", vin);
        json.addProperty("model_name", name);
        json.addProperty("odometer", odometer);
        // A plain activity serves as the adapter's context. getView builds row 0 in a new
        // FrameLayout, and tapping its maintenance link starts Maintenanced.
        Activity map = Robolectric.buildActivity(Activity.class).setup().get();
        new SimpleAdapter(map, true, new Gson().fromJson(json, Vehicle_model.class))
                .getView(0, null, new FrameLayout(map)).findViewById(R.id.lin_maintenance).performClick();
        Maintenanced maintenance = next(Maintenanced.class);
        waitForDialogClosed();
        return maintenance;
    }

    /** A screen opened as Maintenanced opens it: the vehicle stored under select_vin and handed on as extras. */
    private static <T extends Activity> T open(Class<T> screen, String vin) {
        // The vehicle is both stored under select_vin and passed as the vin extra, as Maintenanced
        // does.
        pref().putString("select_vin", vin);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("imgurl", "Test van")
                .putExtra("model_name", "Test van").putExtra("odometer", "40000").putExtra("vin", vin);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        waitForDialogClosed();
        return activity;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Taps the button, lets the server answer and gives the message shown. */
    private static String submit(Activity activity, int id) {
        // The wait lets the server's answer arrive before the latest toast is read.
        click(activity, id);
        waitForDialogClosed();
        return ShadowToast.getTextOfLatestToast();
    }

    private static void pick(Activity form, int month, int reminder) {
        ((Spinner) form.findViewById(R.id.id_spinday)).setSelection(month, false);
        ((Spinner) form.findViewById(R.id.id_spinreminder)).setSelection(reminder, false);
    }

    /**
     * No wait here, since these checks fail before any request is sent. The toast reset makes a
     * save with no toast return null.
     */
    private static String save(Activity form, int month, int reminder) {
        pick(form, month, reminder);
        ShadowToast.reset();
        click(form, R.id.btnlogin);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Picks the entry as a person does and lets the screen act on it. */
    private static void select(Spinner spinner, String entry) {
        // Matches by display text; the assertion message names an entry that is missing.
        int position = items(spinner).indexOf(entry);
        assertTrue(entry, position >= 0);
        spinner.setSelection(position, false);
        // Waits so the screen's reaction, such as loading the next list, is done.
        waitForDialogClosed();
    }

    /** Picks year and make on Add_vehiclemodel; gives the model spinner. */
    private static Spinner choose(Add_vehiclemodel add, String year, String make) {
        // Lets the first year list load before a year is picked.
        waitForDialogClosed();
        select(add.findViewById(R.id.id_spinyear), year);
        select(add.findViewById(R.id.id_spinmake), make);
        return add.findViewById(R.id.id_spinmodel);
    }

    private static List<String> items(Spinner spinner) {
        List<String> items = new ArrayList<>();
        // A spinner with no adapter yields an empty list.
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
            items.add(String.valueOf(spinner.getAdapter().getItem(i)));
        }
        return items;
    }

    private static LinearLayout records(Activity screen) {
        // Waits for the records to load before the rows container is returned.
        waitForDialogClosed();
        return screen.findViewById(R.id.linhistoryval);
    }
}
