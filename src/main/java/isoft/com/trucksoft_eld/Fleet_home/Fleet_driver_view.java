/*
 * Shows a driver's details taken from a JSON list stored in preferences under fleet_driver.
 * onCreate binds the text views, parses the list with Gson and fills each view with ": value", or
 * with a bare ":" when the value is absent. The online status is shown in red as Offline for "0"
 * and in green as Online otherwise. The back label closes the screen, and getAddressFromLocation
 * turns coordinates into address text with the platform Geocoder.
 */
package isoft.com.trucksoft_eld.Fleet_home;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import isoft.com.trucksoft_eld.Eld_font.Font_manager;
import isoft.com.trucksoft_eld.Eld_model.Driverhome_model;
import isoft.com.trucksoft_eld.Multiused.Preference;
import isoft.com.trucksoft_eld.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Fleet_driver_view extends Activity{
    private Context context;
    Font_manager font_manager;
    private TextView txtkey, txtback;
    private TextView txtlicense;
    private TextView txtphone;
    private TextView txtstate;
    private TextView txtvin;
    private TextView txtlvin;
    private TextView txtstatus;
    private TextView txtvname;
    /**
     * Result of the latest getAddressFromLocation call; reset to empty at the start of each call.
     */
    private String straddress="";
    Preference pref;
    TextView txtname;
    TextView txtemail;
    /**
     * Entries parsed from the stored JSON; each one is written into the same views.
     */
    private List<Driverhome_model> contactList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_driver);
        context=this;
        pref= Preference.getInstance(context);

        txtname = findViewById(R.id.txt_name);
        txtemail = findViewById(R.id.txt_email);
        txtvin = findViewById(R.id.txt_vin);
        txtstate = findViewById(R.id.txt_state);
        txtphone = findViewById(R.id.txt_phone);
        txtlicense = findViewById(R.id.txt_license);
        txtlvin = findViewById(R.id.txt_lvin);
        txtstatus = findViewById(R.id.txt_status);
        txtkey = findViewById(R.id.txt_zkey);
        txtvname = findViewById(R.id.txt_vname);
        txtback = findViewById(R.id.txtback);
        txtback.setTypeface(font_manager.get_icons("fonts/ionicons.ttf", context));

        // This empty list is replaced by the parse result just below.
        contactList = new ArrayList<Driverhome_model>();
        Gson gson = new Gson();
        String jsonrecorder =pref.getString("fleet_driver");
        // The TypeToken carries the generic List type, which a plain class literal cannot; a null
        // stored string makes Gson return null, and the check below handles that.
        contactList = gson.fromJson(jsonrecorder, new TypeToken<List<Driverhome_model>>() {
        }.getType());
        if(contactList!=null && contactList.size()>0) {
            // Each entry writes to the same views, so with several entries the last one's values
            // are the ones left on screen.
            for (int i = 0; i < contactList.size(); i++) {
                Driverhome_model mDriverhome_model = contactList.get(i);
                String cname = mDriverhome_model.getCname();
                if (cname != null && cname.length() > 0 && !cname.contentEquals("null")) {
                    txtname.setText(": " + mDriverhome_model.getCname());
                } else {
                    txtname.setText(":");
                }
                // Joining with an empty string turns a null field into the text null, which the
                // following check treats as absent, so it shows a bare colon.
                String email = "" + mDriverhome_model.getEmail();
                if (email != null && email.length() > 0 && !email.contentEquals("null")) {
                    txtemail.setText(": " + mDriverhome_model.getEmail());
                } else {
                    txtemail.setText(":");
                }
                String vin = "" + mDriverhome_model.getVin();
                if (vin != null && vin.length() > 0 && !vin.contentEquals("null")) {
                    txtvin.setText(": " + mDriverhome_model.getVin());
                } else {
                    txtvin.setText(":");
                }
                String state = "" + mDriverhome_model.getState();
                if (state != null && state.length() > 0 && !state.contentEquals("null")) {
                    txtstate.setText(": " + mDriverhome_model.getState());
                } else {
                    txtstate.setText(":");
                }
                String phone = "" + mDriverhome_model.getPhone();
                if (phone != null && phone.length() > 0 && !phone.contentEquals("null")) {
                    txtphone.setText(": " + mDriverhome_model.getPhone());
                } else {
                    txtphone.setText(":");
                }
                String license = "" + mDriverhome_model.getLicense();
                if (license != null && license.length() > 0 && !license.contentEquals("null")) {
                    txtlicense.setText(": " + mDriverhome_model.getLicense());
                } else {
                    txtlicense.setText(":");
                }
                String lastvech = "" + mDriverhome_model.getLastvech();
                if (lastvech != null && lastvech.length() > 0 && !lastvech.contentEquals("null")) {
                    txtlvin.setText(": " + mDriverhome_model.getLastvech());
                } else {
                    txtlvin.setText(":");
                }
                String online = "" + mDriverhome_model.getOnline();
                // Only the exact text 0 counts as offline; any other value, including a null read
                // as the text null, shows Online.
                if (online.contentEquals("0")) {
                    // On API 23 and up the color comes through ContextCompat; below that the older
                    // Resources.getColor call is used.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        txtstatus.setTextColor(ContextCompat.getColor(context, R.color.red));
                    } else {
                        txtstatus.setTextColor(getResources().getColor(R.color.red));
                    }
                    txtstatus.setText("  Offline");

                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        txtstatus.setTextColor(ContextCompat.getColor(context, R.color.green));
                    } else {
                        txtstatus.setTextColor(getResources().getColor(R.color.green));
                    }
                    txtstatus.setText("  Online");
                }
                String keyval = "" + mDriverhome_model.getDkey();
                if (keyval != null && keyval.length() > 0 && !keyval.contentEquals("null")) {
                    txtkey.setText(": " + mDriverhome_model.getDkey());
                } else {
                    txtkey.setText(":");
                }

                String vechname = "" + mDriverhome_model.getVechname();
                if (vechname != null && vechname.length() > 0 && !vechname.contentEquals("null")) {
                    txtvname.setText(": " + mDriverhome_model.getVechname());
                } else {
                    txtvname.setText(":");
                }
            }
        }
        txtback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * Asks the Geocoder for at most one address at the given point and returns its first address
     * line plus a newline, or the fallback of locality, postal code and country on separate lines.
     * A result with locality and country but no postal code gives the locality, an empty line,
     * then the country.
     */
    public String getAddressFromLocation(final double latitude, final double longitude) {
        straddress = "";
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        try {
            // Runs on the calling thread and can throw IOException when the platform's geocoding
            // backend cannot be reached.
            List<Address> addressList = geocoder.getFromLocation(latitude, longitude, 1);
            if (addressList != null && addressList.size() > 0) {
                Address address = addressList.get(0);
                StringBuilder sb = new StringBuilder();
                // A first line whose text is exactly null counts as empty here too and triggers
                // the fallback.
                if (address.getAddressLine(0) != null && address.getAddressLine(0).length() > 0 && !address.getAddressLine(0).contentEquals("null")) {
                    sb.append(address.getAddressLine(0)).append("\n");
                } else {
                    // If the full address line is empty, locality, postal code and country are
                    // joined instead. A missing part is left empty.
                    sb.append(address.getLocality() != null ? address.getLocality() : "").append("\n");
                    sb.append(address.getPostalCode() != null ? address.getPostalCode() : "").append("\n");
                    sb.append(address.getCountryName() != null ? address.getCountryName() : "");
                }
                straddress = sb.toString();
            }
        } catch (IOException e) {
        }
        // Empty when no address came back or the lookup threw IOException.
        return straddress;
    }
}
