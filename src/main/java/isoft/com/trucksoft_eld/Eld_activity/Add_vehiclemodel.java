/*
 * Lets the user pick a vehicle year, make and model from three cascading spinners filled by a
 * remote service, or type them in by choosing Other, and then submits the result. onCreate wires
 * the listeners and calls getyear; choosing a year calls getmake, and choosing a make calls
 * getmodel with the year held in the year field. Each response rebuilds its spinner's list behind
 * fixed Select and Other entries. The submit button checks the edit texts that Other choices
 * reveal, merges them with the spinner choices and sends them through savedata, whose reply
 * callresult reads. The image URL, model name, odometer and VIN from the starting intent are
 * passed back unchanged whenever this screen opens Edit_vehicle.
 */
package isoft.com.trucksoft_eld.Eld_activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import isoft.com.trucksoft_eld.Eld_Api.ServiceGenerator;
import isoft.com.trucksoft_eld.Eld_Api.Vehilcle_get;
import isoft.com.trucksoft_eld.Eld_font.Font_manager;
import isoft.com.trucksoft_eld.Eld_model.Result_model;
import isoft.com.trucksoft_eld.Eld_model.Vech_make;
import isoft.com.trucksoft_eld.Eld_model.Vech_model;
import isoft.com.trucksoft_eld.Eld_model.Vech_year;
import isoft.com.trucksoft_eld.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Add_vehiclemodel extends FragmentActivity {

    private Context context;
    private Font_manager font_manager;
    private TextView txtback;
    private Spinner spinyear;
    private Spinner spinmake;
    private Spinner spinmodel;
    /**
     * Strings shown by the year spinner, rebuilt by getyear with Select and Other first.
     */
    ArrayList<String> mylist;
    Vehilcle_get api;
    ProgressDialog dialog;
    List<Vech_year> log_valz;
    /**
     * Strings shown by the make spinner, replaced both by the year listener and by getmake.
     */
    ArrayList<String> mylistmake;
    List<Vech_make> log_valz_make;
    ArrayList<String> mylistmodel;
    List<Vech_model> log_valz_model;
    private EditText edt_year;
    LinearLayout linmake;
    LinearLayout linmodel;
    private EditText edt_make;
    private EditText edt_model;
    private Button btnsubmit;
    /**
     * Text of the last year item selected; the make listener reads it when it requests models, so
     * a year must be chosen before a make.
     */
    String year;
    /**
     * Values actually submitted, filled in the submit handler from edit texts or spinner choices;
     * they are fields, so they keep their values between clicks.
     */
    private String str_year;
    private String str_make;
    private String str_model;
    /**
     * Values carried from the launching intent and handed back to Edit_vehicle on every exit path.
     */
    private String strvin;
    private String model_name;
    private String odo;
    private String url;
    Intent ins;

    /**
     * Replaced by the savedata response body and read by callresult.
     */
    List<Result_model> listresult= new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vehicle_model);
        context=this;

        ins=getIntent();

        /** Create List **/
        log_valz = new ArrayList<Vech_year>();
        listresult = new ArrayList<Result_model>();
        mylist = new ArrayList<String>();

        mylistmake = new ArrayList<String>();
        log_valz_make = new ArrayList<Vech_make>();

        mylistmodel = new ArrayList<String>();
        log_valz_model = new ArrayList<Vech_model>();

        btnsubmit=(Button) findViewById(R.id.btnsubmit);
        // Submit starts disabled; the spinner listeners enable it once a model or an Other path
        // has been chosen.
        btnsubmit.setEnabled(false);

        //----------id created-------------//
        font_manager=new Font_manager();
        txtback=(TextView) findViewById(R.id.txt_back);
        spinyear=(Spinner)findViewById(R.id.id_spinyear);
        spinmake=(Spinner)findViewById(R.id.id_spinmake);
        spinmodel=(Spinner)findViewById(R.id.id_spinmodel);
        edt_year=(EditText) findViewById(R.id.edtyear);
        edt_make=(EditText) findViewById(R.id.edtmake);
        edt_model=(EditText)findViewById(R.id.edtmodel);
        linmake=(LinearLayout) findViewById(R.id.linmake);
        linmodel=(LinearLayout)findViewById(R.id.linmodel);
        //----------Set type face--------------//
        txtback.setTypeface(font_manager.get_icons("fonts/ionicons.ttf",context));
        // Make and model stay disabled until getmake or getmodel returns a successful body.
        spinmake.setEnabled(false);
        spinmodel.setEnabled(false);
        // Each extra is read only when present; otherwise the field keeps its default.
        if (ins.hasExtra("model_name")){
            model_name=""+ins.getStringExtra("model_name");
        }
        if (ins.hasExtra("odometer")){
            odo=""+ins.getStringExtra("odometer");
        }
        if (ins.hasExtra("vin")){
            strvin=""+ins.getStringExtra("vin");
        }
        if (ins.hasExtra("imgurl")){
            url=""+ins.getStringExtra("imgurl");
        }

        txtback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent vehcle = new Intent(context, Edit_vehicle.class);
                vehcle.putExtra("imgurl", ""+url);
                vehcle.putExtra("model_name", ""+model_name);
                vehcle.putExtra("odometer", ""+odo);
                vehcle.putExtra("vin", ""+strvin);
                context.startActivity(vehcle);
                finish();

            }
        });

        // The year request is queued before the listeners are attached; its callback is posted to
        // the main thread, so it cannot run before onCreate returns.
        getyear();

        spinyear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getItemAtPosition(position);
                if (item != null) {
                    year = item.toString();
                    btnsubmit.setEnabled(false);
                    // A new year clears any makes and models from the previous year, leaving only
                    // Select and Other, and disables both spinners. If getmake later fails, the
                    // make spinner stays disabled.
                    mylistmake=new ArrayList<>();
                    mylistmodel=new ArrayList<>();
                    mylistmodel.add("Select");
                    mylistmake.add("Select");

                    mylistmodel.add("Other");
                    mylistmake.add("Other");
                    ArrayAdapter<String> adaptera = new ArrayAdapter<String>(context, R.layout.spinner_txt, mylistmake);
                    spinmake.setEnabled(false);
                    spinmodel.setEnabled(false);
                    spinmake.setAdapter(adaptera);
                    ArrayAdapter<String> adapterm = new ArrayAdapter<String>(context, R.layout.spinner_txt, mylistmodel);
                    spinmodel.setAdapter(adapterm);

                    // Three cases: Other switches to typing all three values and enables submit;
                    // Select shows the spinner rows without a request; a real year shows the rows
                    // and fetches its makes.
                    if (item.toString().contentEquals("Select") || item.toString().contentEquals("Other")){
                        if (item.toString().contentEquals("Other")){
                            btnsubmit.setEnabled(true);
                            edt_year.setVisibility(View.VISIBLE);
                            edt_make.setVisibility(View.VISIBLE);
                            edt_model.setVisibility(View.VISIBLE);
                            linmodel.setVisibility(View.GONE);
                            linmake.setVisibility(View.GONE);
                        }else {
                            edt_year.setVisibility(View.GONE);
                            edt_make.setVisibility(View.GONE);
                            edt_model.setVisibility(View.GONE);
                            linmodel.setVisibility(View.VISIBLE);
                            linmake.setVisibility(View.VISIBLE);

                        }
                    }else {
                        edt_year.setVisibility(View.GONE);
                        edt_make.setVisibility(View.GONE);
                        edt_model.setVisibility(View.GONE);
                        linmodel.setVisibility(View.VISIBLE);
                        linmake.setVisibility(View.VISIBLE);
                        getmake(item.toString());
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinmake.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getItemAtPosition(position);
                if (item != null) {
                    btnsubmit.setEnabled(false);
                    // A new make resets the model spinner to a single Select entry and disables it
                    // until getmodel replaces the list, which adds Other again.
                    mylistmodel=new ArrayList<>();
                    mylistmodel.add("Select");
                    spinmodel.setEnabled(false);
                    ArrayAdapter<String> adapterm = new ArrayAdapter<String>(context, R.layout.spinner_txt, mylistmodel);
                    spinmodel.setAdapter(adapterm);
                    Log.e("val","@"+item.toString());
                    if (item.toString().contentEquals("Select") || item.toString().contentEquals("Other")){
                        if (item.toString().contentEquals("Other")){
                            btnsubmit.setEnabled(true);
                            Log.e("val111","@"+item.toString());
                            edt_year.setVisibility(View.GONE);
                            edt_make.setVisibility(View.VISIBLE);
                            edt_model.setVisibility(View.VISIBLE);
                            linmodel.setVisibility(View.GONE);
                        }else {
                            // With make at Select, submit stays usable only when the year spinner
                            // shows Other, because then the year path supplies all three values.
                            btnsubmit.setEnabled(spinyear.getSelectedItem().toString().contentEquals("Other"));
                            edt_year.setVisibility(View.GONE);
                            edt_make.setVisibility(View.GONE);
                            edt_model.setVisibility(View.GONE);
                            linmodel.setVisibility(View.VISIBLE);

                        }
                    }else {
                        // getmodel is called with the year field set by the year listener, not
                        // with the text of the year spinner.
                        getmodel(year, item.toString());
                        edt_year.setVisibility(View.GONE);
                        edt_make.setVisibility(View.GONE);
                        edt_model.setVisibility(View.GONE);
                        linmodel.setVisibility(View.VISIBLE);

                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinmodel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getItemAtPosition(position);
                // Any model other than Select enables submit. Nothing here disables it, so the
                // year and make listeners must reset it whenever an earlier choice changes.
                if (item != null && !item.toString().contentEquals("Select")) {
                    btnsubmit.setEnabled(true);
                }
                Log.e("valitem","@"+item.toString());
                // Year Other takes precedence and shows all three edit texts whatever model is
                // chosen. Otherwise a model of Other shows only the model edit text. When make is
                // Other and model is not, the visibility set by the make listener is left
                // unchanged.
                if (spinyear.getSelectedItem().toString().contentEquals("Other")){
                    edt_year.setVisibility(View.VISIBLE);
                    edt_make.setVisibility(View.VISIBLE);
                    edt_model.setVisibility(View.VISIBLE);
                    btnsubmit.setEnabled(true);
                }else if (item.toString().contentEquals("Other")){
                        edt_year.setVisibility(View.GONE);
                        edt_make.setVisibility(View.GONE);
                        edt_model.setVisibility(View.VISIBLE);
                        btnsubmit.setEnabled(true);
                }else if (!spinmake.getSelectedItem().toString().contentEquals("Other") && !spinyear.getSelectedItem().toString().contentEquals("Other")){
                        edt_year.setVisibility(View.GONE);
                        edt_make.setVisibility(View.GONE);
                        edt_model.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Validation fills str_year, str_make and str_model from the edit texts for each spinner
        // showing Other. Any empty required text sets an error on its field and cancels the
        // submission.
        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean cancel = false;
                String stryear=""+spinyear.getSelectedItem().toString();
                String strmake=""+spinmake.getSelectedItem().toString();
                String strmodel=""+spinmodel.getSelectedItem().toString();

                Log.e("stryear","success"+stryear);
                Log.e("strmake","success"+strmake);
                Log.e("strmodel","success"+strmodel);

                // Year Other requires all three texts, because the make and model spinners then
                // hold only Select and Other.
                if (stryear.contentEquals("Other")){
                    if (edt_year.getText().toString() != null && edt_year.getText().toString().length() > 0) {
                        edt_year.requestFocus();
                        edt_year.setError(null);
                        str_year=edt_year.getText().toString();
                    } else {
                        edt_year.requestFocus();
                        Log.e("sd werrr","eror calling");
                        edt_year.setError("Enter the Year");
                        cancel=true;
                    }
                    if (edt_make.getText().toString() != null && edt_make.getText().toString().length() > 0) {
                        edt_make.setError(null);
                        str_make=edt_make.getText().toString();
                    } else {
                        edt_make.setError("Enter the Make");
                        cancel=true;
                    }
                    if (edt_model.getText().toString() != null && edt_model.getText().toString().length() > 0) {
                        edt_model.setError(null);
                        str_model=edt_model.getText().toString();
                    } else {
                        edt_model.setError("Enter the Model");
                        cancel=true;
                    }
                } if (strmake.contentEquals("Other")){
                    if (edt_make.getText().toString() != null && edt_make.getText().toString().length() > 0) {
                        edt_make.setError(null);
                        str_make=edt_make.getText().toString();
                    } else {
                        edt_make.setError("Enter the Make");
                        cancel=true;
                    }
                    if (edt_model.getText().toString() != null && edt_model.getText().toString().length() > 0) {
                        edt_model.setError(null);
                        str_model=edt_model.getText().toString();
                    } else {
                        edt_model.setError("Enter the Model");
                        cancel=true;
                    }
                }
                if (strmodel.contentEquals("Other")){
                    if (edt_model.getText().toString() != null && edt_model.getText().toString().length() > 0) {
                        edt_model.setError(null);
                        str_model=edt_model.getText().toString();
                    } else {
                        edt_model.setError("Enter the Model");
                        cancel=true;
                    }
                }
                // Spinner values override only when they are real entries; Other and Select keep
                // the edit-text value. For example, year 2015, make Other and model Select give
                // str_year from the spinner and str_make and str_model from the edit texts, both
                // required by the make Other check.
                if (!cancel){
                    if (!spinyear.getSelectedItem().toString().contentEquals("Other") && !spinyear.getSelectedItem().toString().contentEquals("Select")){
                        str_year=""+spinyear.getSelectedItem().toString();
                    }if (!spinmake.getSelectedItem().toString().contentEquals("Other") && !spinmake.getSelectedItem().toString().contentEquals("Select")){
                        str_make=""+spinmake.getSelectedItem().toString();
                    }if (!spinmodel.getSelectedItem().toString().contentEquals("Other") && !spinmodel.getSelectedItem().toString().contentEquals("Select")){
                        str_model=""+spinmodel.getSelectedItem().toString();
                    }
                    savedata(str_year, str_make, str_model, "1");
                }

            }
        });

    }

    /**
     * Shows a non-cancelable dialog and requests the year list. On success with a body, each year
     * is appended after Select and Other and the adapter is set. Every path dismisses the dialog,
     * but only the success path sets the adapter, so on an error the year spinner does not get
     * this list.
     */
    private void getyear(){
        mylist = new ArrayList<String>();
        mylist.add("Select");
        mylist.add("Other");
        dialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);
        dialog.show();

        api = ServiceGenerator.createService(Vehilcle_get.class);
        Call<List<Vech_year>> call = api.getyear();

        call.enqueue(new Callback<List<Vech_year>>() {
            @Override
            public void onResponse(Call<List<Vech_year>> call, Response<List<Vech_year>> response) {
                if (response.isSuccessful()){
                    dialog.dismiss();
                    log_valz= response.body();
                    if (log_valz != null){
                        // A response of two years gives Select, Other, year one, year two, so
                        // positions 0 and 1 hold the fixed entries.
                        for (int i=0;i<log_valz.size();i++) {
                            Vech_year vechyear = log_valz.get(i);
                            mylist.add(vechyear.getyear());
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.spinner_txt, mylist);
                        spinyear.setAdapter(adapter);
                    }
                } else {
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<List<Vech_year>> call, Throwable t) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Same pattern as getyear, with the chosen year as the query. It enables the make spinner
     * whenever a successful, non-null body arrives. Error and failure only dismiss the dialog,
     * leaving the spinner disabled.
     */
    private void getmake(String str_year){
        Log.e("call", "vechyear");
        mylistmake = new ArrayList<String>();
        mylistmake.add("Select");
        mylistmake.add("Other");
        dialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);
        dialog.show();
        api = ServiceGenerator.createService(Vehilcle_get.class);
        // Called from the year listener with the selected item's text, never with Select or Other.
        Call<List<Vech_make>> call = api.getmake(str_year);

        call.enqueue(new Callback<List<Vech_make>>() {
            @Override
            public void onResponse(Call<List<Vech_make>> call, Response<List<Vech_make>> response) {
                if (response.isSuccessful()){
                    dialog.dismiss();
                    log_valz_make= response.body();
                    if (log_valz_make != null){
                        for (int i=0;i<log_valz_make.size();i++) {
                            Vech_make vechmake = log_valz_make.get(i);
                            mylistmake.add(vechmake.getmake());
                        }
                        if (mylistmake.size() > 0){
                            spinmake.setEnabled(true);
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.spinner_txt, mylistmake);
                        spinmake.setAdapter(adapter);
                    }
                } else {
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<List<Vech_make>> call, Throwable t) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Requests the models for a year and make, and fills the model spinner behind Select and
     * Other. It enables the spinner on a successful, non-null body; on error or failure the
     * spinner keeps the single Select entry set by the make listener.
     */
    private void getmodel(String str_year , String str_make ){
        Log.e("call", "vechmodel");
        Log.e("call", "f"+str_year +"  "+str_make);
        mylistmodel = new ArrayList<String>();
        mylistmodel.add("Select");
        mylistmodel.add("Other");
        dialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);
        dialog.show();
        api = ServiceGenerator.createService(Vehilcle_get.class);
        // The make argument is the selected make text, never Select or Other, because the make
        // listener calls this only for a real entry.
        Call<List<Vech_model>> call = api.getmodel(str_year,str_make);

        call.enqueue(new Callback<List<Vech_model>>() {
            @Override
            public void onResponse(Call<List<Vech_model>> call, Response<List<Vech_model>> response) {
                if (response.isSuccessful()){
                    Log.e("resp","success");
                    dialog.dismiss();
                    log_valz_model= response.body();
                    if (log_valz_model != null){
                        for (int i=0;i<log_valz_model.size();i++) {
                            Vech_model vechmodel = log_valz_model.get(i);
                            mylistmodel.add(vechmodel.getmodel());
                        }
                        if (mylistmodel.size() > 0){
                            spinmodel.setEnabled(true);
                        }
                        ArrayAdapter<String> adapterm = new ArrayAdapter<String>(context, R.layout.spinner_txt, mylistmodel);
                        spinmodel.setAdapter(adapterm);
                    }
                } else {
                    dialog.dismiss();
                }
            }
            @Override
            public void onFailure(Call<List<Vech_model>> call, Throwable t) {
                dialog.dismiss();
            }
        });
    }

    /**
     * After the default back handling, starts Edit_vehicle with the four values received at launch
     * and finishes this activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        Intent vehcle = new Intent(context, Edit_vehicle.class);
        vehcle.putExtra("imgurl", ""+url);
        vehcle.putExtra("model_name", ""+model_name);
        vehcle.putExtra("odometer", ""+odo);
        vehcle.putExtra("vin", ""+strvin);
        context.startActivity(vehcle);
        finish();
    }

    /**
     * Shows a blocking dialog, logs the request, and sends year, make and model. The VIN appears
     * only in the log line, not in the call arguments. Only a successful response reaches
     * callresult; an error or failure just dismisses the dialog and leaves the user on this screen
     * without a message.
     */
    private void savedata(String str_year, String str_make, String str_model, String s) {
        dialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);
        dialog.show();
        Log.e("rest","http://eld.example/fleet_app/savevehicledata.php?year="+str_year+"&make="+str_make+"&model="+str_model+"&vin="+strvin);
        api = ServiceGenerator.createService(Vehilcle_get.class);
        Call<List<Result_model>> call = api.savedata(str_year, str_make, str_model);

        call.enqueue(new Callback<List<Result_model>>() {
            @Override
            public void onResponse(Call<List<Result_model>> call, Response<List<Result_model>> response) {
                if (response.isSuccessful()){
                    dialog.dismiss();
                    // The whole response list is stored so callresult can walk it after the dialog
                    // is gone.
                    listresult = response.body();
                    callresult();
                } else {
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<List<Result_model>> call, Throwable t) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Shows each result's message as a toast and compares its status as a string.
     */
    private void callresult() {
        for (int i = 0; i < listresult.size(); i++) {
            Result_model msts = listresult.get(i);
            String strmsg = msts.getMessage();
            Toast.makeText(context, strmsg, Toast.LENGTH_SHORT).show();
            String str_sts = msts.getStatus();
            // Status "1" sends the user back to Edit_vehicle with the carried values and finishes
            // this screen; any other status only shows the message, so the user can change the
            // choice and submit again.
            if (str_sts.contentEquals("1")) {
                Intent vehcle = new Intent(context, Edit_vehicle.class);
                vehcle.putExtra("imgurl", ""+url);
                vehcle.putExtra("model_name", ""+model_name);
                vehcle.putExtra("odometer", ""+odo);
                vehcle.putExtra("vin", ""+strvin);
                context.startActivity(vehcle);
                finish();
            }
        }
    }


}
