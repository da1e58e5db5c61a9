/*
 * Shows a form for adding, editing or deleting one service-history entry for a vehicle under one
 * maintenance type, and returns to that type's screen afterwards. onCreate fills the fields from
 * Intent extras, falling back to stored preferences, and switches to edit mode when the action
 * extra says edit. Save and delete both go through savehistory, which posts the form as multipart
 * text parts to service_history.php and, on a reply element with status 1, shows its message and
 * opens the screen for the type. The type key strt, the VIN, the entry id and the action are
 * shared fields read by onCreate, the click handlers, the network callback and back navigation.
 * The date field is filled by the nested SelectDateFragment, which writes into the host activity's
 * txtdate.
 */
package isoft.com.trucksoft_eld.Eld_activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import isoft.com.trucksoft_eld.Eld_Api.Vehilcle_get;
import isoft.com.trucksoft_eld.Eld_font.Font_manager;
import isoft.com.trucksoft_eld.Fleet_home.FleetServiceGenerator;
import isoft.com.trucksoft_eld.Multiused.Constant;
import isoft.com.trucksoft_eld.Multiused.OnlineCheck;
import isoft.com.trucksoft_eld.Multiused.Preference;
import isoft.com.trucksoft_eld.R;

import java.net.SocketTimeoutException;
import java.util.Calendar;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Battery_history extends AppCompatActivity {

    EditText txtodometer, txtcost, txtnote;
    private TextView txtprovider;
    TextView txtdate;
    private TextView txtback;
    /**
     * strt holds the maintenance type key, which picks the heading, is sent as the type part, and
     * chooses the screen to return to.
     */
    String strt, note;
    ProgressDialog dialog;
    private Context context;
    Vehilcle_get api;
    Intent intent;
    private String strodometer;
    Font_manager font_manager;
    String strvin, stcost;
    Button btnsave;
    private Button btndelete;
    private Spinner spinMonth;
    private String strMonth;
    /**
     * Starts as add and is replaced by the action extra in onCreate; the save button passes
     * whatever value it holds at click time.
     */
    String straction = "add";
    /**
     * Stays empty unless edit mode supplies the tid extra; it is sent as the mainid part.
     */
    private String str_id = "";
    String valtype = "";
    TextView txtdue;
    Preference pref;
    String odom = "0";
    /**
     * Holds the HTTP status of the latest save reply.
     */
    private int mStatusCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.battery_history);
        txtodometer = (EditText) findViewById(R.id.edt_odo);
        txtcost = (EditText) findViewById(R.id.edt_cost);
        txtprovider = findViewById(R.id.edt_provider);
        txtnote = findViewById(R.id.edt_note);
        txtback = findViewById(R.id.txt_back);
        btnsave = findViewById(R.id.btnsave);
        btndelete = findViewById(R.id.btndell);
        txtdate = findViewById(R.id.edt_date);
        txtdue = findViewById(R.id.txt_due);

        font_manager = new Font_manager();
        context = Battery_history.this;
        txtback.setTypeface(font_manager.get_icons("fonts/ionicons.ttf", context));
        intent = getIntent();


        spinMonth = findViewById(R.id.id_spinday);


        pref = Preference.getInstance(context);


        // Keeps the soft keyboard hidden when the form opens, even though it has text fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        if (intent.hasExtra("odometer")) {
            strodometer = intent.getStringExtra("odometer");
            txtodometer.setText("" + strodometer);
        }

        // Runs even when no odometer extra was given, because strodometer is then still null; the
        // literal text "null" is also treated as missing.
        if (strodometer == null || strodometer.length() == 0 || strodometer.contentEquals("null")) {
            txtodometer.setText("" + pref.getString(Constant.FLEET_ODOMETER));
        }
        strt = intent.getStringExtra("type");
        if (intent.hasExtra("type")) {
            strt = intent.getStringExtra("type");
        }
        // An empty or "null" type falls back to the one stored under ownersfleet.
        if (strt == null || strt.length() == 0 || strt.contentEquals("null")) {
            strt = pref.getString("ownersfleet");
        }


        // Maps the type key to a heading; a key outside these six leaves txtdue as the layout set
        // it.
        if (strt.contentEquals("Battery_replacement")) {
            txtdue.setText("Battery Replacement");
        } else if (strt.contentEquals("Tire_rotation")) {
            txtdue.setText("Tire Rotation");
        } else if (strt.contentEquals("Brakes")) {
            txtdue.setText("Breaks");
        } else if (strt.contentEquals("Oil_change")) {
            txtdue.setText("Oil Change");
        } else if (strt.contentEquals("Fuel_filter_replace")) {
            txtdue.setText("Fuel Filter Replacement");
        } else if (strt.contentEquals("Tire_replacement")) {
            txtdue.setText("Tire Replacement");
        }
        if (intent.hasExtra("vin")) {
            strvin = intent.getStringExtra("vin");
        }
        // Delete stays hidden for a new entry and is shown only in edit mode below.
        btndelete.setVisibility(View.GONE);
        // Re-resolves the type, opens the matching maintenance screen, or Maintenanced for any
        // other key, and finishes this form so it is not left on the back stack.
        txtback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                if (strt == null || strt.length() == 0 || strt.contentEquals("null")) {
                    strt = pref.getString("ownersfleet");
                }
                if (strt.contentEquals("Battery_replacement")) {
                    intent = new Intent(Battery_history.this.context, Battery_replacement.class);
                } else if (strt.contentEquals("Tire_rotation")) {
                    intent = new Intent(Battery_history.this.context, Tire_rotation.class);
                } else if (strt.contentEquals("Fuel_filter_replace")) {
                    intent = new Intent(Battery_history.this.context, Fuel_filter_replace.class);
                } else if (strt.contentEquals("Brakes")) {
                    intent = new Intent(Battery_history.this.context, Brakes.class);
                } else if (strt.contentEquals("Oil_change")) {
                    intent = new Intent(Battery_history.this.context, Oil_change.class);
                } else if (strt.contentEquals("Tire_replacement")) {
                    intent = new Intent(Battery_history.this.context, Tire_replacement.class);
                } else {
                    intent = new Intent(Battery_history.this.context, Maintenanced.class);
                }
                startActivity(intent);
                finish();
            }
        });
        btnsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savehistory(straction);
            }
        });
        btndelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savehistory("delete");
            }
        });
        txtdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calldatepicker();
            }
        });

        // strMonth is still null when passed here; the spinner's selected item is read back into
        // it afterwards.
        Constant.setSpinnermonth(spinMonth, context,
                Constant.MONTH_ARRAY, strMonth);
        strMonth = spinMonth.getSelectedItem().toString();
        spinMonth.getSelectedItemPosition();


        // In edit mode the stored entry's date, odometer, cost and note replace the defaults, the
        // button reads SUBMIT, and tid becomes the id sent with the save.
        if (intent.hasExtra("action")) {
            straction = intent.getStringExtra("action");
            if (straction.contentEquals("edit")) {
                btndelete.setVisibility(View.VISIBLE);
                btnsave.setText("SUBMIT");
                String date = intent.getStringExtra("date");
                String odm = intent.getStringExtra("odo");
                String cost = intent.getStringExtra("cost");
                String note = intent.getStringExtra("note");
                str_id = intent.getStringExtra("tid");

                txtnote.setText("" + note);
                txtcost.setText("" + cost);
                txtodometer.setText("" + odm);
                txtdate.setText("" + date);
            }
        }


    }

    /**
     * Maps add to newser, edit to editser and delete to delser; any other action sends an empty
     * action part.
     */
    private void savehistory(String action) {
        valtype = "";
        if (action.contentEquals("add")) {
            valtype = "newser";
        } else if (action.contentEquals("edit")) {
            valtype = "editser";
        } else if (action.contentEquals("delete")) {
            valtype = "delser";
        }
        if (strt == null || strt.length() == 0 || strt.contentEquals("null")) {
            strt = pref.getString("Battery_replacement");
        }
        // The service and dialog are created on every save, so repeated taps build new instances.
        api = FleetServiceGenerator.createService(Vehilcle_get.class, context);
        dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading.........");
        dialog.setIndeterminate(false);

        // When offline, nothing is sent and no dialog or message is shown.
        if (OnlineCheck.isOnline(Battery_history.this)) {
            dialog.setMessage("Please wait...");
            dialog.setCancelable(false);
            dialog.show();

            // Every field travels as a text/plain part; the "" + prefix turns a null value into
            // the text "null".
            RequestBody _ref = RequestBody.create(MediaType.parse("text/plain"), "" + strt);
            RequestBody _vin = RequestBody.create(MediaType.parse("text/plain"), "" + strvin);
            RequestBody _odo = RequestBody.create(MediaType.parse("text/plain"), "" + txtodometer.getText().toString());
            RequestBody _cost = RequestBody.create(MediaType.parse("text/plain"), "" + txtcost.getText().toString());
            RequestBody.create(MediaType.parse("text/plain"), "" + txtprovider.getText().toString());
            RequestBody _note = RequestBody.create(MediaType.parse("text/plain"), "" + txtnote.getText().toString());
            RequestBody _date = RequestBody.create(MediaType.parse("text/plain"), "" + txtdate.getText().toString());
            RequestBody _action = RequestBody.create(MediaType.parse("text/plain"), "" + valtype);
            RequestBody _id = RequestBody.create(MediaType.parse("text/plain"), "" + str_id);


            // Parts are passed in the interface's order: vin, type, odometer, cost, note, date,
            // action, id.
            Call<ResponseBody> call = api.savehistory(_vin, _ref, _odo, _cost, _note, _date, _action, _id);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        // Every status dismisses the dialog, but only 200 continues to the parsing
                        // step; 204 and all others return.
                        mStatusCode = response.code();

                        // only a 200 response carries a body to parse
                        if (mStatusCode == 200) {
                            dialog.dismiss();
                        } else if (mStatusCode == 204) {
                            dialog.dismiss();
                            return;
                        } else {
                            dialog.dismiss();
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    try {
                        Intent intent = null;
                        if (strt == null || strt.length() == 0 || strt.contentEquals("null")) {
                            strt = pref.getString("Battery_replacement");
                        }
                        // The reply must be a JSON array of objects with status and message;
                        // string() consumes the body, so it can be read only once.
                        JSONArray jarr = new JSONArray(response.body().string());

                        if (jarr.length() > 0) {
                            for (int i = 0; i < jarr.length(); i++) {
                                JSONObject jobj = jarr.getJSONObject(i);
                                String status = jobj.getString("status");
                                // Each element with status 1 shows its message and starts
                                // navigation; an exception anywhere in parsing is swallowed and
                                // leaves the form open.
                                if (status.contentEquals("1")) {
                                    String value = jobj.getString("message");
                                    Toast.makeText(context, "" + value, Toast.LENGTH_SHORT).show();

                                    if (strt.contentEquals("Battery_replacement")) {
                                        intent = new Intent(Battery_history.this.context, Battery_replacement.class);
                                    } else if (strt.contentEquals("Tire_rotation")) {
                                        intent = new Intent(Battery_history.this.context, Tire_rotation.class);
                                    } else if (strt.contentEquals("Fuel_filter_replace")) {
                                        intent = new Intent(Battery_history.this.context, Fuel_filter_replace.class);
                                    } else if (strt.contentEquals("Brakes")) {
                                        intent = new Intent(Battery_history.this.context, Brakes.class);
                                    } else if (strt.contentEquals("Oil_change")) {
                                        intent = new Intent(Battery_history.this.context, Oil_change.class);
                                    } else if (strt.contentEquals("Tire_replacement")) {
                                        intent = new Intent(Battery_history.this.context, Tire_replacement.class);
                                    } else {
                                        intent = new Intent(Battery_history.this.context, Maintenanced.class);
                                    }
                                    startActivity(intent);
                                    finish();
                                }
                            }

                        }

                    } catch (Exception ex) {
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A timeout shows a message; any other failure only dismisses the dialog.
                    if (t instanceof SocketTimeoutException) {
                        Toast.makeText(context, getString(R.string.socket_timeout), Toast.LENGTH_SHORT).show();
                    }
                    dialog.dismiss();

                }
            });
        }
    }

    private void calldatepicker() {
        DialogFragment newFragment = new Battery_history.SelectDateFragment();
        newFragment.show(getSupportFragmentManager(), "DatePicker");
    }

    /**
     * Reaches the form through a cast of getActivity, so it works only while hosted by
     * Battery_history.
     */
    public static class SelectDateFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        int yy, mm, dd;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // The picker opens on the current date.
            final Calendar c = Calendar.getInstance();
            yy = c.get(Calendar.YEAR);
            mm = c.get(Calendar.MONTH);
            dd = c.get(Calendar.DAY_OF_MONTH);

            return new DatePickerDialog(getActivity(),
                    DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, this, yy, mm, dd);
        }

        @Override
        public void onDateSet(DatePicker view, int yr, int mnt, int day) {
            // DatePicker months are zero-based, so adding 1 gives the calendar month, for example
            // index 2 becomes 3.
            populateSetDate(yr, mnt + 1, day);
        }

        /**
         * Zero-pads month and day below 10 into year-MM-DD text; month 3 and day 7 give -03-07,
         * and month 11 and day 5 give -11-05.
         */
        public void populateSetDate(int year, int month, int day) {
            TextView txtdate = ((Battery_history) getActivity()).txtdate;
            if (month < 10 && day < 10) {
                txtdate.setText(year + "-0" + month + "-0" + day);
            } else if (day < 10) {
                txtdate.setText(year + "-" + month + "-0" + day);
            } else if (month < 10) {
                txtdate.setText(year + "-0" + month + "-" + day);
            } else {
                txtdate.setText(year + "-" + month + "-" + day);
            }

        }
    }

    /**
     * super.onBackPressed finishes this activity first; the matching type screen is then started,
     * with Maintenanced for any other key, as the back arrow does.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (strt == null || strt.length() == 0 || strt.contentEquals("null")) {
            strt = pref.getString("Battery_replacement");
        }
        Intent intent = null;
        if (strt.contentEquals("Battery_replacement")) {
            intent = new Intent(context, Battery_replacement.class);
        } else if (strt.contentEquals("Tire_rotation")) {
            intent = new Intent(context, Tire_rotation.class);
        } else if (strt.contentEquals("Fuel_filter_replace")) {
            intent = new Intent(context, Fuel_filter_replace.class);
        } else if (strt.contentEquals("Brakes")) {
            intent = new Intent(context, Brakes.class);
        } else if (strt.contentEquals("Oil_change")) {
            intent = new Intent(context, Oil_change.class);
        } else if (strt.contentEquals("Tire_replacement")) {
            intent = new Intent(context, Tire_replacement.class);
        } else {
            intent = new Intent(context, Maintenanced.class);
        }

        startActivity(intent);
        finish();
    }
}
