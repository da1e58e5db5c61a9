/*
 * Hosts the fleet screens in one container: onCreate shows the live map, and each options-menu
 * pick builds a fresh fragment and swaps it in through showFragment, replacing whatever was shown
 * before.
 */
package isoft.com.trucksoft_eld.Fleet_home;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import isoft.com.trucksoft_eld.R;

/**
 * The fleet home: shows the live map first; the options menu switches the container to the other
 * fleet screens. The fragments set the title themselves.
 */
public class FleethomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fleethome);
        // Only on a first start; after recreation the fragment manager restores the shown fragment
        // itself, and adding one here would replace the user's current screen with a new live map.
        if (savedInstanceState == null) {
            showFragment(new Fleet_livemap_new());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.fleethome_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_livemap) {
            showFragment(new Fleet_livemap_new());
        } else if (id == R.id.menu_backupmap) {
            showFragment(new BackupFleet_livemap());
        } else if (id == R.id.menu_vehicle) {
            showFragment(new Fleet_vehicle());
        } else if (id == R.id.menu_user) {
            showFragment(new Fleet_user());
        } else if (id == R.id.menu_triphistory) {
            showFragment(new Fleet_triphistory());
        } else if (id == R.id.menu_alert) {
            showFragment(new Fleet_alert());
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * No back-stack entry is added, so Back leaves the activity instead of returning to the
     * previous fleet screen.
     */
    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();
    }
}
