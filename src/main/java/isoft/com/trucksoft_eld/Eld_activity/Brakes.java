/*
 * Shows and records brake service for one vehicle. On create it reads a stored status flag and
 * uses it to show either a service history with a mark button or a form asking for the last
 * service month and reminder miles. It fills the vehicle, VIN and odometer from the launching
 * intent, then fetches the history. Saving posts the form through a Retrofit 1 RestAdapter and
 * returns to Maintenanced when the reply has status "1". History rows come from a Retrofit 2 call
 * and are inflated into linresult, and tapping a row opens Battery_history in edit mode. The one
 * dialog field is shared by both network calls, so each call replaces the dialog set by the one
 * before.
 */
package isoft.com.trucksoft_eld.Eld_activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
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

public class Brakes extends AppCompatActivity {
    private Context context;
    private Spinner spinMonth,spinRemainder;

    private TextView txtback,txtprofile,txtvehicle,txtodometer;

    /**
     * strMonth and strRemainder hold the selected spinner labels and are set only when save is
     * clicked. strvin may be filled later from preferences when the intent has no usable VIN.
     */
    private String strMonth, strRemainder,strvehicle,strodometer,strvin;

    private Button btnsave;
    private Intent intent;
    private Font_manager font_manager;
    ProgressDialog dialog;
    TextView title,txtdue,txtlastservice;
    Button btnmark;
    LinearLayout linmonth,linresult,linremind,linodo,linmark;
    /**
     * Sent as the service type in both the save and history requests, and passed to
     * Battery_history from the mark button.
     */
    String type= "Brakes";
    Vehilcle_get api;
    /**
     * HTTP code of the latest history response; only 200 lets the body be parsed.
     */
    private int mStatusCode;
    Preference pref;
    RelativeLayout relsave;
    /**
     * addarray and addrmarray are indexed by spinner position to find the value sent alongside
     * each label. They must match the order and length of MONTH_ARRAY and REMAINDER_MILES_ARRAY,
     * or save sends the wrong value or get throws.
     */
    private ArrayList<String> addarray;
    private ArrayList<String> addrmarray;
    /**
     * monthval and remainderval are the mapped values looked up on save. status is the trimmed
     * preference flag that picks the layout.
     */
    String monthval,remainderval,status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.battery_replace);
        context = this;
        font_manager = new Font_manager();
        intent = getIntent();
        pref = Preference.getInstance(context);

        spinMonth = (Spinner)findViewById(R.id.id_spinday);
        spinRemainder = (Spinner)findViewById(R.id.id_spinreminder);

        txtvehicle = (TextView)findViewById(R.id.txt_vehicle);
        txtback = (TextView)findViewById(R.id.txt_back);
        txtprofile = (TextView)findViewById(R.id.user_profile);
        txtodometer = (TextView)findViewById(R.id.edt_odo);
        btnsave = (Button)findViewById(R.id.btnlogin);
        title = (TextView)findViewById(R.id.title);

        addarray = new ArrayList<>();
        addrmarray = new ArrayList<>();
        addarray = Constant.addarray();
        addrmarray = Constant.addrmilearray();

        title.setText("Brakes");

        linmonth = (LinearLayout)findViewById(R.id.linmonth);
        linresult = (LinearLayout)findViewById(R.id.linhistoryval);
        linremind = (LinearLayout)findViewById(R.id.linremind);
        linodo = (LinearLayout)findViewById(R.id.linodo);
        relsave = (RelativeLayout)findViewById(R.id.relsave);
        txtdue = (TextView)findViewById(R.id.txt_due);
        linmark = (LinearLayout)findViewById(R.id.linhistory);
        txtlastservice = (TextView)findViewById(R.id.txt_lastservice);
        btnmark = (Button)findViewById(R.id.btnmark);

        // Only the exact text "1" after trimming shows the history and mark button and hides the
        // form. For example, " 1 " trims to "1", while an empty or any other value shows the form
        // instead.
        status = pref.getString(Constant.BRAKES_REPLACET_STATUS);
        status = status.trim();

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


        // Hands the odometer, type and VIN to Battery_history and stores "Brakes" under
        // "ownersfleet" before leaving. strodometer is null here if the intent carried no odometer
        // extra.
        btnmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, Battery_history.class);
                intent.putExtra("odometer",strodometer);
                pref.putString("ownersfleet", "Brakes");
                intent.putExtra("type",type);

                intent.putExtra("vin",strvin);
                startActivity(intent);
                finish();

            }
        });

        if (intent.hasExtra("model_name")) {
            strvehicle = intent.getStringExtra("model_name");

            txtvehicle.setText(""+strvehicle);
        }
        if (intent.hasExtra("vin")) {
            strvin = intent.getStringExtra("vin");

        }
        if (intent.hasExtra("odometer")) {
            strodometer = intent.getStringExtra("odometer");

            txtodometer.setText(""+strodometer);
        }
        // Falls back to the "select_vin" preference when the intent gave no VIN or an empty one.
        // This runs before getfullhistory, so the history request uses the resolved value.
        if (strvin==null || strvin.length()<= 0){
            strvin = pref.getString("select_vin");
        }


        txtback.setTypeface(font_manager.get_icons("fonts/ionicons.ttf",context));
        txtprofile.setTypeface(font_manager.get_icons("fonts/ionicons.ttf",context));
        // Each spinner is filled from its label array. The positions later index the matching
        // value list.
        Constant.setSpinnermonth(spinMonth,context,Constant.MONTH_ARRAY,strMonth);
        Constant.setSpinnermonth(spinRemainder,context,Constant.REMAINDER_MILES_ARRAY,strRemainder);

        btnsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the label and position together. For example, position 2 in the month
                // spinner sends that label plus addarray.get(2).
                strMonth = spinMonth.getSelectedItem().toString();
                int spinposition = spinMonth.getSelectedItemPosition();
                monthval = addarray.get(spinposition);
                strRemainder = spinRemainder.getSelectedItem().toString();
                 spinposition = spinRemainder.getSelectedItemPosition();
                remainderval = addrmarray.get(spinposition);

                // The month is checked before the reminder, so when both still show "Select" only
                // the month message appears. Save runs only when neither is "Select".
                if (!strMonth.contentEquals("Select") && !strRemainder.contentEquals("Select")){
                    savedata();
                }else if (strMonth.contentEquals("Select")){
                    Toast.makeText(context,"Please select a month",Toast.LENGTH_SHORT).show();

                } else{
                    Toast.makeText(context,"Please select a remainder period",Toast.LENGTH_SHORT).show();

                }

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

        getfullhistory();
    }

    /**
     * Sends the VIN, trimmed odometer text, both labels, type and both mapped values. The dialog
     * cannot be cancelled, which blocks further taps until a callback dismisses it.
     */
    private void savedata() {


        dialog = new ProgressDialog(context,ProgressDialog.THEME_HOLO_LIGHT);
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);
        dialog.show();


        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint("http://service.example/").build();
        Battery_Api api = adapter.create(Battery_Api.class);
        api.savebat(strvin,txtodometer.getText().toString().trim(),strMonth,strRemainder,type,monthval,remainderval,new Callback<Response>() {

            @Override
            public void success(Response response, Response rawResponse) {
                // If reading the body throws, line stays "" and the dialog closes with the retry
                // message after the parse, as it does for a null line, meaning an empty body.
                BufferedReader reader = null;
                String line = "";
                try{
                    reader = new BufferedReader(new InputStreamReader(response.getBody().in()));
                    line = reader.readLine();
                    reader.close();
                }catch (IOException ex){
                    ex.printStackTrace();
                }
                // readLine returns null for an empty body, which leads to the retry message in the
                // else branch.
                if (line != null){
                    dialog.dismiss();
                    try{
                        if (line.length()> 0) {
                            // Only the first line of the body is parsed, as a JSON array, and its
                            // objects are checked in order, with the first status "1" winning.
                            // Malformed JSON or a missing "status" key is caught and falls through
                            // to the retry message below.
                            JSONArray jsonarray = new JSONArray(line);
                            for (int i = 0; i < jsonarray.length(); i++) {
                                JSONObject jsonobj = jsonarray.getJSONObject(i);
                                String status = jsonobj.getString("status");

                                // The screen is left only on status "1". Any other status keeps
                                // the form open with the retry message.
                                if(status.contentEquals("1")){
                                    Toast.makeText(context,"Added Successfully",Toast.LENGTH_LONG).show();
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
                    Toast.makeText(context,"Not Saved Please try again",Toast.LENGTH_LONG).show();
                }else{
                    dialog.dismiss();

                    Toast.makeText(context,"Not Saved Please try again",Toast.LENGTH_LONG).show();

                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Transport or HTTP errors show the error's own text rather than the retry
                // message.
                dialog.dismiss();
                Toast.makeText(context,error.toString(),Toast.LENGTH_LONG).show();
            }
        });

    }

    @Override
    public void onBackPressed() {

        // Maintenanced is started after the default back handling, so back always lands on the
        // maintenance list.
        super.onBackPressed();
        Intent intent = new Intent(context, Maintenanced.class);
        startActivity(intent);
        finish();
    }


    /**
     * The dialog is shown and the request sent only when OnlineCheck reports a connection.
     * Offline, nothing is requested and the history stays empty.
     */
    private void getfullhistory() {


        api = FleetServiceGenerator.createService(Vehilcle_get.class, context);
        dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading.........");
        dialog.setIndeterminate(false);
        if (OnlineCheck.isOnline(Brakes.this)) {
            dialog.setMessage("Please wait...");
            dialog.setCancelable(false);
            dialog.show();
            RequestBody bTypename = RequestBody.create(MediaType.parse("text/plain"), type);
            // Concatenating with "" turns a null VIN into the text "null" instead of failing.
            RequestBody bVin = RequestBody.create(MediaType.parse("text/plain"), strvin + "");
            api.getfullhistory(bTypename, bVin).enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(
                        Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                    try {
                        mStatusCode = response.code();
                        // 204 and every other non-200 code dismiss the dialog and return without
                        // adding rows. Only 200 falls through to parsing.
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
                        // The body must be an object with "status" and "result". getString returns
                        // a nested array as text, which is parsed again. A missing field in any
                        // row throws, and the empty catch drops that row and every later one,
                        // while earlier rows stay on screen.
                        JSONObject json = new JSONObject(response.body().string());
                        String status = json.getString("status");
                        if (status.contentEquals("1")) {
                            JSONArray jsonArray = new JSONArray(json.getString("result"));

                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject jsonobj = jsonArray.getJSONObject(i);
                                String tid = jsonobj.getString("service_id");
                                String odometer = jsonobj.getString("serviced_odo");
                                String amount = jsonobj.getString("cost");
                                String note = jsonobj.getString("notes");
                                String date = jsonobj.getString("dated_on");
                                String dates = jsonobj.getString("dates");
                                // This local title holds the row heading and hides the title
                                // TextView field inside this loop.
                                String title = "Brakes";


                                addview(title,date,amount,odometer,note,dates,tid);
                            }
                        }

                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Only a timeout shows a message; other failures just close the dialog.
                    if (t instanceof SocketTimeoutException) {
                        Toast.makeText(context, getString(R.string.socket_timeout), Toast.LENGTH_SHORT).show();
                    }
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Inflates one history row, using linresult for layout parameters without attaching it, then
     * appends it. Rows therefore appear in the order the server returned them.
     */
    private void addview(String title, String date, String amount,String odometer,String note ,String dates,String tid) {
        View addView = LayoutInflater.from(Brakes.this).inflate(R.layout.list_fullhistory, linresult, false);
        TextView txttitle = (TextView) addView.findViewById(R.id.txttitle);
        TextView txtdate = (TextView) addView.findViewById(R.id.txtdate);
        TextView txtamount = (TextView) addView.findViewById(R.id.txtamount);
        TextView txtodo = (TextView) addView.findViewById(R.id.txtodo);
        TextView txtnote = (TextView) addView.findViewById(R.id.txtnote);
        // Holds the "dates" value rather than the displayed date. It is this hidden value that is
        // sent as "date" when editing.
        TextView txtdateid = (TextView) addView.findViewById(R.id.txtdateid);
        TextView txttid = (TextView) addView.findViewById(R.id.tid);
        LinearLayout linmain = (LinearLayout) addView.findViewById(R.id.linmain);



        txttitle.setText(title);
        txtdate.setText(date);
        txtamount.setText(""+amount);
        txtodo.setText(""+odometer);
        txtnote.setText(note);
        txtdateid.setText(""+dates);
        txttid.setText(""+tid);

        // Amount, odometer, note and date id are read from the tapped linmain's own children,
        // while tid comes from the TextView captured for this row. All of them are passed to
        // Battery_history with action "edit".
        linmain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView txtamount = (TextView) v.findViewById(R.id.txtamount);
                TextView txtodo = (TextView) v.findViewById(R.id.txtodo);
                TextView txtnote = (TextView) v.findViewById(R.id.txtnote);
                TextView txtdateid = (TextView) v.findViewById(R.id.txtdateid);
                pref.putString("ownersfleet", "Brakes");

                Intent intent = new Intent(context, Battery_history.class);
                intent.putExtra("odometer",strodometer);
                intent.putExtra("vin",strvin);
                intent.putExtra("action","edit");
                intent.putExtra("date",""+txtdateid.getText().toString());
                intent.putExtra("odo",""+txtodo.getText().toString());
                intent.putExtra("cost",""+txtamount.getText().toString());
                intent.putExtra("tid",""+txttid.getText().toString());
                intent.putExtra("note",""+txtnote.getText().toString());
                startActivity(intent);
                finish();

            }
        });
        // Each call adds one row and never clears existing ones.
        linresult.addView(addView);

    }
}
