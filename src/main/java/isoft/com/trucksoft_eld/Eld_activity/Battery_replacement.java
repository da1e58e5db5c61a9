/*
 * Activity screen where a driver records battery replacement for one vehicle or reviews past
 * replacements. A status flag in Preference picks the mode: a form with month and reminder
 * spinners, odometer and save button, or a history list with a mark button. onCreate reads the
 * vehicle name, VIN and odometer from the launching intent, falls back to a stored VIN, and then
 * requests the full history whenever the device is online. Each returned record becomes a tappable
 * row that opens Battery_history in edit mode. Saving validates the spinners, posts the form, and
 * returns to Maintenanced when the reply carries status "1".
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

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedInput;

import retrofit2.Call;

/**
 * Holds the vehicle identity and the form selections in fields, so both network calls and the
 * click handlers read whatever values those fields hold at the moment they run.
 */
public class Battery_replacement extends AppCompatActivity {
    private EditText txtodometer;
    private Spinner spinMonth, spinRemainder;
    private Context context;
    /**
     * strMonth and strRemainder hold the spinner labels, while monthval and remainderval hold the
     * entries from addarray and addrmarray at the same positions. All four are filled only when
     * save is clicked.
     */
    private String strvin, strodometer, strMonth, strRemainder, monthval, remainderval;
    private Button btnsave;
    private Font_manager font_manager;
    Preference pref;
    private TextView txtvehicle, txtback, txtprofile;
    private String strvehicle;
    String status;
    private Intent intent;
    /**
     * Holds the HTTP code of the last history response. 200 is parsed, and every other code only
     * dismisses the dialog.
     */
    private int mStatusCode;
    LinearLayout linmonth, linmark, linresult, linremind, linodo;
    RelativeLayout relsave;
    /**
     * Lookup lists indexed by spinner position; the instances created in onCreate are replaced by
     * the ones from Constant before any click can read them.
     */
    private ArrayList<String> addarray, addrmarray;
    Vehilcle_get api;
    /**
     * Shared by savedata and getfullhistory, and each reassigns it. A callback dismisses whichever
     * dialog the field holds when the callback runs.
     */
    ProgressDialog dialog;
    Button btnmark;
    TextView txtlastservice, txtdue;
    /**
     * Sent as the service type in both requests and also stored under "ownersfleet" before
     * Battery_history is opened.
     */
    String type = "Battery_replacement";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.battery_replace);
        context = this;
        font_manager = new Font_manager();
        intent = getIntent();
        pref = Preference.getInstance(context);
        linmonth = (LinearLayout) findViewById(R.id.linmonth);
        linresult = (LinearLayout) findViewById(R.id.linhistoryval);
        linremind = (LinearLayout) findViewById(R.id.linremind);
        linodo = (LinearLayout) findViewById(R.id.linodo);
        relsave = (RelativeLayout) findViewById(R.id.relsave);
        txtdue = (TextView) findViewById(R.id.txt_due);
        linmark = (LinearLayout) findViewById(R.id.linhistory);
        btnmark = (Button) findViewById(R.id.btnmark);
        addarray = new ArrayList<>();
        addrmarray = new ArrayList<>();
        txtlastservice = (TextView) findViewById(R.id.txt_lastservice);
        spinMonth = (Spinner) findViewById(R.id.id_spinday);
        spinRemainder = (Spinner) findViewById(R.id.id_spinreminder);

        // A stored value of "1" selects history mode; any other value shows the entry form. Only
        // the visibility of the sections changes, and the history request is made in both modes.
        status = pref.getString(Constant.BATTERY_REPLACEMENT_STATUS).trim();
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
        // Opens Battery_history without an "action" extra, unlike the row click in addview, which
        // passes "edit". finish() removes this screen, so going back from there does not return
        // here.
        btnmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(context, Battery_history.class);
                pref.putString("ownersfleet","Battery_replacement");
                in.putExtra("odometer", strodometer);
                in.putExtra("type", "Battery_replacement");
                in.putExtra("vin", strvin);
                startActivity(in);
                finish();

            }
        });

        txtvehicle = (TextView) findViewById(R.id.txt_vehicle);
        txtback = (TextView) findViewById(R.id.txt_back);
        txtprofile = (TextView) findViewById(R.id.user_profile);
        txtodometer = (EditText) findViewById(R.id.edt_odo);
        btnsave = (Button) findViewById(R.id.btnlogin);

        // ---------------get value from intent-------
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

        // -------------set font-family to textview------------
        txtback.setTypeface(font_manager.get_icons
                ("fonts/ionicons.ttf",
                        context));
        txtprofile.setTypeface(font_manager.get_icons
                ("fonts/ionicons.ttf",
                        context));

        // ----------------set spinner value----------------
        Constant.setSpinnermonth(spinMonth, context, Constant.MONTH_ARRAY, strMonth);
        Constant.setSpinnermonth(spinRemainder, context, Constant.REMAINDER_ARRAY, strRemainder);
        // savedata depends on these lists matching the spinner arrays position by position: if
        // position 3 is selected in spinMonth, addarray.get(3) becomes monthval.
        addarray = Constant.addarray();
        addrmarray = Constant.addrmarray();

        // ------------click event for redirect to Maintanance page-----------
        txtback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(context, Maintenanced.class);
                startActivity(in);
                finish();
            }
        });

        // ----------click event for save the filled data----------------------
        btnsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both index lookups run before the "Select" check, so each list must also have an
                // entry at the placeholder's position, or get() throws before any validation.
                strMonth = spinMonth.getSelectedItem().toString();
                int posmonth = spinMonth.getSelectedItemPosition();
                monthval = addarray.get(posmonth);
                strRemainder = spinRemainder.getSelectedItem().toString();
                int posremainder = spinRemainder.getSelectedItemPosition();
                remainderval = addrmarray.get(posremainder);
                // When both spinners still show "Select", only the month toast appears, because
                // the month is checked first.
                if (strMonth.contentEquals("Select") || strRemainder.contentEquals("Select")) {
                    if (strMonth.contentEquals("Select"))
                        Toast.makeText(context, "Please select a month", Toast.LENGTH_SHORT).show();
                    else

                        Toast.makeText(context, "Please select a remainder period", Toast.LENGTH_SHORT).show();
                } else {
                    savedata();
                }
            }
        });
        // Runs before getfullhistory, which sends strvin. The click handlers read strvin when
        // clicked, so they see this fallback too.
        if (strvin == null || strvin.length() <= 0) {
            strvin = pref.getString("select_vin");
        }
        getfullhistory();
    }

    /**
     * Uses a Retrofit 1 RestAdapter with a callback. The dialog cannot be cancelled, so it stays
     * up until success or failure dismisses it.
     */
    private void savedata() {
        dialog = new ProgressDialog(context,ProgressDialog.THEME_HOLO_LIGHT);
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);
        dialog.show();
        RestAdapter adapter = new RestAdapter.Builder().setEndpoint("https://api.example/").build();
        Battery_Api api = adapter.create(Battery_Api.class);
        api.savebat(strvin, txtodometer.getText().toString().trim(), strMonth, strRemainder,type,monthval,remainderval, new Callback<Response>() {
            @Override
            public void success(Response result, Response response) {
                TypedInput body = result.getBody();
                String responseStringbody = "";
                try {
                    // Only the first line of the body is read. A JSON array spread over several
                    // lines would fail to parse and end in the "Not Saved" toast.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(body.in()));
                    responseStringbody = reader.readLine();
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // readLine() returns null for an empty body, which gives the "Not Saved" toast. If
                // reading throws, the string stays "" and gets the same toast after the parse.
                if (responseStringbody != null) {
                    dialog.dismiss();
                    try {
                        if (responseStringbody.length() > 0) {
                            // The body is expected to be an array of objects, each with a "status"
                            // field. For example, [{"status":"0"},{"status":"1"}] succeeds at the
                            // second element. A parse error or a missing key jumps to the catch,
                            // and the failure toast follows.
                            JSONArray jar = new JSONArray(responseStringbody);
                            for (int m = 0; m < jar.length(); m++) {
                                JSONObject jsonobj = jar.getJSONObject(m);
                                String code = jsonobj.getString("status");
                                // Only an element with status "1" confirms the save and returns to
                                // the maintenance screen. Otherwise "Not Saved" is shown below.
                                if (code.contentEquals("1")) {
                                    Toast.makeText(context, "Added Successfully", Toast.LENGTH_LONG).show();
                                    Intent redintent = new Intent(context, Maintenanced.class);
                                    startActivity(redintent);
                                    finish();
                                    // Returning here skips the failure toast below, which runs
                                    // only when no element had status "1" or parsing failed.
                                    return;
                                }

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
            public void failure(RetrofitError error) {
                // Shows the RetrofitError's text directly, whether the cause was a network error
                // or an HTTP error.
                dialog.dismiss();
                Toast.makeText(context, error.toString(), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() already finishes this activity. Maintenanced is then started, so
        // back always leads to the maintenance screen instead of whatever screen launched this
        // one.
        super.onBackPressed();
        Intent in = new Intent(context, Maintenanced.class);
        startActivity(in);
        finish();
    }

    /*Api call for get full history using retrofit*/
    private void getfullhistory() {
        // Builds a Retrofit 2 service. When the device is offline, no request is sent and no
        // dialog is shown, so the history section stays empty.
        api = FleetServiceGenerator.createService(Vehilcle_get.class, context);
        dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading.........");
        dialog.setIndeterminate(false);
        if (OnlineCheck.isOnline(Battery_replacement.this)) {
            dialog.setMessage("Please wait...");
            dialog.setCancelable(false);
            dialog.show();
            // Both values are sent as text/plain parts. If strvin is still null, string
            // concatenation sends the literal text "null".
            RequestBody servicetype = RequestBody.create(MediaType.parse("text/plain"), "" + type);
            RequestBody vin = RequestBody.create(MediaType.parse("text/plain"), "" + strvin);
            Call<ResponseBody> call = api.getfullhistory(servicetype, vin);
            call.enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                    try {
                        mStatusCode = response.code();
                        if (mStatusCode == 200) {
                            // The dialog is dismissed before parsing, so a malformed body or a
                            // missing key only logs the exception. Rows added before the failing
                            // element stay on screen.
                            dialog.dismiss();
                            JSONObject job = new JSONObject(response.body().string());

                            String status = job.getString("status");
                            String servicename;
                            if (status.contentEquals("1")) {
                                // Reading "result" with getString and parsing it again works
                                // whether the server sends a JSON array or a string that holds
                                // one.
                                JSONArray jarout = new JSONArray(job.getString("result"));
                                for (int i = 0; i < jarout.length(); i++) {
                                    JSONObject object = jarout.getJSONObject(i);
                                    String sid = object.getString("service_id");
                                    String odo = object.getString("serviced_odo");
                                    String cost = object.getString("cost");
                                    String note = object.getString("notes");
                                    String date = object.getString("dated_on");
                                    String dates = object.getString("dates");
                                    // The title is fixed for every row and does not come from the
                                    // response.
                                    servicename = "Battery Replacement";
                                    addview(servicename, date, cost, odo, note, dates, sid);
                                }
                            }

                        } else if (mStatusCode == 204) {
                            dialog.dismiss();

                        } else {
                            dialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                    // A timeout shows the socket_timeout string resource. Any other failure
                    // dismisses the dialog silently.
                    if (throwable instanceof SocketTimeoutException) {
                        Toast.makeText(context, getString(R.string.socket_timeout), Toast.LENGTH_SHORT).show();
                        dialog.dismiss();

                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }

    /*Initialize view content for display service details*/
    private void addview(String servicename, String date, String cost, String odo, String note, String dates, String sid) {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflates against linresult for its layout parameters but does not attach the row;
        // addView at the end of the method attaches it.
        View child = inflater.inflate(R.layout.list_fullhistory, linresult, false);
        TextView txtservicename = (TextView) child.findViewById(R.id.txttitle);
        TextView txtdate = (TextView) child.findViewById(R.id.txtdate);
        TextView txtcost = (TextView) child.findViewById(R.id.txtamount);
        TextView txtodo = (TextView) child.findViewById(R.id.txtodo);
        TextView txtnote = (TextView) child.findViewById(R.id.txtnote);
        TextView txtdateid = (TextView) child.findViewById(R.id.txtdateid);
        TextView txttid = (TextView) child.findViewById(R.id.tid);
        LinearLayout linmain = (LinearLayout) child.findViewById(R.id.linmain);
        txtservicename.setText(servicename);
        txtdate.setText(date);
        txtcost.setText("" + cost);
        txtodo.setText("" + odo);
        txtnote.setText(note);
        // The hidden "dates" value is kept separately from the displayed "dated_on" value, and it
        // is the one passed as "date" in the edit intent.
        txtdateid.setText("" + dates);
        txttid.setText("" + sid);
        linmain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // view is the clicked linmain, so these lookups search only inside that row.
                // txttid is taken from the enclosing method instead.
                TextView txtcost = (TextView) view.findViewById(R.id.txtamount);
                TextView txtodo = (TextView) view.findViewById(R.id.txtodo);
                TextView txtnote = (TextView) view.findViewById(R.id.txtnote);
                TextView txtdateid = (TextView) view.findViewById(R.id.txtdateid);
                // Opens Battery_history with action "edit" and this row's values as strings.
                // finish() closes this screen, so returning requires a new launch.
                Intent in = new Intent(context, Battery_history.class);
                pref.putString("ownersfleet","Battery_replacement");
                in.putExtra("odometer", strodometer);
                in.putExtra("vin", strvin);
                in.putExtra("action", "edit");
                in.putExtra("date",""+txtdateid.getText().toString());
                in.putExtra("odo",""+txtodo.getText().toString());
                in.putExtra("cost",""+txtcost.getText().toString());
                in.putExtra("tid",""+txttid.getText().toString());
                in.putExtra("note",""+txtnote.getText().toString());
                startActivity(in);
                finish();
            }
        });
        linresult.addView(child);

    }
}
