/*
 * Shows one fleet user's details, read back from the "fleet_user" preference. Users_adap fills
 * that preference with a one-element JSON list just before starting this activity. onCreate
 * deserializes the list with Gson and writes each field into its view with a " : " prefix. The
 * back icon finishes the activity.
 */
package isoft.com.trucksoft_eld.Fleet_home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import isoft.com.trucksoft_eld.Eld_font.Font_manager;
import isoft.com.trucksoft_eld.Eld_mapnew.Users_model;
import isoft.com.trucksoft_eld.Multiused.Preference;
import isoft.com.trucksoft_eld.R;

import java.util.ArrayList;
import java.util.List;

public class View_user extends Activity{
    TextView txtcompanyname,txtemail,txtphone,txtstate,txtspeedlimit,txtdevices;
    Font_manager font_manager;
    List<Users_model> contactList;
    Preference pref;
    private Context context;
    private TextView txtback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_user);
        context = this;
        font_manager = new Font_manager();
        contactList = new ArrayList<>();
        pref = Preference.getInstance(context);
        txtcompanyname = (TextView) findViewById(R.id.txt_name);
        txtemail = (TextView) findViewById(R.id.txt_email);
        txtphone = (TextView) findViewById(R.id.txt_phone);
        txtstate = (TextView) findViewById(R.id.txt_state);
        txtspeedlimit = (TextView) findViewById(R.id.txt_limit);

        txtback = (TextView) findViewById(R.id.txtback);
        txtback.setTypeface(font_manager.get_icons("fonts/ionicons.ttf",context));
        txtdevices = (TextView) findViewById(R.id.txt_devices);
        // If the preference held several users, each loop pass overwrites the views and the last
        // user stays shown. An empty list leaves the layout's own text.
        contactList = new Gson().fromJson(pref.getString("fleet_user"),new TypeToken<List<Users_model>>() {
        }.getType());
        for (int i = 0; i < contactList.size(); i++) {
            Users_model users_model = contactList.get(i);
            txtcompanyname.setText(" : "+users_model.getCname());
            txtemail.setText(" : "+users_model.getEmail());
            txtphone.setText(" : "+users_model.getPhone());
            txtstate.setText(" : "+users_model.getState());
            // Here the speed limit gets a " mph" suffix; the adapter row shows the same value
            // without one.
            txtspeedlimit.setText(" : "+users_model.getSpeed_mil()+" mph");
            txtdevices.setText(" : "+users_model.getActivevehice());
        }
        txtback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
