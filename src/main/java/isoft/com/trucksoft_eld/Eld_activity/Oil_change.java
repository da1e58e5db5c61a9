/*
 * Screen for recording an oil-change service for one vehicle and listing its past oil changes.
 * onCreate reads a stored status to pick between the entry form and the history list, takes the
 * model name, VIN and odometer from the launching intent (with the VIN falling back to a stored
 * preference), then loads the history. Saving checks both spinners, maps their positions to values
 * and posts them through a Retrofit 1 callback, returning to Maintenanced when the reply holds
 * status "1". History comes through a Retrofit 2 call, and each record becomes a tappable row
 * that, like the mark button, opens Battery_history. Both requests share the dialog field.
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

public class Oil_change extends AppCompatActivity {
    private Context context;
    private Font_manager font_manager;
    private Intent intent;
    private Spinner  spinMonth,spinRemainder;
    private Button btnsave;
    private EditText txtodometer;
    /**
     * Value lists read by the spinners' selected positions in the save handler.
     */
    private ArrayList<String> addarray,addrmarray;
    private String strvehicle,strvin,strodometer,strMonth,strRemainder;
    TextView title,txtdue,txtlastservice;
    private TextView txtback,txtprofile,txtvehicle;
    /**
     * HTTP code of the most recent history reply.
     */
    private int mStatusCode;
    Preference pref;
    Button btnmark;
    String monthval,remainderval,status;
    /**
     * Sent as the record type when saving and passed to Battery_history from the mark button.
     */
    String type = "Oil_change";
    RelativeLayout relsave;
    LinearLayout linmonth, linodo, linremind,linresult,linmark;
    Vehilcle_get api;
    /**
     * Shared by both requests; savedata replaces the instance that getfullhistory created.
     */
    ProgressDialog dialog;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.battery_replace);
        context = this;
        font_manager = new Font_manager();
        intent = getIntent();
        spinMonth = findViewById(R.id.id_spinday);
        spinRemainder = findViewById(R.id.id_spinreminder);
        txtvehicle = findViewById(R.id.txt_vehicle);
        txtback = findViewById(R.id.txt_back);
        txtprofile = findViewById(R.id.user_profile);
        txtodometer=findViewById(R.id.edt_odo);
        btnsave=findViewById(R.id.btnlogin);
        title=findViewById(R.id.title);
        addarray = new ArrayList<String>();
        addrmarray = new ArrayList<String>();
        // These replace the empty lists made above. The save handler indexes them by spinner
        // position, so each list needs at least as many entries as its spinner or get() throws.
        addarray = Constant.addarray();
        addrmarray = Constant.addrmilearray();
        title.setText("Oil Change");
        pref=Preference.getInstance(context);
        linmonth=findViewById(R.id.linmonth);
        linresult=findViewById(R.id.linhistoryval);
        linremind=findViewById(R.id.linremind);
        linodo=findViewById(R.id.linodo);
        relsave=findViewById(R.id.relsave);
        txtdue=findViewById(R.id.txt_due);
        linmark=findViewById(R.id.linhistory);
        btnmark=findViewById(R.id.btnmark);
        txtlastservice=findViewById(R.id.txt_lastservice);

        // Status "1": a service is already recorded, so show the history instead of the entry form
        status=pref.getString(Constant.OILCHANGE__STATUS).trim();
        if(status.contentEquals("1")){
            linmonth.setVisibility(View.GONE);
            linodo.setVisibility(View.GONE);
            relsave.setVisibility(View.GONE);
            linremind.setVisibility(View.GONE);
            linmark.setVisibility(View.VISIBLE);
            txtlastservice.setText("");
            linresult.setVisibility(View.VISIBLE);
        }else{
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
                Intent intent=new Intent(context, Battery_history.class);
                intent.putExtra("odometer", strodometer);
                // The marker is stored before launch. The odometer extra is null when the
                // launching intent had no "odometer" extra.
                pref.putString("ownersfleet","Oil_change");
                intent.putExtra("type",type);
                intent.putExtra("vin", strvin);
                startActivity(intent);
                finish();
            }
        });
        if (intent.hasExtra("model_name")) {
            strvehicle = intent.getStringExtra("model_name");
            // Concatenating with "" means a null model name shows as the text "null".
            txtvehicle.setText("" + strvehicle);
        }
        if (intent.hasExtra("vin")) {
            strvin=intent.getStringExtra("vin");
        }
        if (intent.hasExtra("odometer")) {
            strodometer=intent.getStringExtra("odometer");
            txtodometer.setText(""+strodometer);
        }
        // An absent or empty VIN extra falls back to the stored "select_vin" value.
        if(strvin == null || strvin.length()<=0){
            strvin = pref.getString("select_vin");
        }
        txtback.setTypeface(Font_manager.get_icons("fonts/ionicons.ttf", context));
        txtprofile.setTypeface(Font_manager.get_icons("fonts/ionicons.ttf", context));
        // Each spinner is filled from its label array. The save handler later reads both the label
        // and the position of the selection.
        Constant.setSpinnermonth(spinMonth,context,Constant.MONTH_ARRAY,strMonth);
        Constant.setSpinnermonth(spinRemainder,context,Constant.REMAINDER_MILES_ARRAY,strRemainder);
        btnsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Label and position are read together. For example, picking position 2 sends that
                // label as strMonth and addarray.get(2) as monthval. The lookup runs before the
                // "Select" check, so it also happens for a placeholder choice.
                strMonth = spinMonth.getSelectedItem().toString();
                int monthpos = spinMonth.getSelectedItemPosition();
                monthval=addarray.get(monthpos);
                strRemainder = spinRemainder.getSelectedItem().toString();
                int rempos = spinRemainder.getSelectedItemPosition();
                remainderval=addrmarray.get(rempos);
                // The month is checked first, so at most one toast shows per tap, and savedata
                // runs only when neither spinner shows "Select".
                if (strMonth.contentEquals("Select")) {
                    Toast.makeText(context, "Please select a month", Toast.LENGTH_SHORT).show();
                } else if (strRemainder.contentEquals("Select")) {
                    Toast.makeText(context, "Please select a remainder period", Toast.LENGTH_SHORT).show();
                } else {
                    savedata();
                }

            }
        });
        txtback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon returns to Maintenanced and closes this screen.
                Intent intent =new Intent(context,Maintenanced.class);
                startActivity(intent);
                finish();
            }
        });

        // History is requested on every creation whatever the status. The rows are only seen when
        // linresult is visible, which is when the status is "1".
        getfullhistory();
    }
    private void savedata() {
        // The dialog cannot be cancelled, so it stays until one of the callbacks dismisses it.
        dialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);
        dialog.show();
        // A new Retrofit 1 adapter is built for each save.
        RestAdapter retrofit = new RestAdapter.Builder()
                .setEndpoint("https://api.example/")
                .build();
        Battery_Api api = retrofit.create(Battery_Api.class);
        // Both the visible spinner labels and their mapped values from the arrays are sent, with the
        // odometer as typed.
        api.savebat(strvin, txtodometer.getText().toString().trim(),strMonth,strRemainder,type,monthval,remainderval, new Callback<Response>() {
            @Override
            public void success(Response result, Response response) {
                BufferedReader reader = null;
                String output = "";
                try {
                    // Only the first line of the body is read; any later lines are ignored.
                    reader = new BufferedReader(new InputStreamReader(result.getBody().in()));
                    output = reader.readLine();
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // readLine returns null when the body is empty. That case, and a reply with no
                // status "1" entry, are reported as not saved.
                if (output!=null) {
                    // The dialog is dismissed before parsing, so a parse error still clears it.
                    dialog.dismiss();
                    try {
                        if (output.length()>0) {
                            // The reply is treated as a JSON array of objects each carrying
                            // "status". The first object with "1" ends the loop and leaves the
                            // screen. A malformed array is caught below and ends in the not-saved
                            // toast.
                            JSONArray jArray = new JSONArray(output);
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject jObject = jArray.getJSONObject(i);
                                String status = jObject.getString("status");
                                if (status.contentEquals("1")) {
                                    Toast.makeText(context,"Added Successfully" , Toast.LENGTH_LONG).show();
                                    Intent intent =new Intent(context,Maintenanced.class);
                                    startActivity(intent);
                                    finish();
                                    return;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Reached when no entry had status "1".
                    Toast.makeText(context,"Not Saved Please try again" , Toast.LENGTH_LONG).show();
                } else {
                    dialog.dismiss();
                    Toast.makeText(context,"Not Saved Please try again" , Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void failure(RetrofitError error) {
                dialog.dismiss();
                // The toast shows the Retrofit error's own text, covering network and HTTP errors
                // alike.
                Toast.makeText(context, error.toString(), Toast.LENGTH_LONG).show();
            }
        });
    }
    @Override
    public void onBackPressed() {
        // After the default back handling, Maintenanced is started and this screen is finished.
        super.onBackPressed();
        startActivity(new Intent(context, Maintenanced.class));
        finish();
    }
    private void getfullhistory(){
        // This request uses a Retrofit 2 service, unlike the Retrofit 1 adapter in savedata.
        api = FleetServiceGenerator.createService(Vehilcle_get.class,context);
        dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading.........");
        dialog.setIndeterminate(false);
        // When offline, the dialog is built but never shown, and no history loads.
        if(OnlineCheck.isOnline(Oil_change.this)){
            dialog.setMessage("Please wait...");
            dialog.setCancelable(false);
            dialog.show();
            MediaType textplain=MediaType.parse("text/plain");
            // Both fields go as plain-text request bodies. The VIN is concatenated with "", so a
            // null VIN is sent as "null".
            RequestBody typebody = RequestBody.create(textplain,"Oil_change");
            textplain=MediaType.parse("text/plain");
            RequestBody vin = RequestBody.create(textplain,""+strvin);
            Call<ResponseBody> call = api.getfullhistory(typebody,vin);
            call.enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                    try {
                        // Only a 200 goes on to parsing. Any other code, 204 included, dismisses
                        // the dialog and leaves the list empty.
                        mStatusCode = response.code();
                        if (mStatusCode == 200) {
                            dialog.dismiss();
                        } else if(mStatusCode == 204){
                            dialog.dismiss();
                            return;
                        }else {
                            dialog.dismiss();
                            return;
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                        return;
                    }
                    try {
                        // The body is one object with "status" and "result". The result is read as
                        // text and then parsed as an array of records.
                        JSONObject body = new JSONObject(response.body().string());
                        String status = body.getString("status");
                        if(status.contentEquals("1")){
                            String result=body.getString("result");
                            JSONArray jsonarray=new JSONArray(result);
                            for (int i = 0; i < jsonarray.length(); i++) {
                                JSONObject rec=jsonarray.getJSONObject(i);
                                String tid=rec.getString("service_id");
                                String odo=rec.getString("serviced_odo");
                                String cost=rec.getString("cost");
                                String note=rec.getString("notes");
                                String date=rec.getString("dated_on");
                                // "dates" is kept apart from the displayed "dated_on" and becomes
                                // the "date" extra when a row is tapped.
                                String dateid=rec.getString("dates");
                                addview("Oil Change",date,cost,odo,note,dateid,tid);
                            }
                        }
                    } catch (Exception e) {}
                }
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Only a timeout gets a message; every failure dismisses the dialog.
                    if(t instanceof SocketTimeoutException){
                        Toast.makeText(context, getString(R.string.socket_timeout), Toast.LENGTH_SHORT).show();
                    }
                    dialog.dismiss();
                }
            });
        }
    }
    /**
     * dateid and tid are kept in the row's own views so the click handler can read them back.
     */
    private void addview(String title,String date,String cost,String odo,String note,String dateid,String tid) {
        // Inflating against linresult without attaching gives the row linresult's layout params
        // before addView adds it below.
        final View containerView = LayoutInflater.from(Oil_change.this)
                .inflate(R.layout.list_fullhistory, linresult, false);
        final TextView txttitle = containerView.findViewById(R.id.txttitle);
        final TextView txtamount = containerView.findViewById(R.id.txtamount);
        final TextView txtdate = containerView.findViewById(R.id.txtdate);
        final TextView txtnote = containerView.findViewById(R.id.txtnote);
        final TextView txtodo = containerView.findViewById(R.id.txtodo);
        final TextView txtdateid = containerView.findViewById(R.id.txtdateid);
        final TextView txttid = containerView.findViewById(R.id.tid);
        final LinearLayout linmain = containerView.findViewById(R.id.linmain);

        // The amount, odometer, date id and tid go through "" concatenation, so null values show
        // as "null".
        txttitle.setText(title);
        txtdate.setText(date);
        txtamount.setText(""+cost);
        txtodo.setText(""+odo);
        txtnote.setText(note);
        txtdateid.setText(""+dateid);
        txttid.setText(""+tid);
        linmain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // v is the clicked linmain, so these lookups search only within that row.
                TextView txtamount = v.findViewById(R.id.txtamount);
                TextView txtodo = v.findViewById(R.id.txtodo);
                TextView txtnote = v.findViewById(R.id.txtnote);
                TextView txtdateid = v.findViewById(R.id.txtdateid);
                // Both preference keys are written before launching Battery_history.
                pref.putString("Oil_change","Oil_change");
                Intent intent =new Intent(context , Battery_history.class);
                intent.putExtra("odometer", strodometer);
                intent.putExtra("vin", strvin);
                // The launch is marked as an edit and carries the row's stored date id, odometer,
                // cost, tid and note as extras.
                intent.putExtra("action", "edit");
                intent.putExtra("date", ""+txtdateid.getText().toString());
                intent.putExtra("odo", ""+txtodo.getText().toString());
                intent.putExtra("cost", ""+txtamount.getText().toString());
                intent.putExtra("tid", ""+txttid.getText().toString());
                pref.putString("ownersfleet","Oil_change");
                intent.putExtra("note", ""+txtnote.getText().toString());
                startActivity(intent);
                finish();
            }
        });
        // Rows are appended in the order the records arrive.
        linresult.addView(containerView);
    }
}
