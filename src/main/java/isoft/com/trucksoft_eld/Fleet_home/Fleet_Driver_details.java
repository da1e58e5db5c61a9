/*
 * Shows a company's drivers in a paged list, with a name search and a refresh that restores the
 * full list. onCreate builds the list, adapter and Retrofit service and calls load for the first
 * page. When the adapter reports its last row, loadMore appends a placeholder row, asks for the
 * next page and replaces the placeholder with the results. A search or refresh goes through
 * calsearch, which empties the list, fits a new adapter whose load-more keeps the search term, and
 * calls load again. Every adapter made here reads the same listdrivers object, so clearing it also
 * empties the view.
 */
package isoft.com.trucksoft_eld.Fleet_home;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import isoft.com.trucksoft_eld.Eld_driver.ReportApi;
import isoft.com.trucksoft_eld.Eld_font.Font_manager;
import isoft.com.trucksoft_eld.Eld_model.Driverhome_model;
import isoft.com.trucksoft_eld.Multiused.Constant;
import isoft.com.trucksoft_eld.Multiused.Preference;
import isoft.com.trucksoft_eld.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Fleet_Driver_details extends AppCompatActivity {
    private Context context;
    RecyclerView recyclerView;
    Driver_adap adapter;
    /**
     * Backing list for every Driver_adap built here; the adapter reads it directly, so each change
     * here is followed by a notify call.
     */
    List<Driverhome_model> listdrivers;
    /**
     * Progress dialog of the running first-page load; cancelprogresssdialog sets it back to null,
     * so load can tell whether one is on screen.
     */
    ProgressDialog dialog;
    ReportApi api;
    TextView txtback,txtrefresh;
    Preference pref;
    private Intent intent;
    Font_manager font_manager;
    private ImageView imgsearch;
    private EditText edtsearch;
    /**
     * Company id sent with every driver request; read from preferences first, then replaced by the
     * intent extra in onCreate.
     */
    private String companycode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fleet_driver_home);
        context = this;
        pref=Preference.getInstance(context);
        intent=getIntent();
        font_manager=new Font_manager();
        companycode=pref.getString("company_code");

        recyclerView =  findViewById(R.id.recycler_user);
        txtback=findViewById(R.id.txtback);
        edtsearch = findViewById(R.id.edt_search);
        imgsearch=findViewById(R.id.imgsearch);
        txtrefresh=findViewById(R.id.txt_refresh);
        txtrefresh= findViewById(R.id.txt_refresh);
        txtback.setTypeface(font_manager.get_icons("fonts/ionicons.ttf", context));
        txtrefresh.setTypeface(font_manager.get_icons("fonts/ionicons.ttf", context));

        listdrivers = new ArrayList<>();
        adapter = new Driver_adap(context, listdrivers);
        // Replaces the code read from preferences; if the cid extra is absent, getStringExtra
        // gives null and that null is kept.
        companycode=intent.getStringExtra("cid");
        Log.e("companycode",""+companycode);
        adapter.setLoadMoreListener(new Driver_adap.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Posted so the placeholder insert in loadMore runs after the current bind, since
                // RecyclerView rejects adapter changes made while it is computing a layout.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The index sent is the position of the last row, so 20 rows give 19; the
                        // empty term keeps later pages unfiltered until calsearch sets a listener
                        // with a search term.
                        int index = listdrivers.size() - 1;
                        loadMore(index,"");
                    }
                });
            }
        });
        //setting the adapter for the recyclerview
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // A spacing decoration built with 3, plus a vertical divider; calsearch removes both
        // before adding them again.
        recyclerView.addItemDecoration(new Dispatchline_decoder(3));
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
        // Must exist before load below, which uses it at once.
        api = FleetServiceGenerator.createService(ReportApi.class,context);

        //loading data into the recyclerview for the first time
        load("");
        txtback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();

            }
        });
        imgsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String driver = edtsearch.getText().toString().trim();
                // Input whose text is exactly null counts as empty and gets the toast instead of a
                // search.
                if (driver != null && driver.length() > 0 && !driver.contentEquals("null")) {
                    calsearch(driver);
                    // The search icon gives way to the refresh icon until the user refreshes.
                    imgsearch.setVisibility(View.GONE);
                    txtrefresh.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(context, "Please enter a user name", Toast.LENGTH_SHORT).show();
                }

            }
        });
        txtrefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refresh is a search with an empty term, so it reloads the unfiltered list and
                // shows the search icon again.
                calsearch("");
                edtsearch.setText("");
                imgsearch.setVisibility(View.VISIBLE);
                txtrefresh.setVisibility(View.GONE);
            }
        });

    }

    //method for loading data
    private void load(String driver) {
        // A dialog that is already showing is reused, so back-to-back loads show one dialog; the
        // first page is asked for with index 0 and last index "0".
        if (dialog == null || !dialog.isShowing()) {
            dialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
            dialog.setMessage("Please wait...");
            dialog.setCancelable(false);
            dialog.show();
        }
        //creating api call
        Call<List<Driverhome_model>> call = api.getdrivers(0, "0", companycode, driver);

        //enqueue means start the api communication and wait for the server response
        call.enqueue(new Callback<List<Driverhome_model>>() {
            @Override
            public void onResponse(Call<List<Driverhome_model>> call, Response<List<Driverhome_model>> response) {
                Log.e(" Responsev", " " + response.toString());
                Log.e(" Responsesskk", " " + String.valueOf(response.code()));
                if (response.isSuccessful()) {
                    //after getting response from the api adding the response data to the list
                    cancelprogresssdialog();
                    // Appends rather than replaces; calsearch clears the list first when it needs
                    // a fresh set.
                    listdrivers.addAll(response.body());
                    adapter.notifyDataChanged();
                } else {
                    cancelprogresssdialog();
                    Log.e("drrr", " Response Error " + String.valueOf(response.code()));
                }

            }

            @Override
            public void onFailure(Call<List<Driverhome_model>> call, Throwable t) {
                Log.e("errr", " Response Error " + t.getMessage());
                cancelprogresssdialog();

            }
        });
    }

    //method for loading more data into recyclerview
    private void loadMore(int index,String driver) {
        //add loading progress view
        final Driverhome_model loading = new Driverhome_model("load");
        // The placeholder goes in at the end and is kept final so both callbacks can find and
        // remove this same object.
        listdrivers.add(loading);
        adapter.notifyItemInserted(listdrivers.size() - 1);
        // Second paging key, read from preferences under LAST_INDEX and sent along with the row
        // position.
        String lastind = pref.getString(Constant.LAST_INDEX);
        Call<List<Driverhome_model>> call = api.getdrivers(index, lastind,companycode,driver);
        call.enqueue(new Callback<List<Driverhome_model>>() {
            @Override
            public void onResponse(Call<List<Driverhome_model>> call, Response<List<Driverhome_model>> response) {
                // A search or refresh since has cleared the list and its loading row: the reply is dropped.
                if (!listdrivers.contains(loading)) {
                    return;
                }
                if (response.isSuccessful()) {
                    //remove loading view
                    listdrivers.remove(loading);
                    // An empty page marks the end of the data, so the adapter stops asking; a
                    // non-empty one is appended after the rows already shown.
                    List<Driverhome_model> result = response.body();
                    if (result.size() > 0) {
                        //add loaded data
                        listdrivers.addAll(result);
                    } else {
                        //result size 0 means there is no more data available at server
                        adapter.setMoreDataAvailable(false);
                        //telling adapter to stop calling load more as no more server data available
                        Toast.makeText(context, "No More Data Available", Toast.LENGTH_LONG).show();
                    }
                    // Runs on both branches so the removed placeholder and any new rows are
                    // redrawn.
                    adapter.notifyDataChanged();
                    //should call the custom method adapter.notifyDataChanged here to get the correct loading status
                } else {
                    // A non-success reply takes the failure path, which removes the placeholder
                    // and lets the user retry.
                    onFailure(call, new IOException("Response Error " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<List<Driverhome_model>> call, Throwable t) {
                // The loading row goes and the page is asked for again when the last row shows again.
                if (listdrivers.remove(loading)) {
                    // After removal the size equals the placeholder's former position because it
                    // was the last row: 20 drivers with it at 20 leave size 20.
                    adapter.notifyItemRemoved(listdrivers.size());
                    // Cleared here because no notifyDataChanged runs on this path; with it left
                    // set, the adapter would not ask for more again.
                    adapter.isLoading = false;
                    Toast.makeText(context, "Could not load more, please try again", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Dismisses the progress dialog if it is showing and clears the field in every case,
     * exceptions included.
     */
    private void cancelprogresssdialog(){
        try{
            // Only dismiss if it is showing
            if(dialog!=null && dialog.isShowing()) {
                dialog.dismiss();

            }
        }catch (IllegalArgumentException ie){
            // dismiss can throw IllegalArgumentException when the dialog's window is no longer
            // attached, for example after the activity has closed; it is only logged.
            Log.e("err1.........",""+ie.toString());
        }catch(Exception e){
            Log.e("err2........",""+e.toString());
        }finally{
            // Null here makes the next load create a fresh dialog.
            dialog = null;
        }
    }

    /**
     * Empties the search box and the shared list and detaches the adapter; calsearch fits a new
     * adapter right after.
     */
    public void clearData() {
        edtsearch.setText("");
        listdrivers.clear(); // clear list
        adapter.notifyDataSetChanged(); // let your adapter know about the changes and reload view.
        recyclerView.removeAllViewsInLayout();
        recyclerView.setAdapter(null);

    }
    /**
     * Runs a search for val, or reloads the full list when val is empty, by rebuilding the adapter
     * and decorations and loading the first page again.
     */
    private void calsearch(final String val) {

        clearData();
        // A fresh adapter on the same list, so an end-of-data flag set on the old adapter does not
        // carry over.
        adapter = new Driver_adap(context, listdrivers);
        adapter.setLoadMoreListener(new Driver_adap.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        int index = listdrivers.size() - 1;
                        // val is captured here, so every later page of this search sends the same
                        // term.
                        loadMore(index, val);
                    }
                });
            }
        });
        //setting the adapter for the recyclerview
       recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The decorations added before go first, so the spacing and divider are drawn once.
        while (recyclerView.getItemDecorationCount() > 0) {
            // Without this removal each search would add another spacing and divider on top of the
            // old ones.
            recyclerView.removeItemDecorationAt(0);
        }
        recyclerView.addItemDecoration(new Dispatchline_decoder(3));
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
        // A new service is made for each search; load below uses it.
        api = FleetServiceGenerator.createService(ReportApi.class, context);

        //loading the search results into the recyclerview
        load(val);

     }
}
