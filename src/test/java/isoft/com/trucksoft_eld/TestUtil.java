package isoft.com.trucksoft_eld;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import isoft.com.trucksoft_eld.Fleet_home.FleethomeActivity;
import isoft.com.trucksoft_eld.Multiused.Preference;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Test helper: the app's replies arrive on network threads and are posted back to the main looper. */
public final class TestUtil {
    private TestUtil() {
    }

    /**
     * Runs the main looper until the condition holds, for at most 20 seconds. The app's clock moves on with real
     * time, so delayed work (Picasso's batches on its own looper, polling) runs as on a device.
     */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 20 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the replies arrive until the latest dialog (a request's progress dialog) has closed. */
    public static void waitForDialogClosed() {
        waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Stores company FLT100 as sign-in does. */
    public static void storeCompany() {
        Preference.getInstance(RuntimeEnvironment.getApplication()).putString("company_code", "FLT100");
    }

    /** The fleet home of company FLT100 (what sign-in stores) with one screen picked from its menu. */
    public static FleethomeActivity home(int menuItem) {
        storeCompany();
        FleethomeActivity home = Robolectric.buildActivity(FleethomeActivity.class).setup().get();
        waitForLastVehicle(home);
        shadowOf(home).clickMenuItem(menuItem);
        return home;
    }

    /** Waits until the live map has drawn its last page (the camera on the last vehicle). */
    public static void waitForLastVehicle(FragmentActivity home) {
        GoogleMap map = map(home);
        waitFor(() -> map.getCameraPosition().target.latitude == 37.79260);
    }

    /** The intent of the screen started next, which must be the given one. */
    public static Intent started(Class<? extends Activity> screen) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The screen started next, which must be the given one, built and set up. */
    public static <T extends Activity> T next(Class<T> screen) {
        return Robolectric.buildActivity(screen, started(screen)).setup().get();
    }

    /** The GoogleMap of the map fragment shown in the home's frame, once it is handed over. */
    public static GoogleMap map(FragmentActivity home) {
        SupportMapFragment fragment = (SupportMapFragment) home.getSupportFragmentManager()
                .findFragmentById(R.id.frame_container).getChildFragmentManager().findFragmentById(R.id.map);
        GoogleMap[] map = new GoogleMap[1];
        fragment.getMapAsync(m -> map[0] = m);
        waitFor(() -> map[0] != null);
        return map[0];
    }

    /** The text of the TextView with this id in the activity's window. */
    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The text of the TextView with this id under the view. */
    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
