/*
 * Shows a vehicle's tire rotation schedule screen: it either collects a first rotation setup
 * (month, reminder period, odometer) or lists past rotation records, depending on a status string
 * kept in Preference. onCreate resolves the vehicle name, VIN and odometer from the launching
 * Intent, falls back to the stored VIN, then starts getfullhistory, whose async callback adds one
 * row per record to linresult through addview. The save button checks both spinners before
 * savedata posts the schedule with the older Retrofit RestAdapter and returns to Maintenanced when
 * a status "1" element comes back. The mark button and each history row open Battery_history with
 * type "Tire_rotation", and rows also pass "edit" plus that record's values. Both network calls
 * store their ProgressDialog in the shared dialog field, so it always refers to the one created
 * last.
 */
package isoft.com.trucksoft_eld.Eld_activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import isoft.com.trucksoft_eld.Eld_Api.Vehilcle_get;
import isoft.com.trucksoft_eld.Eld_font.Font_manager;
import isoft.com.trucksoft_eld.Fleet_home.FleetServiceGenerator;
import isoft.com.trucksoft_eld.Multiused.Battery_Api;
import isoft.com.trucksoft_eld.Multiused.Constant;
import isoft.com.trucksoft_eld.Multiused.OnlineCheck;
import isoft.com.trucksoft_eld.Multiused.Preference;
import isoft.com.trucksoft_eld.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.RestAdapter;
import retrofit.RetrofitError;

import retrofit2.Call;

