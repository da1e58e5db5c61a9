/*
 * Runs a three-level vehicle picker in which year, make and model spinners are filled from the
 * Vehilcle_get Retrofit service. onCreate binds placeholder adapters and listeners, then calls
 * getVechyear. Choosing a year stores it in the year field and calls getVechmake; choosing a make
 * calls getVechmodel with that stored year. Each fetch replaces its vh_* list, shows the shared
 * dialog and binds a new adapter when the response arrives, so each level is enabled only after
 * the level above has a real choice.
 */
package isoft.com.trucksoft_eld.Eld_activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import isoft.com.trucksoft_eld.Eld_Api.ServiceGenerator;
import isoft.com.trucksoft_eld.Eld_Api.Vehilcle_get;
import isoft.com.trucksoft_eld.Eld_model.Vech_make;
import isoft.com.trucksoft_eld.Eld_model.Vech_model;
import isoft.com.trucksoft_eld.Eld_model.Vech_year;
import isoft.com.trucksoft_eld.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Vehicle_data extends AppCompatActivity {

    private Spinner sp_year,sp_make,sp_model;
    private Button btnsubmit;
    private Context context;
    Vehilcle_get api;

    List<Vech_year> listyear;
    List<Vech_make> listmake;
    List<Vech_model> listmodel;
    ProgressDialog dialog;
    /**
     * These string lists back the spinner adapters. The fetch methods assign fresh lists, so an
     * adapter bound earlier keeps the list it was created with until a new adapter is set.
     */
    ArrayList<String> vh_year = new ArrayList<>();
    ArrayList<String> vh_make = new ArrayList<>();
    ArrayList<String> vh_model = new ArrayList<>();

    /**
     * Holds the last real year picked, not the placeholder, so the make listener can send it with
     * the model request. It is null until a year is chosen.
     */
    String year;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vech_data);
        context=this;

        sp_year=(Spinner)findViewById(R.id.spin_year);
        sp_make=(Spinner)findViewById(R.id.spi_make);
        sp_model=(Spinner)findViewById(R.id.spi_model);
        btnsubmit=(Button)findViewById(R.id.btnsubmit);

        listyear=new ArrayList<>();
        listmake=new ArrayList<>();
        listmodel=new ArrayList<>();

        // Bound to the still-empty vh_year only so the spinner has an adapter; getVechyear
        // replaces both the list and the adapter once years arrive.
        ArrayAdapter<String> adapteryear=new ArrayAdapter<String>(context,R.layout.spinner_txt,vh_year);
        sp_year.setAdapter(adapteryear);
        sp_year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Object item = adapterView.getItemAtPosition(i);
                Log.e("make year",""+item);
                if (item != null) {
                     String chosenyear = String.valueOf(item);
                    // The placeholder is selected automatically whenever the year adapter is
                    // bound. This branch then gives the make spinner an empty list, with no
                    // "Select Make" entry, and disables make and model.
                    if(chosenyear.contentEquals("Select Year")){
                        vh_make=new ArrayList<>();
                        ArrayAdapter<String> adaptermake=new ArrayAdapter<String>(context,R.layout.spinner_txt,vh_make);
                        sp_make.setAdapter(adaptermake);

                        sp_make.setEnabled(false);
                        sp_model.setEnabled(false);

                     } else {
                         getVechmake(chosenyear);
                          // The make response is handled in a later callback, so year is already
                          // set by the time the make listener fires for the first fetched make.
                          year=chosenyear;

                        sp_make.setEnabled(true);
                        // The model spinner stays disabled until a make selection enables it.
                        sp_model.setEnabled(false);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The placeholder is the only entry until a year is chosen, so the make spinner starts
        // disabled.
        vh_make.add("Select Make");
        ArrayAdapter<String> adaptermake=new ArrayAdapter<String>(context,R.layout.spinner_txt,vh_make);
        sp_make.setAdapter(adaptermake);
        sp_make.setEnabled(false);

        sp_make.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Object item = adapterView.getItemAtPosition(i);
                Log.e("make sp_make",""+item);
                if (item != null) {
                    String chosenmake = String.valueOf(item);
                    // Only the initial adapter holds this placeholder, because fetched make lists
                    // have none; any fetched make goes to the else branch.
                    if(chosenmake.contentEquals("Select Make")){
                        sp_model.setEnabled(false);
                    } else {
                        sp_model.setEnabled(true);
                        // Concatenation turns a null year into the text "null", so this relies on
                        // a year having been chosen first.
                        getVechmodel(""+year,chosenmake);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The model spinner shows a disabled placeholder until a make is chosen.
        vh_model.add("Select Model");
        ArrayAdapter<String> adaptermodel=new ArrayAdapter<String>(context,R.layout.spinner_txt,vh_model);
        sp_model.setAdapter(adaptermodel);
        sp_model.setEnabled(false);

        sp_model.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Object item = adapterView.getItemAtPosition(i);
                Log.e("make sp_make",""+item);
                if (item != null) {
                    // Reassigning the field does not touch the adapter bound in getVechmodel,
                    // which keeps its own list, so the shown models stay as they are.
                    vh_model = new ArrayList<>();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Called after every listener is attached, so binding the fetched years fires the year
        // listener for the placeholder.
        getVechyear();
    }

    /**
     * Requests all years and rebuilds vh_year with "Select Year" at index 0, then binds a new
     * adapter so the year spinner shows the fetched years.
     */
    private void getVechyear() {
        // A fresh list on each call keeps repeated loads from appending duplicate years.
        vh_year=new ArrayList<>();
        // The non-cancelable dialog blocks input until one of the three callback branches
        // dismisses it: success, error status or failure.
        dialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);
        dialog.show();
        api = ServiceGenerator.createService(Vehilcle_get.class);
        api.getmakeyear().enqueue(new Callback<List<Vech_year>>() {
            @Override
            public void onResponse(Call<List<Vech_year>> call, Response<List<Vech_year>> response) {
                if (response.isSuccessful()) {
                    dialog.dismiss();
                    Log.e("responsexf ", "##" + response.code());
                    Log.e("responsexf ", "##" + String.valueOf(response.body()));
                    Log.e("response ", "##" + response.message());

                    listyear = response.body();
                    // The placeholder is added before the null check, but the spinner is rebound
                    // only when the body is non-null. A null body leaves the earlier, empty
                    // adapter in place.
                    vh_year.add("Select Year");
                    if (listyear != null) {

                        for (int i = 0; i < listyear.size(); i++) {
                            Vech_year data = listyear.get(i);

                            vh_year.add(data.getyear());
                        }

                        Log.e("mylist ", "" + vh_year.toString());
                        Log.e("mylist size", "" + vh_year.size());

                        ArrayAdapter<String> adapteryear=new ArrayAdapter<String>(context,R.layout.spinner_txt,vh_year);
                        // A new adapter is required because vh_year is a different list from the
                        // one bound in onCreate.
                        sp_year.setAdapter(adapteryear);
                    }
                } else {
                    // A non-2xx status only dismisses the dialog and logs the code; the spinner
                    // keeps its current contents.
                    dialog.dismiss();
                    Log.e("ss", " Response " + String.valueOf(response.code()));
                }

            }

            @Override
            public void onFailure(Call<List<Vech_year>> call, Throwable t) {
                // Called for network or conversion errors; the dialog is still dismissed so the
                // screen does not stay blocked.
                Log.e("ddfg", " Response Error " + t.getMessage());

                dialog.dismiss();
            }
        });

    }

    /**
     * Fills vh_make with the makes for this year and rebinds the make spinner. No placeholder is
     * added, so the first make is selected as soon as the adapter is set, which starts the model
     * request for it.
     */
    private void getVechmake(String year) {
        // A fresh list per call keeps makes from an earlier year from mixing with the new ones.
        vh_make=new ArrayList<>();
        dialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);
        dialog.show();

        api = ServiceGenerator.createService(Vehilcle_get.class);
        Call<List<Vech_make>> call = api.getmakemake(year);
        Log.e("sdafvdsvd", "make");
        call.enqueue(new Callback<List<Vech_make>>() {
            @Override
            public void onResponse(Call<List<Vech_make>> call, Response<List<Vech_make>> response) {
                if (response.isSuccessful()) {
                    dialog.dismiss();
                    Log.e("responsexf ", "##" + response.code());
                    Log.e("responsexf ", "##" + String.valueOf(response.body()));
                    Log.e("response ", "##" + response.message());

                    listmake = response.body();
                    if (listmake != null) {

                        for (int i = 0; i < listmake.size(); i++) {
                            Vech_make data = listmake.get(i);

                            vh_make.add(data.getmake());
                        }

                        ArrayAdapter<String> adaptermake=new ArrayAdapter<String>(context,R.layout.spinner_txt,vh_make);
                        // An empty make list gives a spinner with no items, so no selection fires
                        // and the model spinner stays disabled.
                        sp_make.setAdapter(adaptermake);

                    }
                } else {
                    dialog.dismiss();
                    Log.e("ss", " Response " + String.valueOf(response.code()));
                }

            }

            @Override
            public void onFailure(Call<List<Vech_make>> call, Throwable t) {
                Log.e("ddfg", " Response Error " + t.getMessage());

                dialog.dismiss();
            }
        });

    }

    /**
     * Requests the models for the given year and make, fills a fresh vh_model and binds a new
     * adapter. There is no placeholder, so the first model is selected as soon as the adapter is
     * set.
     */
    private void getVechmodel(String year, String make) {
        vh_model=new ArrayList<>();
        dialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);
        dialog.show();

        api = ServiceGenerator.createService(Vehilcle_get.class);
        Call<List<Vech_model>> call = api.getmakemodel(year,make);
        Log.e("sdafvdsvd", "dddddd");
        call.enqueue(new Callback<List<Vech_model>>() {
            @Override
            public void onResponse(Call<List<Vech_model>> call, Response<List<Vech_model>> response) {
                if (response.isSuccessful()) {
                    dialog.dismiss();
                    Log.e("responsexf ", "##" + response.code());
                    Log.e("responsexf ", "##" + String.valueOf(response.body()));
                    Log.e("response ", "##" + response.message());

                    listmodel = response.body();
                    if (listmodel != null) {

                        for (int i = 0; i < listmodel.size(); i++) {
                            Vech_model data = listmodel.get(i);

                            vh_model.add(data.getmodel());
                        }

                        ArrayAdapter<String> adaptermodel=new ArrayAdapter<String>(context,R.layout.spinner_txt,vh_model);
                        sp_model.setAdapter(adaptermodel);

                    }
                } else {
                    dialog.dismiss();
                    // On an error status the previous model adapter stays bound while the spinner
                    // remains enabled.
                    Log.e("ss", " Response " + String.valueOf(response.code()));
                }

            }

            @Override
            public void onFailure(Call<List<Vech_model>> call, Throwable t) {
                Log.e("ddfg", " Response Error " + t.getMessage());

                dialog.dismiss();
            }
        });
    }
}
