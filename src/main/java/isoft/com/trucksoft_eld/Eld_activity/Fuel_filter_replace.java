/*
 * Screen for recording and listing fuel filter replacements for one vehicle. It reads a stored
 * status to choose what is shown: the entry form (month spinner, reminder spinner, odometer, save
 * button) or the history panel with a mark button. Either way, onCreate resolves the VIN and then
 * fetches the full history, adding one row per record to linresult. Saving posts the chosen values
 * and the odometer text, and returns to Maintenanced on a status "1" reply. The mark button and a
 * tap on a history row both open Battery_history; a row tap also passes that record's values for
 * editing.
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

import retrofit2.Call;

public class Fuel_filter_replace extends AppCompatActivity {

    private TextView txtvehicle, txtback, txtprofile;
    private Context context;
    private Font_manager font_manager;
    private Spinner spinMonth, spinRemainder;
    /**
     * Both stay null until the save button is pressed, because only its click handler assigns
     * them.
     */
    private String strMonth, strRemainder;
    private ArrayList<String> addarray;
    private ArrayList<String> addrmarray;
    private Intent intent;
    private Button btnsave;
    private EditText txtodometer;
    private String strvehicle;
    private String strvin;
    private String strodometer;
    /**
     * HTTP status of the last history response, set in onResponse before the body is read.
     */
    private int mStatusCode;
    ProgressDialog dialog;
    Preference pref;
    Vehilcle_get api;
    LinearLayout linresult, linremind, linodo, linmonth, linmark;
    /**
     * Service type sent with every save request; the history request and the intents use the same
     * literal.
     */
    String type = "Fuel_filter_replace";
    TextView title, txtlastservice;
    TextView txtdue;
    Button btnmark;
    /**
     * Values taken from addarray and addrmarray at the spinner positions, sent alongside the
     * displayed spinner texts.
     */
    String remainderval, monthval;
    String status;
    RelativeLayout relsave;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.battery_replace);
        context=this;
        font_manager = new Font_manager();
        intent = getIntent();
        pref = Preference.getInstance(context);
        spinMonth = (Spinner) findViewById(R.id.id_spinday);
        spinRemainder = (Spinner) findViewById(R.id.id_spinreminder);
        txtvehicle = (TextView) findViewById(R.id.txt_vehicle);
        txtback = (TextView) findViewById(R.id.txt_back);
        txtprofile = (TextView) findViewById(R.id.user_profile);
        txtodometer = (EditText) findViewById(R.id.edt_odo);
        btnsave = (Button) findViewById(R.id.btnlogin);
        title=(TextView)findViewById(R.id.title);
        linmonth=(LinearLayout)findViewById(R.id.linmonth);
        linresult=(LinearLayout)findViewById(R.id.linhistoryval);
        linremind=(LinearLayout)findViewById(R.id.linremind);
        linodo=(LinearLayout)findViewById(R.id.linodo);
        relsave=(RelativeLayout)findViewById(R.id.relsave);
        txtdue=(TextView)findViewById(R.id.txt_due);
        linmark=(LinearLayout)findViewById(R.id.linhistory);
        btnmark=(Button)findViewById(R.id.btnmark);
        txtlastservice=(TextView)findViewById(R.id.txt_lastservice);
        addarray = new ArrayList<>();
        addrmarray = new ArrayList<>();
        // The save handler indexes these lists by spinner position, so each must hold at least as
        // many entries as its spinner, in the same order, or get() throws.
        addarray= Constant.addarray();
        addrmarray= Constant.addrmilearray();
        title.setText("Fuel Filter Replacement");
        status=pref.getString(Constant.FUEL_FILTER_REPLACEMENTT_STATUS).trim();
        // Status "1": a service is already recorded, so show the history instead of the entry form
        if (status.contentEquals("1")){
            linmonth.setVisibility(View.GONE);
            linodo.setVisibility(View.GONE);
            relsave.setVisibility(View.GONE);
            linremind.setVisibility(View.GONE);
            linmark.setVisibility(View.VISIBLE);
            txtlastservice.setText("");
            linresult.setVisibility(View.VISIBLE);
        }else {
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
                // Unlike a row tap in addview, this intent has no "action" extra, so
                // Battery_history is opened without the edit values.
                Intent intent =new Intent(context,Battery_history.class);
                intent.putExtra("odometer",strodometer);
                intent.putExtra("type","Fuel_filter_replace");
                intent.putExtra("vin",strvin);
                startActivity(intent);
                finish();
            }
        });
        if (intent.hasExtra("model_name")) {
            strvehicle = intent.getStringExtra("model_name");
            txtvehicle.setText(strvehicle + "");
        }
        if (intent.hasExtra("vin")) {
            strvin = intent.getStringExtra("vin");
        }
        // A VIN that is missing or empty in the intent falls back to the one stored under
        // "select_vin"; the history call and the save both depend on it.
        if (strvin==null || strvin.length()<=0){
            strvin = pref.getString("select_vin");
        }
        // Without this extra, strodometer stays null and is passed on as null to Battery_history,
        // while the edit box keeps its layout default.
        if (intent.hasExtra("odometer")) {
            strodometer = intent.getStringExtra("odometer");
            txtodometer.setText(strodometer + "");
        }
        // Runs only after strvin is resolved because the request sends it; it runs even when the
        // form is shown, and rows then go into the hidden linresult.
        getfullhistory();
        txtback.setTypeface(Font_manager.get_icons("fonts/ionicons.ttf",context));
        txtprofile.setTypeface(Font_manager.get_icons("fonts/ionicons.ttf",context));
        // strMonth and strRemainder are still null here, so no preselected value comes from this
        // screen.
        Constant.setSpinnermonth(spinMonth, context, Constant.MONTH_ARRAY, strMonth);
        Constant.setSpinnermonth(spinRemainder, context, Constant.REMAINDER_MILES_ARRAY, strRemainder);
        btnsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: if the month spinner is at position 3, monthval becomes addarray.get(3)
                // and strMonth is the text shown at that position.
                strMonth = spinMonth.getSelectedItem().toString();
                int monthpos = spinMonth.getSelectedItemPosition();
                monthval = addarray.get(monthpos);
                strRemainder = spinRemainder.getSelectedItem().toString();
                int rempos = spinRemainder.getSelectedItemPosition();
                remainderval = addrmarray.get(rempos);
                // Both spinners must be off "Select"; when both are on it, only the month message
                // appears, because the month check comes first.
                if (!strMonth.contentEquals("Select") && !strRemainder.contentEquals("Select")) {
                    savedata();
                } else {
                    if (strMonth.contentEquals("Select")) {
                        Toast.makeText(context, "Please select a month", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "Please select a remainder period", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // Same navigation as onBackPressed: open Maintenanced and close this screen.
        txtback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent(context, Maintenanced.class);
                startActivity(intent);
                finish();
            }
        });
    }

    private void savedata() {
        // Reassigns the shared dialog field, so the callbacks below dismiss this dialog and not
        // the one from getfullhistory.
        dialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);
        dialog.show();
        // Uses the Retrofit 1 RestAdapter with a fixed endpoint and its own callback style, not
        // the FleetServiceGenerator client that the history call uses.
        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint("http://service.example/").build();
        Battery_Api restApi = restAdapter.create(Battery_Api.class);
        // The odometer is the one in txtodometer, which starts with the launching intent's value.
        restApi.savebat(strvin, txtodometer.getText().toString().trim(), strMonth, strRemainder,type,monthval,remainderval,new Callback<Response>() {
            @Override
            public void success(Response response, Response rawResponse) {
                // Only the first line of the body is read; a reply spread over several lines is
                // judged on that line alone.
                String line = "";
                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(new InputStreamReader(response.getBody().in()));
                    line = reader.readLine();
                    // If readLine throws, the catch only logs, close is skipped and line stays "",
                    // which takes the not-saved branch below.
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Only a status "1" entry counts as saved. A null first line, one that fails to parse
                // or one with no status "1" entry is reported as not saved.
                if (line != null) {
                    // Dismissed before parsing so that every outcome below, success or not, leaves
                    // the dialog closed.
                    dialog.dismiss();
                    try {
                        if (line.length() > 0) {
                            JSONArray jsonArray = new JSONArray(line);
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(j);
                                // The first element whose status is "1" starts Maintenanced.
                                if (jsonObject.getString("status").contentEquals("1")) {
                                    Toast.makeText(context, "Added Successfully", Toast.LENGTH_LONG).show();
                                    Intent intent=new Intent(context,Maintenanced.class);
                                    startActivity(intent);
                                    finish();
                                    return;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Reached when the line is empty, fails to parse as a JSON array, or has no
                    // element with status "1".
                    Toast.makeText(context, "Not Saved Please try again", Toast.LENGTH_LONG).show();
                } else {
                    dialog.dismiss();
                    Toast.makeText(context, "Not Saved Please try again", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                dialog.dismiss();
                // Network or HTTP errors reach here; the raw error text is shown to the user.
                Toast.makeText(context, error.toString(), Toast.LENGTH_LONG).show();
            }
        });
    }
    @Override
    public void onBackPressed() {
        // The default handling closes this activity first; Maintenanced is then started, so back
        // always leads there and not to whatever was below.
        super.onBackPressed();
        Intent intent =new Intent(context,Maintenanced.class);
        startActivity(intent);
        finish();
    }
    private void getfullhistory() {
        // A fresh service instance is built on each call from the shared generator with this
        // context.
        api = FleetServiceGenerator.createService(Vehilcle_get.class,context);
        dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading.........");
        dialog.setIndeterminate(false);
        // When offline, no dialog is shown and no request is made, so the history stays empty with
        // no message.
        if (OnlineCheck.isOnline(this)) {
            dialog.setMessage("Please wait...");
            dialog.setCancelable(false);
            dialog.show();
            RequestBody typebody = RequestBody.create(MediaType.parse("text/plain"), "Fuel_filter_replace");
            // Concatenation turns a null VIN into the text "null", so the request is still sent.
            RequestBody vin = RequestBody.create(MediaType.parse("text/plain"), strvin + "");
            Call<ResponseBody> bodyCall = api.getfullhistory(typebody, vin);
            bodyCall.enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                    try {
                        mStatusCode = response.code();
                        // Any code other than 200, 204 included, closes the dialog and returns
                        // without adding rows.
                        if (mStatusCode != 200) {
                            if (mStatusCode == 204) {
                                dialog.dismiss();
                                return;
                            } else {
                                dialog.dismiss();
                                return;
                            }
                        } else {
                            dialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    try {
                        // The body must be a JSON object; "result" is read with getString and
                        // parsed again, so it may hold an array or a string containing one.
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        if (jsonObject.getString("status").contentEquals("1")) {
                            JSONArray jsonArray = new JSONArray(jsonObject.getString("result"));
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject record = jsonArray.getJSONObject(i);
                                String service_id = record.getString("service_id");
                                String serviced_odo = record.getString("serviced_odo");
                                String cost = record.getString("cost");
                                String notes = record.getString("notes");
                                String dated_on = record.getString("dated_on");
                                // Each record must contain all six keys; a missing key throws, and
                                // the empty catch keeps the rows already added and drops the rest.
                                String dates = record.getString("dates");
                                addview("Fuel Filter Replacement", dated_on, cost, serviced_odo, notes, dates, service_id);
                            }
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Only a socket timeout gets a message; every failure still dismisses the
                    // dialog.
                    if (t instanceof SocketTimeoutException) {
                        Toast.makeText(context, getString(R.string.socket_timeout), Toast.LENGTH_SHORT).show();
                    }
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Builds one history row; the title is fixed by the caller, and datetotime holds the record's
     * "dates" value, kept in txtdateid for the edit intent.
     */
    private void addview(String title, String date, String cost, String odo, String notestr, String datetotime, String serviceid) {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with linresult as parent for layout params but not attached; addView at the end
        // attaches it, so each call appends one row in response order.
        View view = inflater.inflate(R.layout.list_fullhistory, linresult, false);
        TextView txttitle = (TextView) view.findViewById(R.id.txttitle);
        TextView txtdate = (TextView) view.findViewById(R.id.txtdate);
        TextView txtcost = (TextView) view.findViewById(R.id.txtamount);
        TextView txtodo = (TextView) view.findViewById(R.id.txtodo);
        TextView txtnote = (TextView) view.findViewById(R.id.txtnote);
        TextView txtdateid = (TextView) view.findViewById(R.id.txtdateid);
        TextView tid=(TextView)view.findViewById(R.id.tid);
        LinearLayout linmain=(LinearLayout)view.findViewById(R.id.linmain);
        txttitle.setText(title);
        txtdate.setText(date);
        txtcost.setText(cost + "");
        txtodo.setText(odo + "");
        txtnote.setText(notestr);
        txtdateid.setText(datetotime + "");
        tid.setText(serviceid+"");
        // The lookups below search under the tapped linmain, while tid is the row's own view
        // captured from addview.
        linmain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView costview=(TextView)view.findViewById(R.id.txtamount);
                TextView odoview=(TextView)view.findViewById(R.id.txtodo);
                TextView noteview=(TextView)view.findViewById(R.id.txtnote);
                TextView dateidview=(TextView)view.findViewById(R.id.txtdateid);
                // Stored before launching so that Battery_history can read which service type is
                // being edited.
                pref.putString("ownersfleet","Fuel_filter_replace");
                Intent intent=new Intent(context,Battery_history.class);
                intent.putExtra("odometer",strodometer);
                intent.putExtra("vin",strvin);
                intent.putExtra("action","edit");
                // The "date" extra carries the "dates" value from txtdateid, not the dated_on text
                // shown in txtdate.
                intent.putExtra("date",""+dateidview.getText().toString());
                intent.putExtra("odo",""+odoview.getText().toString());
                intent.putExtra("cost",""+costview.getText().toString());
                intent.putExtra("tid",""+tid.getText().toString());
                intent.putExtra("note",""+noteview.getText().toString());
                startActivity(intent);
                // Closing here means that returning from Battery_history does not land back on
                // this list.
                finish();
            }
        });
        linresult.addView(view);
    }
}
