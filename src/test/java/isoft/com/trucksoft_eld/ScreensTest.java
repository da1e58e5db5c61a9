/*
 * Opens each fleet and maintenance screen with nothing stored beforehand and checks that a view
 * from its layout can be found. A screen that throws while being built, or inflates another
 * layout, fails under its own name. Screens get an intent with no extras unless one is passed in.
 * The tests add only the stored value or extras a screen reads while it opens.
 */
package isoft.com.trucksoft_eld;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import isoft.com.trucksoft_eld.Eld_activity.Add_vehiclemodel;
import isoft.com.trucksoft_eld.Eld_activity.Battery_history;
import isoft.com.trucksoft_eld.Eld_activity.Battery_replacement;
import isoft.com.trucksoft_eld.Eld_activity.Brakes;
import isoft.com.trucksoft_eld.Eld_activity.Edit_vehicle;
import isoft.com.trucksoft_eld.Eld_activity.Fuel_filter_replace;
import isoft.com.trucksoft_eld.Eld_activity.Maintenanced;
import isoft.com.trucksoft_eld.Eld_activity.Oil_change;
import isoft.com.trucksoft_eld.Eld_activity.Tire_replacement;
import isoft.com.trucksoft_eld.Eld_activity.Tire_rotation;
import isoft.com.trucksoft_eld.Eld_activity.Vehicle_data;
import isoft.com.trucksoft_eld.Eld_mapnew.Subvehicle_detail;
import isoft.com.trucksoft_eld.Fleet_home.Fleet_Driver_details;
import isoft.com.trucksoft_eld.Fleet_home.Fleet_driver_view;
import isoft.com.trucksoft_eld.Fleet_home.Fleet_viewvehicle;
import isoft.com.trucksoft_eld.Fleet_home.Tripview_map;
import isoft.com.trucksoft_eld.Fleet_home.View_user;
import isoft.com.trucksoft_eld.Multiused.Preference;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Every screen opens with empty preferences and shows a view its code looks up (the sign-in screen and the
 * home's fragments: StartTest).
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * The plain case: an intent aimed at the screen itself, carrying no extras.
     */
    private static void opens(Class<? extends Activity> screen, int viewId) {
        opens(screen, new Intent(RuntimeEnvironment.getApplication(), screen), viewId);
    }

    private static void opens(Class<? extends Activity> screen, Intent intent, int viewId) {
        // setup() takes the activity through create, start, resume and visible, so code in any of
        // those steps runs before the check; the simple name labels a failure.
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        assertNotNull(screen.getSimpleName(), activity.findViewById(viewId));
    }

    @Test
    public void fleetScreensOpen() {
        opens(Fleet_Driver_details.class, R.id.recycler_user);
        opens(Fleet_driver_view.class, R.id.txt_name);
        opens(Fleet_viewvehicle.class, R.id.txt_name);
        // View_user reads a JSON list of users; the users list stores one before opening it.
        Preference.getInstance(RuntimeEnvironment.getApplication()).putString("fleet_user", "[]");
        opens(View_user.class, R.id.txt_name);
        // The trip history hands the trip map its totals and the chosen trip's key.
        Bundle trips = new Bundle();
        // A single trip key, "0"; Tripview_map reads this list under "ARRAYLIST" from the "BUNDLE"
        // extra, beside the three totals passed as text.
        trips.putSerializable("ARRAYLIST", new ArrayList<>(Collections.singletonList("0")));
        opens(Tripview_map.class, new Intent(RuntimeEnvironment.getApplication(), Tripview_map.class).putExtra("distance", "0")
                .putExtra("time", "0").putExtra("fuel", "0").putExtra("BUNDLE", trips), R.id.map);
        opens(Subvehicle_detail.class, R.id.edt_search);
    }

    @Test
    public void maintenanceScreensOpen() {
        // Several maintenance screens are checked through the same id_spinday view, so the id
        // alone does not tell those screens apart; the class built does.
        opens(Maintenanced.class, R.id.txt_modelname);
        opens(Battery_replacement.class, R.id.linmonth);
        opens(Oil_change.class, R.id.id_spinday);
        opens(Brakes.class, R.id.id_spinday);
        opens(Tire_rotation.class, R.id.id_spinday);
        opens(Tire_replacement.class, R.id.id_spinday);
        opens(Fuel_filter_replace.class, R.id.id_spinday);
        opens(Battery_history.class, R.id.edt_odo);
        opens(Edit_vehicle.class, R.id.btnsubmit);
        opens(Add_vehiclemodel.class, R.id.id_spinyear);
        opens(Vehicle_data.class, R.id.spin_year);
    }
}
