/*
 * Searchable vehicle list. onCreate hands the list received from the caller to a TripAdapter. Each
 * change in the search box re-runs the adapter's filter with the trimmed text. Picking a row
 * starts FleethomeActivity with the chosen vehicle and the whole list, then closes this screen.
 */
package isoft.com.trucksoft_eld.Eld_mapnew;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import isoft.com.trucksoft_eld.Fleet_home.FleethomeActivity;
import isoft.com.trucksoft_eld.Fleet_home.TripAdapter;
import isoft.com.trucksoft_eld.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Vehicle search of the live maps: lists the "vehiclelist" extra, filtered by the search text;
 * a pick opens the fleet home on that vehicle.
 */
public class Subvehicle_detail extends AppCompatActivity implements TripAdapter.ContactsAdapterListener {
    Context context;
    EditText edtsearch;
    RecyclerView recyclerView;
    TripAdapter adapter;
    List<Vehicle_model> vehicleList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subvehicle_detail);
        context = this;
        edtsearch = (EditText) findViewById(R.id.edt_search);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_vehicle);
        // The live map sends its list before its first load has arrived as null.
        vehicleList = new ArrayList<>();
        if (getIntent().getSerializableExtra("vehiclelist") != null) {
            vehicleList = (List<Vehicle_model>) getIntent().getSerializableExtra("vehiclelist");
        }
        adapter = new TripAdapter(context, vehicleList, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        edtsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // The text is read back from the field and trimmed, so input of only spaces
                // filters with an empty string.
                adapter.getFilter().filter(edtsearch.getText().toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onContactSelected(Vehicle_model model) {
        // The pick travels as a one-element list under "vehicle". "contactlist" carries the list
        // this screen was started with.
        List<Vehicle_model> listselect = new ArrayList<>();
        listselect.add(model);
        Intent intent = new Intent(context, FleethomeActivity.class);
        intent.putExtra("vehicle", (Serializable) listselect);
        intent.putExtra("contactlist", (Serializable) vehicleList);
        startActivity(intent);
        // Finishing here means Back from the fleet home does not return to this search screen.
        finish();
    }
}
