/*
 * Drives the sign-in screen through a granted sign-in, a refused one and missing fields. It checks
 * how the login and password-change requests carry the password, then walks the fleet home's menu
 * through each screen. Replies come back on the main looper, so the tests wait with
 * TestUtil.waitFor before reading what a reply changed.
 */
package isoft.com.trucksoft_eld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import isoft.com.trucksoft_eld.Eld_Api.Vehilcle_get;
import isoft.com.trucksoft_eld.Fleet_home.BackupFleet_livemap;
import isoft.com.trucksoft_eld.Fleet_home.Fleet_alert;
import isoft.com.trucksoft_eld.Fleet_home.Fleet_livemap_new;
import isoft.com.trucksoft_eld.Fleet_home.FleetServiceGenerator;
import isoft.com.trucksoft_eld.Fleet_home.Fleet_login;
import isoft.com.trucksoft_eld.Fleet_home.Fleet_triphistory;
import isoft.com.trucksoft_eld.Fleet_home.Fleet_user;
import isoft.com.trucksoft_eld.Fleet_home.Fleet_vehicle;
import isoft.com.trucksoft_eld.Fleet_home.FleethomeActivity;
import isoft.com.trucksoft_eld.Multiused.Preference;

import okhttp3.Request;
import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The start: the sign-in screen and the fleet home's menu. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Each call builds a fresh sign-in screen, types both fields and taps the button; waiting for
     * any reply is left to the caller.
     */
    private static Fleet_login signIn(String user, String password) {
        Fleet_login login = Robolectric.buildActivity(Fleet_login.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_user)).setText(user);
        ((EditText) login.findViewById(R.id.edt_password)).setText(password);
        login.findViewById(R.id.btnlogin).performClick();
        return login;
    }

    @Test
    public void signInStoresTheCompanyAndOpensTheHome() {
        Fleet_login login = signIn("fleetadmin", "Fleet@123");
        // The screen finishes itself once the reply is handled, which is the sign that the home
        // was started and the preferences written.
        TestUtil.waitFor(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(FleethomeActivity.class.getName(), next.getComponent().getClassName());
        Preference pref = Preference.getInstance(login);
        // Both values come from the reply's entry (Login_detail) and are what the other screens
        // read back from Preference.
        assertEquals("FLT100", pref.getString("company_code"));
        assertEquals("0", pref.getString("admin_view_status"));
    }

    @Test
    public void passwordsTravelEncryptedAndOutsideTheAddress() throws Exception {
        Vehilcle_get api = FleetServiceGenerator.createService(Vehilcle_get.class, RuntimeEnvironment.getApplication());
        Request login = api.getlogindetail("fleetadmin", "Fleet@123", "", "", "", "1.0", "1", "phone").request();
        // The address carries no query string, so the password is not in the URL; it travels in
        // the form body, where URL encoding turns "@" into "%40".
        assertTrue(login.isHttps());
        assertNull(login.url().query());
        Buffer body = new Buffer();
        login.body().writeTo(body);
        assertTrue(body.readUtf8().contains("password=Fleet%40123"));
        assertNull(api.savepassword("Fleet@123", "New@1234", "New@1234", "1", "FLT100").request().url().query());
    }

    @Test
    public void refusedOrEmptySignInStaysWithItsMessage() {
        Fleet_login login = signIn("fleetadmin", "wrong");
        TestUtil.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid user name or password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        // A refused sign-in writes nothing, so the key still reads as Preference's default "".
        assertEquals("", Preference.getInstance(login).getString("company_code"));

        // These cases are caught on the screen before any request: an empty user name, or a
        // password of one space, sets an error on its own field and leaves the screen open.
        login = signIn("", "Fleet@123");
        assertEquals("Enter the User name", ((EditText) login.findViewById(R.id.edt_user)).getError().toString());
        login = signIn("fleetadmin", " ");
        assertEquals("Enter the Password", ((EditText) login.findViewById(R.id.edt_password)).getError().toString());
        assertFalse(login.isFinishing());
    }

    @Test
    public void homeMenuSwitchesEachScreenIn() {
        FleethomeActivity home = Robolectric.buildActivity(FleethomeActivity.class).setup().get();
        // The live map fragment is what the home shows first, before any menu pick.
        assertTrue(shown(home) instanceof Fleet_livemap_new);
        int[] items = {R.id.menu_backupmap, R.id.menu_vehicle, R.id.menu_user, R.id.menu_triphistory,
                R.id.menu_alert, R.id.menu_livemap};
        Class<?>[] screens = {BackupFleet_livemap.class, Fleet_vehicle.class, Fleet_user.class,
                Fleet_triphistory.class, Fleet_alert.class, Fleet_livemap_new.class};
        // The backup map and the live map both have titles starting "Live Map", so the title check
        // alone cannot tell them apart; the fragment class check does.
        String[] titles = {"Live Map", "Vehicle", "User", "Trip History", "Alerts", "Live Map"};
        int[] views = {R.id.map, R.id.recycler_vvehicle, R.id.recycler_user, R.id.recy_list, R.id.recycler_alert, R.id.map};
        for (int i = 0; i < items.length; i++) {
            assertTrue(shadowOf(home).clickMenuItem(items[i]));
            // Idling lets the fragment transaction queued by the menu click be carried out before
            // the frame is read.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(screens[i], shown(home).getClass());
            assertNotNull(shown(home).getView().findViewById(views[i]));
            assertTrue(home.getTitle().toString(), home.getTitle().toString().startsWith(titles[i]));
        }
    }

    private static Fragment shown(FleethomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }
}
