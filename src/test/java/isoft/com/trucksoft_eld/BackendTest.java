/*
 * Robolectric tests that drive fleet screens against the backend: one checks that a user row's
 * thumbnail is an image Picasso loaded, the other that a save the server rejects shows an "Update
 * Failed" toast.
 */
package isoft.com.trucksoft_eld;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import isoft.com.trucksoft_eld.Eld_activity.Edit_vehicle;
import isoft.com.trucksoft_eld.Fleet_home.FleethomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The stand-in backend as the app reaches it through the hosts setting: an image load and a refused save. */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {

    @Test
    public void userRowShowsTheImageTheServerSends() {
        FleethomeActivity home = TestUtil.home(R.id.menu_user);
        // The list fills after the server replies, so the test waits for both the view and its
        // first row.
        TestUtil.waitFor(() -> home.findViewById(R.id.recycler_user) != null
                && ((RecyclerView) home.findViewById(R.id.recycler_user)).getChildCount() > 0);
        RecyclerView users = home.findViewById(R.id.recycler_user);
        ImageView image = users.getChildAt(0).findViewById(R.id.thumbnail);
        // Picasso shows what it fetched in its own drawable; a failed fetch shows the dkp resource.
        TestUtil.waitFor(() -> image.getDrawable() != null);
        // Comparing the simple class name checks Picasso's drawable type without importing it.
        assertEquals("PicassoDrawable", image.getDrawable().getClass().getSimpleName());
    }

    @Test
    public void saveTheServerRefusesShowsUpdateFailed() {
        // The VIN is one the server does not know, so submitting the form is refused.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Edit_vehicle.class)
                .putExtra("model_name", "Ghost").putExtra("odometer", "10").putExtra("vin", "NO-SUCH-VIN");
        Edit_vehicle edit = Robolectric.buildActivity(Edit_vehicle.class, intent).setup().get();
        edit.findViewById(R.id.btnsubmit).performClick();
        // The toast comes after the network reply, so wait for it before reading.
        TestUtil.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Update Failed", ShadowToast.getTextOfLatestToast());
    }
}
