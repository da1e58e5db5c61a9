/*
 * Records and lists tire replacement service entries for one vehicle, identified by VIN. onCreate
 * picks one of two layouts from a stored status flag: a form for the last service month and a
 * reminder period, or a history list with a mark button. It then loads the history from the
 * server. Saving goes through savedata, which posts the form with the older Retrofit client and
 * returns to the Maintenanced screen on success. Loaded history entries become rows through
 * addview, and tapping a row or the mark button opens Battery_history.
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

public class Tire_replacement extends AppCompatActivity {

    private Context context;
    private Intent intent;
    private TextView txtvehicle,txtprofile,txtback;
    TextView title,txtlastservice,txtdue;
    /**
     * The VIN comes from the launching intent, or from the "select_vin" preference when the extra
     * is missing or empty; strMonth and strRemainder hold the chosen spinner labels once save is
     * pressed.
     */
    private String strvehicle, strodometer, strvin, strMonth, strRemainder;
    /**
     * Values mapped from the labels by position in addarray and addrmarray, sent alongside the
     * labels.
     */
    String monthval, remainderval;
    private EditText txtodometer;
    private Button btnsave;
    Button btnmark;
    /**
     * HTTP code of the last history response, used only to choose whether to parse the body.
     */
    private int mStatusCode;
    /**
     * Shared by both requests; savedata and getfullhistory each replace it with a new dialog.
     */
    ProgressDialog dialog;
    Preference pref;
    private ArrayList<String> addarray, addrmarray;
    /**
     * Service type sent with the save request.
     */
    String status,type = "Tire_replacement";
    private Spinner spinMonth, spinRemainder;
    private Font_manager font_manager;
    LinearLayout linmonth,linremind,linmark,linresult,linodo;
    RelativeLayout relsave;
    Vehilcle_get api;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.battery_replace);
        context = this;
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
        title = (TextView) findViewById(R.id.title);
        title.setText("Tire Replacement");
        addarray = new ArrayList<>();
        addrmarray = new ArrayList<>();
        addarray = Constant.addarray();
        addrmarray = Constant.addrmilearray();
        linmonth = (LinearLayout) findViewById(R.id.linmonth);
        linresult = (LinearLayout) findViewById(R.id.linhistoryval);
        linremind = (LinearLayout) findViewById(R.id.linremind);
        linodo = (LinearLayout) findViewById(R.id.linodo);
        relsave = (RelativeLayout) findViewById(R.id.relsave);
        txtdue = (TextView) findViewById(R.id.txt_due);
        linmark = (LinearLayout) findViewById(R.id.linhistory);
        btnmark = (Button) findViewById(R.id.btnmark);
        txtlastservice = (TextView) findViewById(R.id.txt_lastservice);
        // A stored value of "1" shows the history and mark section and hides the entry form; any
        // other value, including an empty one, shows the form instead.
        status = pref.getString(Constant.TIRE_REPLACEMENT_STATUS).trim();
        if (status.contentEquals("1")) {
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
            public void onClick(View view) {
                // Opens Battery_history for a new entry; the "ownersfleet" preference tells it
                // which service type is being recorded.
                Intent intent = new Intent(context, Battery_history.class);
                intent.putExtra("odometer", strodometer);
                intent.putExtra("type", "Tire_replacement");
                pref.putString("ownersfleet", "Tire_replacement");
                intent.putExtra("vin",strvin);
                startActivity(intent);
                finish();
            }

        });
        if (intent.hasExtra("model_name")) {
            strvehicle = intent.getStringExtra("model_name");
            txtvehicle.setText("" + strvehicle);
        }
        if (intent.hasExtra("vin")) {
            strvin = intent.getStringExtra("vin");
        }
        if (intent.hasExtra("odometer")) {
            strodometer = intent.getStringExtra("odometer");
            txtodometer.setText(strodometer + " ");

        }
        // Covers a missing extra as well as an empty string, so a VIN passed as "" still falls
        // back to the stored selection.
        if (strvin == null || strvin.length() <= 0) {
            strvin = pref.getString("select_vin");
        }
        txtback.setTypeface(Font_manager.get_icons("fonts/ionicons.ttf", context));
        txtprofile.setTypeface(Font_manager.get_icons("fonts/ionicons.ttf", context));
        // strMonth and strRemainder are not yet assigned at this point in onCreate; they only get
        // values when save is pressed.
        Constant.setSpinnermonth(spinMonth, context, Constant.MONTH_ARRAY, strMonth);
        Constant.setSpinnermonth(spinRemainder, context, Constant.REMAINDER_MILES_ARRAY, strRemainder);
        btnsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each label and its mapped value are read at the same index, so addarray and
                // addrmarray must line up entry by entry with MONTH_ARRAY and
                // REMAINDER_MILES_ARRAY.
                strMonth = spinMonth.getSelectedItem().toString();
                int monpos = spinMonth.getSelectedItemPosition();
                monthval = addarray.get(monpos);
                strRemainder = spinRemainder.getSelectedItem().toString();
                int rempos = spinRemainder.getSelectedItemPosition();
                remainderval = addrmarray.get(rempos);
                // Month is checked first, so if both spinners still show "Select", only the month
                // toast appears.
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
        txtback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, Maintenanced.class);
                startActivity(intent);
                finish();
            }
        });
        // Runs on every create, whichever section is visible; rows are added to linresult even
        // while it is hidden.
        getfullhistory();
    }
    private void savedata() {
        // Not cancelable, so the user waits until success or failure dismisses it.
        dialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);
        dialog.show();
        Battery_Api api = new RestAdapter.Builder().setEndpoint("https://api.example/").build().create(Battery_Api.class);
        // Both the display labels and their mapped values are sent, with the odometer as typed.
        api.savebat(strvin, txtodometer.getText().toString().trim(), strMonth, strRemainder, type, monthval, remainderval, new Callback<Response>() {
            @Override
            public void success(Response response, Response rawResponse) {
                // output starts as "" so that a read error leaves an empty, non-null string: the
                // dialog is dismissed and the reply counts as not saved.
                BufferedReader reader = null;
                String output = "";
                try {
                    reader = new BufferedReader(new InputStreamReader(response.getBody().in()));
                    // Only the first line of the body is parsed, so the JSON array is expected on
                    // a single line.
                    output = reader.readLine();
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // readLine returns null only for an empty body. It, and a reply with no status "1"
                // entry, are reported as not saved.
                if (output != null) {
                    dialog.dismiss();
                    try {
                        if (output.length() > 0) {
                            JSONArray jsonarray = new JSONArray(output);
                            // The first entry whose status is "1" counts as success and returns
                            // before the failure toast; for [{"status":"0"},{"status":"1"}] the
                            // second entry triggers navigation.
                            for (int i = 0; i < jsonarray.length(); i++) {
                                JSONObject jsonobject = jsonarray.getJSONObject(i);
                                String status = jsonobject.getString("status");
                                if (status.contentEquals("1")) {
                                    Toast.makeText(context, "Added Successfully", Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(context, Maintenanced.class);
                                    startActivity(intent);
                                    finish();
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
                // The error's string form is shown directly to the user.
                dialog.dismiss();
                Toast.makeText(context, error.toString(), Toast.LENGTH_LONG).show();
            }
        });
    }
    @Override
    public void onBackPressed() {
        // The default back handling finishes this screen, and Maintenanced is then started so back
        // always leads there.
        super.onBackPressed();
        Intent intent = new Intent(context, Maintenanced.class);
        startActivity(intent);
        finish();
    }
    private void getfullhistory() {
        api = FleetServiceGenerator.createService(Vehilcle_get.class, context);
        dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading.........");
        dialog.setIndeterminate(false);
        // When offline, no request is made and the dialog is never shown, so the history list
        // stays empty.
        if (OnlineCheck.isOnline(this)) {
            dialog.setMessage("Please wait...");
            dialog.setCancelable(false);
            dialog.show();
            // The type is sent as a fixed string rather than the type field; string concatenation
            // turns a null VIN into the text "null".
            RequestBody typebody = RequestBody.create(MediaType.parse("text/plain"), "Tire_replacement");
            RequestBody vinbody = RequestBody.create(MediaType.parse("text/plain"), ""+strvin);
            Call<ResponseBody> call = api.getfullhistory(typebody, vinbody);
            call.enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                    try {
                        mStatusCode = response.code();
                        // Only 200 goes on to parse the body; 204 and every other code just
                        // dismiss the dialog and return.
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
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    try {
                        // The reply is an object whose status "1" means the result holds history
                        // entries.
                        JSONObject object = new JSONObject(response.body().string());

                        String status = object.getString("status");
                        if (status.contentEquals("1")) {
                            // getString returns the result array's JSON text, which is parsed
                            // again here as an array.
                            JSONArray array = new JSONArray(object.getString("result"));
                            // One row is added per entry, in server order; a missing key stops the
                            // loop, but rows already added stay.
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject = array.getJSONObject(i);
                                String sid = jsonObject.getString("service_id");
                                String odometerval = jsonObject.getString("serviced_odo");
                                String cost = jsonObject.getString("cost");
                                String note = jsonObject.getString("notes");
                                String datevalue = jsonObject.getString("dated_on");
                                String dateid = jsonObject.getString("dates");
                                addview("Tire Replacement",datevalue,cost,odometerval,note,dateid,sid);
                            }
                        }
                    } catch (Exception e) {

                    }
                }
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Only timeouts get a message; other failures just dismiss the dialog.
                    if (t instanceof SocketTimeoutException) {
                        Toast.makeText(context, getString(R.string.socket_timeout), Toast.LENGTH_SHORT).show();
                    }
                    dialog.dismiss();
                }
            });
        }
    }
    /**
     * The row is inflated against linresult for layout parameters but not attached until the end,
     * so it is appended after any earlier rows.
     */
    private void addview(String title, String datevalue, String cost, String odometerval, String note, String dateid, String sid) {
        View row = LayoutInflater.from(this).inflate(R.layout.list_fullhistory, linresult, false);
        TextView txttitle = (TextView) row.findViewById(R.id.txttitle);
        TextView txtdate = (TextView) row.findViewById(R.id.txtdate);
        TextView txtamount = (TextView) row.findViewById(R.id.txtamount);
        TextView txtodo = (TextView) row.findViewById(R.id.txtodo);
        TextView txtnote = (TextView) row.findViewById(R.id.txtnote);
        // The date id and service id go into TextViews so the click handler can read them back
        // from the row.
        TextView txtdateid = (TextView) row.findViewById(R.id.txtdateid);
        TextView tid = (TextView) row.findViewById(R.id.tid);
        LinearLayout linmain = (LinearLayout) row.findViewById(R.id.linmain);
        txttitle.setText(title);
        txtdate.setText(datevalue);
        txtamount.setText("" + cost);
        txtodo.setText("" + odometerval);
        txtnote.setText(note);
        txtdateid.setText("" + dateid);
        tid.setText("" +sid);
        linmain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These lookups run under the clicked linmain, so these views have to sit inside
                // it in the row layout; tid instead refers to the row's own view from the
                // enclosing call.
                TextView txtamount = (TextView) view.findViewById(R.id.txtamount);
                TextView txtodo = (TextView) view.findViewById(R.id.txtodo);
                TextView txtnote = (TextView) view.findViewById(R.id.txtnote);
                TextView txtdateid = (TextView) view.findViewById(R.id.txtdateid);
                pref.putString("Tire_replacement","Tire_replacement");
                Intent intent = new Intent(context, Battery_history.class);
                intent.putExtra("odometer", strodometer);
                intent.putExtra("vin", strvin);
                // "edit" plus the row's date id, odometer, cost, service id and note let
                // Battery_history open this existing entry rather than a new one.
                intent.putExtra("action", "edit");
                intent.putExtra("date", ""+txtdateid.getText().toString());
                intent.putExtra("odo", ""+txtodo.getText().toString());
                intent.putExtra("cost", ""+txtamount.getText().toString());
                intent.putExtra("tid", ""+tid.getText().toString());
                pref.putString("ownersfleet", "Tire_replacement");
                intent.putExtra("note", ""+txtnote.getText().toString());
                startActivity(intent);
                finish();
            }
        });
        linresult.addView(row);
    }
}