public class Tire_rotation extends AppCompatActivity {
    private Context context;
    private Font_manager font_manager;
    private Intent intent;
    private TextView txtback, txtprofile;
    /**
     * Filled from Intent extras in onCreate; strvin may instead come from the "select_vin"
     * preference, and strodometer is forwarded unchanged to Battery_history.
     */
    private String strvehicle, strvin, strodometer;
    private EditText txtodometer;
    private Spinner spinMonth, spinRemainder;
    /**
     * Display labels of the chosen spinner items, set only when save is clicked, so they are still
     * null when the spinners are first set up.
     */
    private String strMonth, strRemainder;
    Preference pref;
    /**
     * Indexed by spinner position, so each list needs at least as many entries as its spinner has
     * items or get throws IndexOutOfBoundsException.
     */
    private ArrayList<String> addarray;
    private ArrayList<String> addrmarray;
    /**
     * Values looked up from addarray and addrmarray at the selected positions and sent beside the
     * labels in savedata.
     */
    private String monthval, remainderval;
    private Button btnsave;
    /**
     * Sent as the service type in savedata; getfullhistory and the Battery_history extras use the
     * same literal text instead of this field.
     */
    String type = "Tire_rotation";
    private TextView txtvehicle;
    Vehilcle_get api;
    ProgressDialog dialog;
    /**
     * Holds the HTTP code of the last history response, which decides whether its body is parsed.
     */
    private int mStatusCode;
    TextView txtlastservice, txtdue, title;
    /**
     * Overwritten in onCreate from Constant.TIRE_ROTATIONT_STATUS; it selects which set of views
     * is shown.
     */
    String status = "0";
    LinearLayout linmark, linmonth, linresult, linremind, linodo;
    Button btnmark;
    RelativeLayout relsave;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.battery_replace);
        context = this;
        font_manager = new Font_manager();
        intent = getIntent();
        pref = Preference.getInstance(context);
        spinMonth = (Spinner) findViewById(R.id.id_spinday);
        linresult = (LinearLayout) findViewById(R.id.linhistoryval);
        spinRemainder = (Spinner) findViewById(R.id.id_spinreminder);
        txtvehicle = (TextView) findViewById(R.id.txt_vehicle);
        txtback = (TextView) findViewById(R.id.txt_back);
        txtprofile = (TextView) findViewById(R.id.user_profile);
        txtodometer = (EditText) findViewById(R.id.edt_odo);
        btnsave = (Button) findViewById(R.id.btnlogin);
        title = (TextView)findViewById(R.id.title);
        title.setText("Tire Rotation");
        addarray = new ArrayList<>();
        addrmarray = new ArrayList<>();
        // Replaces the empty lists built just above, so only the Constant lists are ever used.
        addarray = Constant.addarray();
        addrmarray = Constant.addrmilearray();




        if (intent.hasExtra("model_name")) {
            strvehicle = intent.getStringExtra("model_name");
            txtvehicle.setText("" + strvehicle);
        }
        if (intent.hasExtra("vin")) {
            strvin = intent.getStringExtra("vin");
        }
        if (intent.hasExtra("odometer")) {
            strodometer = intent.getStringExtra("odometer");
            txtodometer.setText("" + strodometer);
        }
        // The stored VIN is only read when the extra is absent or empty; it has to be resolved
        // here because getfullhistory sends strvin.
        if (strvin == null || strvin.length() <= 0) {
            strvin= pref.getString("select_vin");
        }
        // The request is asynchronous, so rows are added after onCreate finishes, by which time
        // linresult has been reassigned to the same view id below.
        getfullhistory();
        txtback.setTypeface(font_manager.get_icons("fonts/ionicons.ttf", context));
        txtprofile.setTypeface(font_manager.get_icons("fonts/ionicons.ttf", context));
        // strMonth and strRemainder are still null at this point, since nothing has been selected
        // yet.
        Constant.setSpinnermonth(spinMonth, context, Constant.MONTH_ARRAY, strMonth);
        Constant.setSpinnermonth(spinRemainder, context, Constant.REMAINDER_MILES_ARRAY, strRemainder);

        btnsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Label and position come from the same spinner; for example, position 3 pairs the
                // label at that position with addarray.get(3).
                strMonth = spinMonth.getSelectedItem().toString();
                int selectedmonth = spinMonth.getSelectedItemPosition();
                monthval = addarray.get(selectedmonth);
                strRemainder = spinRemainder.getSelectedItem().toString();
                int selectedremider = spinRemainder.getSelectedItemPosition();
                remainderval = addrmarray.get(selectedremider);
                // "Select" is treated as the unselected placeholder; when both spinners show it,
                // only the month message appears because month is checked first.
                if (strMonth.contentEquals("Select") || strRemainder.contentEquals("Select")) {
                    if (strMonth.contentEquals("Select")) {
                        Toast.makeText(context, "Please select a month", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "Please select a remainder period", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    savedata();
                }
            }
        });
        linmonth = (LinearLayout) findViewById(R.id.linmonth);
        linresult = (LinearLayout) findViewById(R.id.linhistoryval);
        linremind = (LinearLayout) findViewById(R.id.linremind);
        linodo = (LinearLayout) findViewById(R.id.linodo);
        relsave = (RelativeLayout) findViewById(R.id.relsave);
        txtdue = (TextView) findViewById(R.id.txt_due);
        linmark = (LinearLayout) findViewById(R.id.linhistory);
        btnmark = (Button) findViewById(R.id.btnmark);
        txtlastservice = (TextView) findViewById(R.id.txt_lastservice);

        // "1" means a rotation schedule already exists: show history instead of the setup form
        status = pref.getString(Constant.TIRE_ROTATIONT_STATUS).trim();
        // With status "1" the form rows and save area are hidden and the mark button plus history
        // list are shown; any other value shows the setup form and hides the history.
        if (status.contentEquals("1")) {
            linmonth.setVisibility(View.GONE);
            linodo.setVisibility(View.GONE);
            relsave.setVisibility(View.GONE);
            linremind.setVisibility(View.GONE);
            linmark.setVisibility(View.VISIBLE);
            txtlastservice.setText("");
            linresult.setVisibility(View.VISIBLE);
        } else {
            linmonth.setVisibility(View.VISIBLE);
            linodo.setVisibility(View.VISIBLE);
            relsave.setVisibility(View.VISIBLE);
            linresult.setVisibility(View.GONE);
            linmark.setVisibility(View.GONE);
            linremind.setVisibility(View.VISIBLE);
            txtlastservice.setText("When was your last service date?");
        }
        btnmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "ownersfleet" preference is set before Battery_history starts; unlike a
                // history row click, no "action" extra is sent here.
                pref.putString("ownersfleet", "Tire_rotation");
                Intent intent = new Intent(context, Battery_history.class);
                intent.putExtra("odometer", strodometer);
                intent.putExtra("vin", strvin);
                intent.putExtra("type", "Tire_rotation");
                startActivity(intent);
                // finish removes this screen from the back stack, so leaving Battery_history does
                // not return here.
                finish();
            }
        });
        txtback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Maintenanced.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Shows a non-cancelable dialog and sends the VIN, the trimmed odometer text, both labels,
     * type and both looked-up values in that order; the callback dismisses the dialog on every
     * path.
     */
    private void savedata() {
        dialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);
        dialog.show();
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("http://api.fleetapp.example/").build();

        Battery_Api api = restAdapter.create(Battery_Api.class);
        api.savebat(strvin, txtodometer.getText().toString().trim(), strMonth, strRemainder, type, monthval, remainderval,

                new retrofit.Callback<retrofit.client.Response>() {
                    @Override
                    public void success(retrofit.client.Response result, retrofit.client.Response response) {
                        // Only the first line of the body is read; if reading throws, line stays
                        // "", which fails the length check and shows the not-saved message.
                        String line = "";
                        try {
                            BufferedReader reader = new BufferedReader(
                                    new InputStreamReader(result.getBody().in()));
                            line = reader.readLine();
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // readLine returns null for an empty body, which leads to the else branch
                        // and the same not-saved message.
                        if (line != null) {
                            dialog.dismiss();

                            try {
                                if (line.length() > 0) {
                                    try {
                                        // The body must be a JSON array; the first element whose
                                        // status is "1" ends the method early. For example,
                                        // [{"status":"0"},{"status":"1"}] succeeds at index 1,
                                        // while an array with no such element falls through to the
                                        // failure toast.
                                        JSONArray jsonarray = new JSONArray(line);
                                        for (int i = 0; i < jsonarray.length(); i++) {
                                            JSONObject jsonobject = jsonarray.getJSONObject(i);
                                            if (jsonobject.getString("status").contentEquals("1")) {
                                                Toast.makeText(context, "Added Successfully", Toast.LENGTH_LONG).show();
                                                Intent intent = new Intent(context, Maintenanced.class);
                                                startActivity(intent);
                                                finish();
                                                return;
                                            }
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Toast.makeText(context, "Not Saved Please try again", Toast.LENGTH_LONG).show();

                        } else {
                            dialog.dismiss();
                            Toast.makeText(context, "Not Saved Please try again", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void failure(RetrofitError failiure) {
                        dialog.dismiss();
                        Toast.makeText(context, failiure.toString(), Toast.LENGTH_LONG).show();

                    }
                });
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, Maintenanced is started explicitly and this activity
        // finished, matching the back arrow.
        super.onBackPressed();
        startActivity(new Intent(context, Maintenanced.class));
        finish();
    }

    /**
     * When offline nothing is requested and no dialog is shown, so the history list stays empty.
     */
    private void getfullhistory() {
        api = FleetServiceGenerator.createService(Vehilcle_get.class, context);
        dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading.........");
        dialog.setIndeterminate(false);
        if (OnlineCheck.isOnline(this)) {
            dialog.setMessage("Please wait...");
            dialog.setCancelable(false);
            dialog.show();
            // Both fields go as text/plain parts; "" + strvin turns a null VIN into the text
            // "null" instead of throwing.
            RequestBody fieldstype = RequestBody.create(MediaType.parse("text/plain"), "Tire_rotation");
            RequestBody fieldsvin = RequestBody.create(MediaType.parse("text/plain"), "" + strvin);
            api.getfullhistory(fieldstype, fieldsvin)
                    .enqueue(new retrofit2.Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                            try {
                                mStatusCode = response.code();
                                // Only 200 continues to parsing; 204 and every other code just
                                // dismiss the dialog and return with no message.
                                switch (mStatusCode) {
                                    case 200:
                                        dialog.dismiss();
                                        break;
                                    case 204:
                                        dialog.dismiss();
                                        return;
                                    default:
                                        dialog.dismiss();
                                        return;
                                }

                                try {

                                    // Expects an object with "status" and a "result" string
                                    // holding a JSON array; any parse error or missing key lands
                                    // in the empty catch, so rows added before the failure stay
                                    // and the rest are skipped.
                                    JSONObject rootobj = new JSONObject(response.body().string());
                                    if (rootobj.getString("status").contentEquals("1")) {
                                        JSONArray historyarray = new JSONArray(rootobj.getString("result"));
                                        for (int j = 0; j < historyarray.length(); j++) {
                                            JSONObject record = historyarray.getJSONObject(j);
                                            String service_id = record.getString("service_id");
                                            String serviced_odo = record.getString("serviced_odo");
                                            String cost = record.getString("cost");
                                            String notes = record.getString("notes");
                                            // dated_on is shown as the row date, while dates is
                                            // stored in the row and later sent as the "date" extra
                                            // when editing.
                                            String dated_on = record.getString("dated_on");
                                            String dates = record.getString("dates");
                                            // Rows are appended in the order the server returns
                                            // them.
                                            addview("Tire Rotation", dated_on, cost, serviced_odo, notes, dates, service_id);

                                        }
                                    }

                                } catch (Exception e) {
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure (Call < ResponseBody > call, Throwable t){
                            // Only timeouts produce a message; every failure still dismisses the
                            // dialog.
                            if (t instanceof SocketTimeoutException) {
                                Toast.makeText(context, "" + getString(R.string.socket_timeout), Toast.LENGTH_SHORT).show();
                            }
                            dialog.dismiss();
                        }
                    });

        }
    }

    /**
     * Inflates with linresult as parent for layout params but attachToRoot false, so the row is
     * added once, at the end, by addView below.
     */
    private void addview(final String title, final String date, final String cost, final String odo, final String note, final String dateid, final String tid) {
        final View mview = LayoutInflater.from(Tire_rotation.this).inflate(R.layout.list_fullhistory, linresult, false);
        final TextView txttitle = (TextView) mview.findViewById(R.id.txttitle);
        final TextView txtdate = (TextView) mview.findViewById(R.id.txtdate);
        final TextView txtamount = (TextView) mview.findViewById(R.id.txtamount);
        final TextView txtodo = (TextView) mview.findViewById(R.id.txtodo);
        final TextView txtnote = (TextView) mview.findViewById(R.id.txtnote);
        final TextView txtdateid = (TextView) mview.findViewById(R.id.txtdateid);
        final TextView tidtxt = (TextView) mview.findViewById(R.id.tid);
        final LinearLayout linmain = (LinearLayout) mview.findViewById(R.id.linmain);
        txttitle.setText(title);
        txtdate.setText(date);
        txtamount.setText("" + cost);
        txtodo.setText("" + odo);
        txtnote.setText(note);
        txtdateid.setText("" + dateid);
        tidtxt.setText("" + tid);
        // The listener is on linmain, so v.findViewById only finds views inside linmain; tidtxt is
        // taken from the enclosing method instead of being looked up again.
        linmain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView txtamount = (TextView) v.findViewById(R.id.txtamount);
                TextView txtodo = (TextView) v.findViewById(R.id.txtodo);
                TextView txtnote = (TextView) v.findViewById(R.id.txtnote);
                TextView txtdateid = (TextView) v.findViewById(R.id.txtdateid);
                pref.putString("ownersfleet", "Tire_rotation");
                Intent intent = new Intent(context, Battery_history.class);
                intent.putExtra("odometer", strodometer);
                intent.putExtra("vin", strvin);
                // "edit" plus the record's date, odometer, cost, id and note let Battery_history
                // open this record; finish again keeps this screen off the back stack.
                intent.putExtra("action", "edit");
                intent.putExtra("type", "Tire_rotation");
                intent.putExtra("date", "" + txtdateid.getText().toString());
                intent.putExtra("odo", "" + txtodo.getText().toString());
                intent.putExtra("cost", "" + txtamount.getText().toString());
                intent.putExtra("tid", "" + tidtxt.getText().toString());
                intent.putExtra("note", "" + txtnote.getText().toString());
                startActivity(intent);
                finish();
            }
        });
        linresult.addView(mview);


    }
}
