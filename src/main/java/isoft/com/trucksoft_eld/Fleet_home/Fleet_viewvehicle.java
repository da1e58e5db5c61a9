/*
 * Shows one vehicle's details on a single screen, taken from the JSON list stored under
 * "fleet_vehicle" by Fleet_vehicle. onCreate parses that list with Gson and fills the text fields
 * from each entry in turn, so if the list holds several vehicles, the last one's values stay on
 * screen. For each entry, the position is turned into an address by getAddressFromLocation, which
 * writes the shared field straddress that the fill code then reads. Fields whose value is missing
 * or the text "null" are left blank. The back label closes the screen.
 */
package isoft.com.trucksoft_eld.Fleet_home;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import isoft.com.trucksoft_eld.Eld_font.Font_manager;
import isoft.com.trucksoft_eld.Eld_mapnew.Vehicle_model;
import isoft.com.trucksoft_eld.Multiused.Preference;
import isoft.com.trucksoft_eld.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Fleet_viewvehicle extends Activity {

    private Context context;
    private TextView txtaddress;
    Font_manager font_manager;
    /**
     * Written by getAddressFromLocation and read in onCreate right after the lookup, so the two
     * must run in that order.
     */
    private String straddress = "";
    private TextView txtbatry;
    private TextView txtfuellevel;
    private TextView txtodometer;
    private TextView txtzkey;
    private TextView txtdevicekey;
    private TextView txtzubstatus;
    private TextView txtvin;
    private TextView txtback;
    TextView txtname;
    TextView txtstatus;
    private List<Vehicle_model> contactList;
    Preference pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_vehicle);
        context = this;
        pref = Preference.getInstance(context);
        txtname = (TextView) findViewById(R.id.txt_name);
        txtstatus = (TextView) findViewById(R.id.txt_status);
        txtvin = (TextView) findViewById(R.id.txt_vin);
        txtaddress = (TextView) findViewById(R.id.txt_address);
        txtbatry = (TextView) findViewById(R.id.txt_batry);
        txtfuellevel = (TextView) findViewById(R.id.txt_fuellevel);
        txtodometer = (TextView) findViewById(R.id.txt_odpmeter);
        txtzkey = (TextView) findViewById(R.id.txt_zkey);
        txtdevicekey = (TextView) findViewById(R.id.txt_vkey);
        txtzubstatus = (TextView) findViewById(R.id.txt_zstztus);
        txtback = (TextView) findViewById(R.id.txtback);
        // The back label uses the icon font, so its text draws as an icon glyph.
        txtback.setTypeface(Font_manager.get_icons("fonts/ionicons.ttf", context));

        contactList = new ArrayList<>();
        Gson gson = new Gson();
        String cmList = pref.getString("fleet_vehicle");
        // The TypeToken keeps the element type, so each entry comes back as a Vehicle_model. If
        // nothing is stored, fromJson can return null, and the size check below covers that.
        contactList = gson.fromJson(cmList, new TypeToken<List<Vehicle_model>>() {
        }.getType());


        if (contactList != null && contactList.size() > 0) {
            for (int i = 0; i < contactList.size(); i++) {
                Vehicle_model vehicle = contactList.get(i);
                // The lookup runs on the calling thread and fills straddress, which is used further
                // down. A vehicle with no recorded position has no address.
                String lat = "" + vehicle.getLatitude();
                String lng = "" + vehicle.getLongitude();
                // Cleared for each vehicle, so a skipped lookup does not show the previous entry's
                // address.
                straddress = "";
                if (lat.length() > 0 && !lat.contentEquals("null") && lng.length() > 0 && !lng.contentEquals("null")) {
                    getAddressFromLocation(Double.parseDouble(lat), Double.parseDouble(lng));
                }
                String vname = vehicle.getmodel_name();
                if (vname != null && vname.length() > 0 && !vname.contentEquals("null")) {
                    txtname.setText("" + vehicle.getmodel_name());
                } else {
                    txtname.setText("");
                }
                String status = "" + vehicle.getstatus();
                if (status != null && status.length() > 0 && !status.contentEquals("null")) {
                    txtstatus.setText("" + vehicle.getstatus());
                } else {
                    txtstatus.setText("");
                }
                String vin = "" + vehicle.getvin();
                if (vin != null && vin.length() > 0 && !vin.contentEquals("null")) {
                    txtvin.setText("" + vehicle.getvin());
                } else {
                    txtvin.setText("");
                }
                if (straddress != null && straddress.length() > 0 && !straddress.contentEquals("null")) {
                    txtaddress.setText("" + straddress);
                } else {
                    txtaddress.setText("");
                }
                String battery = "" + vehicle.getBattery();
                if (battery != null && battery.length() > 0 && !battery.contentEquals("null")) {
                    // The battery value is shown with " volts." appended, and the fuel value below
                    // with " F".
                    txtbatry.setText("" + vehicle.getBattery() + " volts.");
                } else {
                    txtbatry.setText("");
                }
                String fuellev = "" + vehicle.getFuel();
                if (fuellev != null && fuellev.length() > 0 && !fuellev.contentEquals("null")) {
                    txtfuellevel.setText("" + vehicle.getFuel() + " F");
                } else {
                    txtfuellevel.setText("");
                }
                String odometer = "" + vehicle.getOdometer();
                if (odometer != null && odometer.length() > 0 && !odometer.contentEquals("null")) {
                    txtodometer.setText("" + vehicle.getOdometer());
                } else {
                    txtodometer.setText("");
                }
                String zkey = "" + vehicle.getKey();
                if (zkey != null && zkey.length() > 0 && !zkey.contentEquals("null")) {
                    txtzkey.setText("" + vehicle.getKey());
                } else {
                    txtzkey.setText("");
                }
                String devicekey = "" + vehicle.getD_key();
                if (devicekey != null && devicekey.length() > 0 && !devicekey.contentEquals("null")) {
                    txtdevicekey.setText("" + vehicle.getD_key());
                } else {
                    txtdevicekey.setText("");
                }
                String resstus = "" + vehicle.getstatus();
                if (resstus != null && resstus.length() > 0 && !resstus.contentEquals("null")) {
                    // A status of "stale" gives a red "unplugged". Any other non-empty status,
                    // such as "active", gives a green "plugged". The same status value also fills
                    // txtstatus above.
                    if (resstus.contentEquals("stale")) {
                        txtzubstatus.setTextColor(getResources().getColor(R.color.red));
                    } else {
                        txtzubstatus.setTextColor(getResources().getColor(R.color.green));
                    }
                    if (resstus.contentEquals("stale")) {
                        txtzubstatus.setText("unplugged");
                    } else {
                        txtzubstatus.setText("plugged");
                    }
                } else {
                    txtzubstatus.setText("");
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
     * Asks the platform Geocoder for at most one address at the given point. The result goes into
     * straddress and is also returned. It returns an empty string when there is no match or the
     * lookup throws IOException, for example with no network or geocoding service.
     */
    public String getAddressFromLocation(double latitude, double longitude) {
        straddress = "";
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses != null && addresses.size() > 0) {
                Address address = addresses.get(0);
                StringBuilder sb = new StringBuilder();
                // The first address line is preferred. Otherwise locality, postal code and country
                // go on separate lines, and a missing part is left empty.
                if (address.getAddressLine(0) != null && address.getAddressLine(0).length() > 0 && !address.getAddressLine(0).contentEquals("null")) {
                    sb.append(address.getAddressLine(0)).append("\n");
                } else {
                    sb.append(address.getLocality() != null ? address.getLocality() : "").append("\n");
                    sb.append(address.getPostalCode() != null ? address.getPostalCode() : "").append("\n");
                    sb.append(address.getCountryName() != null ? address.getCountryName() : "");
                }
                // The text keeps the trailing newline added after the address line, and txtaddress
                // shows it as is.
                straddress = sb.toString();
            }
        } catch (IOException e) {
        }
        return straddress;
    }
}
