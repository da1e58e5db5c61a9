/*
 * Lists the company's vehicles in pages of ten through Vehilcle_get and opens a detail screen for
 * a chosen vehicle. The page number lives both in pagevech and in the preference "load_page". load
 * resets both to zero, and each loadMore reads the preference, adds one and saves it back. The
 * adapter receives the same list, `listvehicle`, so rows added here reach the screen through its
 * notify calls. Choosing a vehicle stores it as JSON under "fleet_vehicle", which
 * Fleet_viewvehicle reads when it starts.
 */
package isoft.com.trucksoft_eld.Fleet_home;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import isoft.com.trucksoft_eld.Eld_Api.ServiceGenerator;
import isoft.com.trucksoft_eld.Eld_Api.Vehilcle_get;
import isoft.com.trucksoft_eld.Eld_mapnew.Vehicle_model;
import isoft.com.trucksoft_eld.Multiused.Preference;
import isoft.com.trucksoft_eld.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Fleet_vehicle extends Fragment implements FleetvehicleAdapter.ContactsAdapterListener {

    private Context context;
    private String URL="";
    AutoCompleteTextView autosearch;
    RecyclerView recyclervehicle;
    Fleetvch_receyadap adapter;
    ProgressDialog dialog;
    Vehilcle_get api;
    /**
     * Kept as a field but not read by the methods here.
     */
    private int MY_SOCKET_TIMEOUT_MS = 15000;
    Preference pref;
    private String ccode;
    List<Vehicle_model> listvehicle;
    /**
     * Mirrors "load_page". loadMore's failure path reads it to work out which page to set back.
     */
    private int pagevech = 0;
    /**
     * Page size, sent to the server as text on every request.
     */
    private int size = 10;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fleetvehicle,container,false);
        listvehicle = new ArrayList<>();
        context=getActivity();
        pref = Preference.getInstance(context);
        ccode = pref.getString("company_code");
        autosearch=(AutoCompleteTextView)view.findViewById(R.id.auto_vechicle);
        // The search box starts hidden.
        autosearch.setVisibility(View.GONE);
        recyclervehicle=(RecyclerView)view.findViewById(R.id.recycler_vvehicle);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Created once here. load and loadMore both send their requests through it.
        api =  ServiceGenerator.createService(Vehilcle_get.class);
        adapter=new Fleetvch_receyadap(context,listvehicle);
        adapter.setLoadMoreListener(new Fleetvch_receyadap.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                recyclervehicle.post(new Runnable() {
                    @Override
                    public void run() {
                        //Load more data for reyclerview
                        int index = listvehicle.size() - 1;
                        loadMore(index);
                    }
                });
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclervehicle.setLayoutManager(layoutManager);
        recyclervehicle.addItemDecoration(new Dispatchline_decoder(2));
        recyclervehicle.setNestedScrollingEnabled(false);
        recyclervehicle.setAdapter(adapter);

        // The argument is ignored by load, which always asks for page 0.
        load(0);

        return view;
    }
    private void load(final int index) {
        if (dialog == null || !dialog.isShowing()) {
            dialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
            dialog.setMessage("Please wait...");
            dialog.setCancelable(false);
            dialog.show();
        }
        // Resetting the preference here makes the first loadMore ask for page 1. For example, load
        // sends page "0" and size "10", and the next page asked for is "1".
        pagevech = 0;
        pref.putInt("load_page",pagevech);
        api.getVehicle(ccode,""+pagevech,""+size).enqueue(new Callback<List<Vehicle_model>>() {
            @Override
            public void onResponse(Call<List<Vehicle_model>> call, Response<List<Vehicle_model>> response) {
                if (response.isSuccessful()) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // A missing body adds no rows, but the adapter is still notified.
                    if (response.body() != null){
                        listvehicle.addAll(response.body());
                    }
                    adapter.notifyDataChanged();
                } else {
                    // A failed reply only closes the dialog and leaves the list as it was.
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<List<Vehicle_model>> call, Throwable t) {
                dialog.dismiss();
            }
        });
    }
    /**
     * The page number comes from "load_page", not from index. It is incremented and saved before
     * the request goes out, and set back when the request fails, so that page is asked for again.
     */
    private void loadMore(int index) {
        listvehicle.add(new Vehicle_model("load"));
        // The placeholder goes in as the last row so the loading row shows at the bottom.
        adapter.notifyItemInserted(listvehicle.size() - 1);
        pagevech = pref.getInt("load_page");
        // With "load_page" at 2, this request asks for page 3, and 3 is saved before the reply
        // arrives.
        pagevech++;
        pref.putInt("load_page",pagevech);
        api.getVehicle(ccode,""+pagevech,""+size).enqueue(new Callback<List<Vehicle_model>>() {
            @Override
            public void onResponse(Call<List<Vehicle_model>> call, Response<List<Vehicle_model>> response) {
                if (response.isSuccessful()) {
                    // The last row is taken to be the placeholder, so it is removed by position,
                    // not by object.
                    listvehicle.remove(listvehicle.size() - 1);
                    List<Vehicle_model> models = response.body();
                    if (models != null && models.size() > 0) {
                        listvehicle.addAll(models);
                    } else {
                        // An empty or missing page ends paging for this adapter.
                        adapter.setMoreDataAvailable(false);
                        Toast.makeText(context, "No More Data Available", Toast.LENGTH_LONG).show();
                    }
                    adapter.notifyDataChanged();
                } else {
                    // A non-success reply takes the failure path, so the placeholder is removed
                    // and the page number is set back.
                    onFailure(call, new IOException("Response Error " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<List<Vehicle_model>> call, Throwable t) {
                // The placeholder goes; the page is asked for again when the last row shows again.
                listvehicle.remove(listvehicle.size() - 1);
                adapter.notifyItemRemoved(listvehicle.size());
                adapter.isLoading = false;
                // pagevech still holds the page just asked for. With page 3 failing, 2 is saved,
                // and the next attempt asks for 3 again.
                pref.putInt("load_page", pagevech - 1);
                Toast.makeText(context, "Could not load more, please try again", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Runs the adapter's filter on the search text, both before and as the text changes.
     */
    TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Inside beforeTextChanged the field still holds the old text, so this filters by the
            // text before the edit.
            String searchQuery = autosearch.getText().toString().trim();
            if (searchQuery != null && searchQuery.length() > 0 && !searchQuery.contentEquals("null")) {
                adapter.getFilter().filter(searchQuery);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            final String searchQuery = autosearch.getText().toString().trim();
            // Each change to the text resets "trip_view_status" and "trip_index" to "0".
            pref.putString("trip_view_status", "0");
            pref.putString("trip_index", "0");
            adapter.getFilter().filter(searchQuery);

            recyclervehicle.setVisibility(View.VISIBLE);

        }
        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public void onContactSelected(Vehicle_model contact) {

        List<Vehicle_model>vlist = new ArrayList<>();
        // The vehicle is wrapped in a one-element list because Fleet_viewvehicle parses the stored
        // JSON as a list.
        vlist.add(contact);
        Gson gson = new Gson();
        // Any earlier selection is overwritten before the new JSON is written.
        pref.putString("fleet_vehicle", "");
        pref.putString("fleet_vehicle", gson.toJson(vlist));

        Intent intent = new Intent(context, Fleet_viewvehicle.class);
        startActivity(intent);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("Vehicle           v4.1");
    }
    @Override
    public void onResume() {
        super.onResume();
    }
}
