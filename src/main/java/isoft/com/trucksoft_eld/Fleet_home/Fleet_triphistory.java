/*
 * Shows a searchable list of the vehicles stored as JSON in preferences and, for one chosen
 * vehicle, a paged list of its trip history fetched through ReportApi. A tap on a vehicle
 * (onContactSelected) or a step by swipe or arrow (calldemo) clears the shared trip list movies,
 * builds a new Triphistoryadap over it and calls load for the first page. loadMore then appends
 * later pages. Checking trips adds their miles, seconds and fuel to running totals shown in the
 * footer and collects their keys for the map button. The preferences "trip_view_status" and
 * "trip_index" record the open view and the vehicle, so onCreateView can restore them.
 */
package isoft.com.trucksoft_eld.Fleet_home;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.hdodenhof.circleimageview.CircleImageView;

import isoft.com.trucksoft_eld.Eld_driver.MyDividerItemDecoration;
import isoft.com.trucksoft_eld.Eld_driver.ReportApi;
import isoft.com.trucksoft_eld.Eld_font.Font_manager;
import isoft.com.trucksoft_eld.Eld_mapnew.Vehicle_model;
import isoft.com.trucksoft_eld.Multiused.Constant;
import isoft.com.trucksoft_eld.Multiused.Preference;
import isoft.com.trucksoft_eld.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements TripAdapter.ContactsAdapterListener, so a tapped row in the vehicle list calls
 * onContactSelected on this fragment.
 */
public class Fleet_triphistory extends Fragment implements TripAdapter.ContactsAdapterListener{

    /**
     * recyclerView holds trips and recyclervehicle holds vehicles; every handler here makes one
     * visible and hides the other.
     */
    RecyclerView recyclerView,recyclervehicle;
    /**
     * Backing list handed to every Triphistoryadap built here; load and loadMore append to it, and
     * clearData empties it in place.
     */
    List<Recycle_historymodel> movies ;
    Triphistoryadap adaprecy;
    private Context context;
    Preference pref;
    TextView txtdisance,txttitle,txttime,txtfuelprice,txtleftarrow,txtrightarrow,txtmap;
    LinearLayout linfootr,lin_title,linpc;
    TripAdapter adapter;
    CircleImageView img;
    /**
     * Vehicles parsed from the "ffd" preference; the vehicle adapter is built on it and filtered
     * by the search field.
     */
    private List<Vehicle_model> contactList;
    AutoCompleteTextView autosearch;
    ProgressDialog dialog;
    ReportApi api;
    /**
     * Response of the last first-page request; each entry carries a trips list that is flattened
     * into movies.
     */
    List<isoft.com.trucksoft_eld.Fleet_home.historymodel> listhistory ;
    Font_manager font_manager;
    List<Vehicle_model> listselect;
    /**
     * Running totals for the checked trips: miles, seconds and fuel. They change only through
     * check and uncheck, and through the resets in onContactSelected and calldemo.
     */
    double dtotmil=0;
    long  dtottime = 0;
    double  dfuelprice = 0;
    /**
     * Maps a trip date to a miles total kept as text; the check handlers subtract it or overwrite
     * it depending on the check state.
     */
    HashMap< String,String> hashkey =new HashMap<  String,String>();
    /**
     * Keys of the checked trips in check order; a trip key is appended on each check, and
     * ArrayList.remove(Object) drops only its first match on uncheck.
     */
    ArrayList<String> selecttrips = new ArrayList<>();
    // filters the vehicle list on every text change and switches back to the vehicle list
    TextWatcher searchwatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            String query = autosearch.getText().toString().trim();
            adapter.getFilter().filter(query);
        }

        @Override
        public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            String query = autosearch.getText().toString().trim();
            // Any edit, including the programmatic clear in onContactSelected, sets status and
            // index to "0", so a recreated fragment opens on the vehicle list.
            pref.putString("trip_view_status","0");
            pref.putString("trip_index","0");
            adapter.getFilter().filter(query);
            recyclervehicle.setVisibility(View.VISIBLE);
            linfootr.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.triphome,container,false);
        contactList = new ArrayList<Vehicle_model>();

        movies = new ArrayList<Recycle_historymodel>();
        listhistory = new ArrayList<historymodel>();
        // The activity serves as the context for adapters, dialogs, toasts and fonts.
        context = getActivity();
        pref    = Preference.getInstance(getActivity());
        font_manager = new Font_manager();
        recyclervehicle = (RecyclerView) view.findViewById(R.id.recycler_vvehicle);
        recyclerView = (RecyclerView) view.findViewById(R.id.recy_list);
        txtdisance = (TextView) view.findViewById(R.id.txtdisance);
        txttitle = (TextView) view.findViewById(R.id.txttitle);
        lin_title = (LinearLayout) view.findViewById(R.id.lintitle);
        linpc = (LinearLayout) view.findViewById(R.id.linpc);
        txttime = (TextView) view.findViewById(R.id.txttime);
        txtfuelprice = (TextView) view.findViewById(R.id.txtfuel);
        linfootr = (LinearLayout) view.findViewById(R.id.linfooter);

        txtrightarrow  = (TextView)view.findViewById(R.id.txtright);
        txtleftarrow  = (TextView)view.findViewById(R.id.txtleft);

        // Both arrows draw their glyphs from the icon font loaded through Font_manager.
        txtrightarrow.setTypeface(font_manager.get_icons("fonts/ionicons.ttf",context));
        txtleftarrow.setTypeface(font_manager.get_icons("fonts/ionicons.ttf",context));

        txtmap = (TextView)view.findViewById(R.id.txtmap);

        Gson  gson = new Gson();
        listselect = new ArrayList<Vehicle_model>();

        // The stored JSON is parsed into a list of Vehicle_model; a null result falls back to an
        // empty list below.
        contactList = gson.fromJson(pref.getString("ffd"), new TypeToken<List<Vehicle_model>>(){}.getType());

        if (contactList !=null && contactList.size()>0){
            // setxval fills the parallel key and name lists in vehicle order; with no vehicles
            // they stay empty and the restore branch below cannot run.
            setxval(contactList);
        }else{
            contactList = new ArrayList<Vehicle_model>();
        }
        autosearch = (AutoCompleteTextView)view.findViewById(R.id.auto_vechicle);
        autosearch.addTextChangedListener(searchwatcher);
        // Restores the trip view for the stored vehicle index when the last mode was "1" and a
        // vehicle list is stored; otherwise the vehicle list is shown.
        if(pref.getString("trip_view_status").contentEquals("1") && arrayxval.size()>0){
            linfootr.setVisibility(View.VISIBLE);
            recyclervehicle.setVisibility(View.GONE);
            // Both branches build the vehicle adapter because the search watcher calls
            // adapter.getFilter() on every edit, even while the trip view is open.
            adapter = new TripAdapter (context, contactList, this);
            recyclervehicle.setLayoutManager(new LinearLayoutManager(context));
            recyclervehicle.setItemAnimator(new DefaultItemAnimator());
            recyclervehicle.addItemDecoration(new MyDividerItemDecoration(context, DividerItemDecoration.VERTICAL, 36));
            recyclervehicle.setAdapter(adapter);
            try {
                // A stored index that is not an integer becomes 0; one past the end is reset too,
                // e.g. a stored "7" with three vehicles gives 0.
                vehicleindex = Integer.parseInt(pref.getString("trip_index"));
            }catch (Exception e){
                vehicleindex = 0;
            }
            if(vehicleindex>=arrayxval.size()){
                vehicleindex = 0;
            }
            // The corrected index is written back so swipes and arrows start from it.
            pref.putString("trip_index",""+vehicleindex);
            txttitle.setText(""+arrayxvalname.get(vehicleindex));
            calldemo(arrayxval.get(vehicleindex));
            txttitle.setVisibility(View.VISIBLE);
            lin_title.setVisibility(View.VISIBLE);
            recyclervehicle.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }else{
            linfootr.setVisibility(View.GONE);
            txttitle.setVisibility(View.GONE);
            lin_title.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            recyclervehicle.setVisibility(View.VISIBLE);
            adapter = new TripAdapter (context, this.contactList, this);
            recyclervehicle.setLayoutManager(new LinearLayoutManager(context));
            recyclervehicle.setItemAnimator(new DefaultItemAnimator());
            recyclervehicle.addItemDecoration(new MyDividerItemDecoration(context, DividerItemDecoration.VERTICAL, 36));
            recyclervehicle.setAdapter(adapter);
        }


        // A left swipe goes to the next vehicle and wraps from the last to the first; a right
        // swipe goes back and stops at 0. With three vehicles, a left swipe at index 2 gives 0,
        // and a right swipe at 0 stays at 0 and reloads it.
        txttitle.setOnTouchListener(new OnSwipeTouchListener(context) {

            public void onSwipeLeft() {
                super.onSwipeLeft();
                if(pref.getString("trip_view_status").contentEquals("1")) {
                    linfootr.setVisibility(View.VISIBLE);
                    recyclervehicle.setVisibility(View.GONE);
                    // The index is read back from preferences rather than from vehicleindex, so
                    // the stored value decides where the step starts.
                    try {
                        vehicleindex = Integer.parseInt(pref.getString("trip_index"));
                    } catch (Exception e) {
                        vehicleindex = 0;
                    }
                    vehicleindex = vehicleindex + 1;
                    if (vehicleindex >= arrayxval.size()) {
                        vehicleindex = 0;
                    }
                    pref.putString("trip_index", "" + vehicleindex);
                    txttitle.setText("" + arrayxvalname.get(vehicleindex));
                    calldemo(arrayxval.get(vehicleindex));
                    txttitle.setVisibility(View.VISIBLE);
                    lin_title.setVisibility(View.VISIBLE);
                    recyclervehicle.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }

            public void onSwipeRight() {
                super.onSwipeRight();
                if(pref.getString("trip_view_status").contentEquals("1")){
                    linfootr.setVisibility(View.VISIBLE);
                    recyclervehicle.setVisibility(View.GONE);
                    try {
                        vehicleindex = Integer.parseInt(pref.getString("trip_index"));
                    }catch (Exception e){
                        vehicleindex = 0;
                    }
                    vehicleindex = vehicleindex - 1;
                    if(vehicleindex<0){
                        vehicleindex = 0;
                    }
                    pref.putString("trip_index",""+vehicleindex);
                    txttitle.setText(""+arrayxvalname.get(vehicleindex));
                    calldemo(arrayxval.get(vehicleindex));
                    txttitle.setVisibility(View.VISIBLE);
                    lin_title.setVisibility(View.VISIBLE);
                    recyclervehicle.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }
        });

        // Same step as a left swipe: next vehicle, wrapping to 0 after the last.
        txtrightarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(pref.getString("trip_view_status").contentEquals("1")){
                    linfootr.setVisibility(View.VISIBLE);
                    recyclervehicle.setVisibility(View.GONE);
                    try {
                        vehicleindex = Integer.parseInt(pref.getString("trip_index"));
                    }catch (Exception e){
                        vehicleindex = 0;
                    }
                    vehicleindex = vehicleindex + 1;
                    if(vehicleindex>=arrayxval.size()){
                        vehicleindex = 0;
                    }
                    pref.putString("trip_index",""+vehicleindex);
                    txttitle.setText(""+arrayxvalname.get(vehicleindex));
                    calldemo(arrayxval.get(vehicleindex));
                    txttitle.setVisibility(View.VISIBLE);
                    lin_title.setVisibility(View.VISIBLE);
                    recyclervehicle.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }
        });


        // Same step as a right swipe: previous vehicle, held at 0, which reloads the first
        // vehicle.
        txtleftarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(pref.getString("trip_view_status").contentEquals("1")){
                    linfootr.setVisibility(View.VISIBLE);
                    recyclervehicle.setVisibility(View.GONE);
                    try {
                        vehicleindex = Integer.parseInt(pref.getString("trip_index"));
                    }catch (Exception e){
                        vehicleindex = 0;
                    }
                    vehicleindex = vehicleindex - 1;
                    if(vehicleindex<0){
                        vehicleindex = 0;
                    }
                    pref.putString("trip_index",""+vehicleindex);
                    txttitle.setText(""+arrayxvalname.get(vehicleindex));
                    calldemo(arrayxval.get(vehicleindex));
                    txttitle.setVisibility(View.VISIBLE);
                    lin_title.setVisibility(View.VISIBLE);
                    recyclervehicle.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }

            }
        });

        // Opens Tripview_map only when exactly one trip key is selected, passing the three totals
        // as strings and the key list in a Bundle; zero or several keys show an alert instead. Any
        // exception in this path is caught and ignored, leaving the screen as it was.
        txtmap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    if(selecttrips.size()>0){
                        if(selecttrips.size()==1){
                            Intent intent = new Intent(context,Tripview_map.class);
                            intent.putExtra("distance",""+dtotmil);
                            intent.putExtra("time",""+dtottime);
                            intent.putExtra("fuel",""+dfuelprice);

                            Bundle args = new Bundle();
                            args.putSerializable("ARRAYLIST",selecttrips);
                            intent.putExtra("BUNDLE",args);

                            startActivity(intent);
                        }else{
                            alertDialogmessage("Please select one trip at a time");
                        }
                    }else{
                        alertDialogmessage("Please select a trip ");
                    }
                }catch (Exception e){}

            }
        });

        // Keeps the soft keyboard hidden when the screen opens, even though the search field is
        // present.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        return view;
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("Trip History        v4.1");
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void whiteNotificationBar(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int flags = view.getSystemUiVisibility();
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            view.setSystemUiVisibility(flags);
            getActivity().getWindow().setStatusBarColor(Color.WHITE);
        }
    }
    /**
     * Rebuilds the trip list for the vehicle key. clearData runs first so trips, selected keys
     * and totals from the previous vehicle are gone before the new page arrives.
     */
    private void calldemo(final String key){

        // clearData also detaches the old adapter from recyclerView; the new one is attached
        // further down.
        clearData();
        dtotmil=0;dtottime=0;dfuelprice=0;
        // Math.round(x*100)/100f keeps two decimals, e.g. 12.345 becomes 1234.5, rounds to 1235,
        // and shows as 12.35; here the total is 0, so the label reads "0.0 mil".
        txtdisance.setText((Math.round(dtotmil*100)/100f)+" mil");
        txttime.setText("00:00"+" hrs");
        txtfuelprice.setText("0.0");
        recyclervehicle.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        linfootr.setVisibility(View.VISIBLE);

        // The new adapter shares movies, so trips appended by load and loadMore appear in it; its
        // listener updates the totals and selecttrips.
        adaprecy = new Triphistoryadap(getActivity(), movies, new Triphistoryadap.OnItemCheckListener() {
            @Override
            public void OnItemCheck(Recycle_historymodel trip, int position, int state) {
                // Each value is added only when it is non-null, non-empty and not the literal text
                // "null", so trips with missing values count as zero.
                if(trip.gps_miles!=null  &&  trip.gps_miles.length()>0
                        && !trip.gps_miles.contentEquals("null")){
                    dtotmil = dtotmil + Double.parseDouble(""+trip.gps_miles);
                }

                if(trip.duration_seconds!=null  &&  trip.duration_seconds.length()>0
                        && !trip.duration_seconds.contentEquals("null")){
                    // The duration is parsed as an int and widened; the running sum is kept in a
                    // long.
                    dtottime = dtottime + (long)Integer.parseInt(""+trip.duration_seconds);
                }

                if(trip.fuel_used!=null  &&  trip.fuel_used.length()>0
                        && !trip.fuel_used.contentEquals("null")){
                    dfuelprice = dfuelprice + Double.parseDouble(""+trip.fuel_used);
                }


                // With state 1, the miles stored for this trip's date are taken off the total;
                // otherwise the stored value is replaced with the current total. E.g. stored "5.0"
                // and a total of 8.0 after adding: state 1 gives 3.0, any other state stores
                // "8.0".
                if (state == 1) {
                         if (hashkey.containsKey(trip.date)) {
                             dtotmil  = dtotmil - Double.parseDouble(""+hashkey.get(trip.date));
                        }
                } else {
                    if (hashkey.containsKey(trip.date)) {
                        hashkey.remove(trip.date);
                        hashkey.put(trip.date, ""+dtotmil);
                    }
                }

                // The key is appended even if it is already in the list.
                selecttrips.add(trip.key);
                txtdisance.setText((Math.round(dtotmil*100)/100f)+" mil");
                txttime.setText(printsum(dtottime)+" hrs");
                txtfuelprice.setText(""+dfuelprice);

            }

            @Override
            public void OnItemUnCheck(Recycle_historymodel trip, int position) {

                if(trip.gps_miles!=null  &&  trip.gps_miles.length()>0
                        && !trip.gps_miles.contentEquals("null")){
                    dtotmil  = dtotmil - Double.parseDouble(""+trip.gps_miles);
                }
                if(trip.duration_seconds!=null  &&  trip.duration_seconds.length()>0
                        && !trip.duration_seconds.contentEquals("null")){
                    dtottime  = dtottime - (long)Integer.parseInt(""+trip.duration_seconds);
                }
                if(trip.fuel_used!=null  &&  trip.fuel_used.length()>0
                        && !trip.fuel_used.contentEquals("null")){
                    dfuelprice  = dfuelprice - Double.parseDouble(""+trip.fuel_used);
                }
                selecttrips.remove(trip.key);
                txtdisance.setText((Math.round(dtotmil*100)/100f)+" mil");
                txttime.setText(printsum(dtottime)+" hrs");
                txtfuelprice.setText(""+dfuelprice);

            }
        });

        // Posting to recyclerView runs loadMore on a later main-thread message, so the placeholder
        // row is not inserted while the adapter itself is in a call. movies.size()-1 is only the
        // fallback page index for loadMore.
        adaprecy.setLoadMoreListener(new Triphistoryadap.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        loadMore(movies.size() - 1, key);
                    }
                });

            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The spacing is added once; the trip list is rebuilt for every vehicle.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new Dispatchline_decoder(2));
        }
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adaprecy);

        // The service is created again for each vehicle before the first page is requested.
        api = FleetServiceGenerator.createService(ReportApi.class,getActivity());
        load(0,key);
    }

    /**
     * Switches to the trip view for the tapped vehicle. It stores "1" as the view status and the
     * vehicle's position in arrayxval as the index, and resets all three totals and their labels
     * to zero before the new list loads.
     */
    @Override
    public void onContactSelected(Vehicle_model model) {
        // Clearing the field runs the search watcher, which writes "0" to both preferences and
        // shows the vehicle list; the status, index and visibility set below must come after this
        // call to take effect.
        autosearch.setText("");
        listselect = new ArrayList<Vehicle_model>();
        clearData();
        listselect.add(model);
        String key = model.key;
        pref.putString("trip_view_status","1");
        // Stores the position of the first matching key in arrayxval, so arrows, swipes and a
        // restore continue from this vehicle.
        pref.putString("trip_index",""+arrayxval.indexOf(key));
        txttitle.setVisibility(View.VISIBLE);

        lin_title.setVisibility(View.VISIBLE);
        txttitle.setText(""+model.getmodel_name());
        recyclervehicle.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        dtotmil=0;dtottime=0;dfuelprice=0;
        txtdisance.setText((Math.round(dtotmil*100)/100f)+" mil");
        txttime.setText("00:00"+" hrs");
        txtfuelprice.setText("0.0");

        // Same check and uncheck logic as in calldemo; both write the same total fields, so a
        // change to the totals must be made in both places.
        adaprecy = new Triphistoryadap(getActivity(), movies, new Triphistoryadap.OnItemCheckListener() {
            @Override
            public void OnItemCheck(Recycle_historymodel trip, int position, int state) {
                if(trip.gps_miles!=null  &&  trip.gps_miles.length()>0
                        && !trip.gps_miles.contentEquals("null")){
                    dtotmil = dtotmil + Double.parseDouble(""+trip.gps_miles);
                }

                if(trip.duration_seconds!=null  &&  trip.duration_seconds.length()>0
                        && !trip.duration_seconds.contentEquals("null")){
                    dtottime = dtottime + (long)Integer.parseInt(""+trip.duration_seconds);
                }

                if(trip.fuel_used!=null  &&  trip.fuel_used.length()>0
                        && !trip.fuel_used.contentEquals("null")){
                    dfuelprice = dfuelprice + Double.parseDouble(""+trip.fuel_used);
                }


                if (state == 1) {
                    if (hashkey.containsKey(trip.date)) {
                        dtotmil  = dtotmil - Double.parseDouble(""+hashkey.get(trip.date));
                    }
                } else {
                    if (hashkey.containsKey(trip.date)) {
                        hashkey.remove(trip.date);
                        hashkey.put(trip.date, ""+dtotmil);
                    }
                }

                selecttrips.add(trip.key);
                txtdisance.setText((Math.round(dtotmil*100)/100f)+" mil");
                txttime.setText(printsum(dtottime)+" hrs");
                txtfuelprice.setText(""+dfuelprice);

            }

            @Override
            public void OnItemUnCheck(Recycle_historymodel trip, int position) {

                if(trip.gps_miles!=null  &&  trip.gps_miles.length()>0
                        && !trip.gps_miles.contentEquals("null")){
                    dtotmil  = dtotmil - Double.parseDouble(""+trip.gps_miles);
                }
                if(trip.duration_seconds!=null  &&  trip.duration_seconds.length()>0
                        && !trip.duration_seconds.contentEquals("null")){
                    dtottime  = dtottime - (long)Integer.parseInt(""+trip.duration_seconds);
                }
                if(trip.fuel_used!=null  &&  trip.fuel_used.length()>0
                        && !trip.fuel_used.contentEquals("null")){
                    dfuelprice  = dfuelprice - Double.parseDouble(""+trip.fuel_used);
                }
                selecttrips.remove(trip.key);
                txtdisance.setText((Math.round(dtotmil*100)/100f)+" mil");
                txttime.setText(printsum(dtottime)+" hrs");
                txtfuelprice.setText(""+dfuelprice);

            }
        });

        adaprecy.setLoadMoreListener(new Triphistoryadap.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        loadMore(movies.size() - 1, key);
                    }
                });

            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The spacing is added once; the trip list is rebuilt for every vehicle.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new Dispatchline_decoder(2));
        }
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adaprecy);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        api = FleetServiceGenerator.createService(ReportApi.class,getActivity());
        // Requests the first page for the tapped vehicle's key.
        load(0,key);

    }



    /**
     * Loads the first page of trips for a vehicle key. The popup is shown only when
     * "trip_indication" is exactly "0", and the value is then set to "1", so later loads skip it.
     */
    private void load(final int index, final String key){
        String indication = pref.getString("trip_indication");
        if(indication!=null && indication.length()>0 &&!indication.contentEquals("null") && indication.contentEquals("0")){
            showdialog();
            pref.putString("trip_indication","1");
        }
        // A progress dialog that is already showing is reused, so repeated loads do not stack
        // dialogs.
        if(dialog==null || !dialog.isShowing()){
            dialog = new ProgressDialog(getActivity(),ProgressDialog.THEME_HOLO_LIGHT);
            dialog.setMessage("Please wait...");
            dialog.setCancelable(false);
            dialog.show();
        }
        // Retrofit delivers these callbacks on the main thread, so the views and movies can be
        // changed directly inside them.
        api.gettriphistoryz(index,"0",key).enqueue(new Callback<List<historymodel>>() {
            @Override
            public void onResponse(Call<List<historymodel>> call, Response<List<historymodel>> response) {
                // Each returned historymodel contributes its trips to movies, in response order;
                // the adapter is notified once after the whole page is appended.
                if (response.isSuccessful()) {
                    if(dialog!=null && dialog.isShowing()){
                        dialog.dismiss();
                    }
                    listhistory = new ArrayList<historymodel>();
                    listhistory = response.body();
                    if (listhistory !=null && listhistory.size()>0){
                        for(int i=0;i<listhistory.size();i++){
                            historymodel model = listhistory.get(i);
                            movies.addAll(model.trips);
                        }
                    }
                    adaprecy.notifyDataChanged();
                    linfootr.setVisibility(View.VISIBLE);
                }else{
                    // A non-success status or a network failure only dismisses the dialog, leaving
                    // the trip list empty.
                    dialog.dismiss();
                }
            }
            @Override
            public void onFailure(Call<List<historymodel>> call, Throwable t) {
                dialog.dismiss();
            }
        });
    }
    /**
     * arrayxval holds vehicle keys and arrayxvalname holds their names at the same positions, so
     * one index (vehicleindex) addresses both.
     */
    ArrayList<String> arrayxval;
    ArrayList<String> arrayxvalname;
    private int vehicleindex = 0;
    private String straddress = "";
    {
        arrayxval = new ArrayList<>();
        arrayxvalname = new ArrayList<>();
    }
    /**
     * Appends each vehicle's key and name at the same position in the two lists, without clearing
     * what is already there.
     */
    private void setxval(List<Vehicle_model> list){

        if(list.size()>0){
            for(int i=0;i<list.size();i++){
                Vehicle_model vehicle = list.get(i);
                // String concatenation turns a null key into the text "null" rather than storing
                // null.
                arrayxval.add(""+vehicle.getKey());
                arrayxvalname.add(""+vehicle.getmodel_name());
            }
        }
    }
    /**
     * Appends a "load" placeholder row while the next page is fetched, and removes it on success
     * before the new trips are appended. An empty page turns off further loading and shows a
     * toast. A reply that comes after the list was rebuilt for another vehicle is dropped.
     */
    private void loadMore(final int index, final String key) {
        // The adapter current at request time; the callbacks compare against it to tell whether
        // the list was rebuilt meanwhile.
        final Triphistoryadap loading = adaprecy;
        movies.add(new Recycle_historymodel("load"));
        adaprecy.notifyItemInserted(movies.size() - 1);
        // The page index comes from the Constant.LAST_INDEX preference, with the passed index as
        // the fallback, and the raw text is sent as well. A stored "40" sends (40, "40", key); a
        // stored "abc" with 25 trips loaded sends (24, "abc", key).
        String laststr    = pref.getString(Constant.LAST_INDEX);
        int lastindex = index;
        try {
            lastindex = Integer.parseInt(laststr);
        }catch (Exception e){}

        api.gettriphistoryz(lastindex,laststr,key).enqueue(new Callback<List<historymodel>>() {
            @Override
            public void onResponse(Call<List<historymodel>> call, Response<List<historymodel>> response) {
                if (response.isSuccessful() && loading == adaprecy) {

                    // Removes the placeholder added above, which is the last row as long as
                    // nothing else was appended in between.
                    movies.remove(movies.size() - 1);
                    List<historymodel> listhistory = response.body();

                    if(listhistory.size()>0){
                        if (listhistory !=null && listhistory.size()>0){
                            for(int i=0;i<listhistory.size();i++){
                                historymodel model = listhistory.get(i);
                                movies.addAll(model.trips);
                            }
                        }
                    }else{
                        // An empty page stops further load-more calls from the adapter.
                        adaprecy.setMoreDataAvailable(false);
                        Toast.makeText(context,"No More Data Available",Toast.LENGTH_LONG).show();
                    }
                    adaprecy.notifyDataChanged();
                }
            }

            @Override
            public void onFailure(Call<List<historymodel>> call, Throwable t) {
                if (loading != adaprecy) {
                    return;
                }
                // The loading row goes; the adapter stays loading, so the request does not repeat.
                movies.remove(movies.size() - 1);
                // After the removal, size equals the old position of the placeholder: with 21
                // rows, the placeholder at 20 goes and size 20 is notified.
                adaprecy.notifyItemRemoved(movies.size());
                Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Splits the seconds into days, hours, minutes and seconds but returns only hours:minutes, so
     * whole days are dropped. For example, 3725 gives "01:02" and 90061 (one day plus 3661 s)
     * gives "01:01". Java's % keeps the sign of the dividend, so -125 gives hours 0 and minutes
     * -2, and the result is printed unpadded as "0:-2".
     */
    public String printsum(long seconds){
        long days = seconds / 86400;
        long hours = (seconds % 86400 ) / 3600 ;
        long minutes = ((seconds % 86400 ) % 3600 ) / 60;
        long second  =  ((( seconds % 86400 ) % 3600 ) % 60) /1;
        if(String.valueOf(hours).contains("-") || String.valueOf(minutes).contains("-")){
            return hours+":"+minutes;
        }else{
            return pad(hours)+":"+pad(minutes);
        }

    }


    /**
     * Prefixes "0" to values below 10, e.g. 7 gives "07"; printsum passes only non-negative values
     * here, because it checks for a minus sign first.
     */
    public static String pad(Long c) {
        if (c < 10)
            return "0" + c;
        return "" + c;
    }
    /**
     * Replaces selecttrips and empties movies in place; the old adapter is notified before it is
     * detached, so it never holds stale rows.
     */
    public void clearData() {
        selecttrips = new ArrayList<>();
        movies.clear(); // clear list
        if(adaprecy!=null){
            adaprecy.notifyDataSetChanged();
        }
        recyclerView.removeAllViewsInLayout();
        recyclerView.setAdapter(null);
    }
    /**
     * Shows an untitled dialog with an animation loaded by Glide on a transparent background,
     * anchored top-right and offset by 150 and 100 pixels.
     */
    private void showdialog(){
        final Dialog popup = new Dialog(context);
        popup.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popup.setContentView(R.layout.popupdd);
        ImageView imageView = (ImageView) popup.findViewById(R.id.dh);
        GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(imageView);
        Glide.with(context).load(R.drawable.dqq).into(imageViewTarget);
        popup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = popup.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.RIGHT | Gravity.TOP;
        wlp.x = 150;
        wlp.y = 100;
        window.setAttributes(wlp);
        popup.show();
    }

    /**
     * Shows a message with an OK button that only closes the dialog; the button is centred after
     * show() because AlertDialog creates its buttons only when it is shown.
     */
    private void alertDialogmessage(String strmessage){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setTitle("");
        alertDialogBuilder.setMessage(""+strmessage);
        alertDialogBuilder.setPositiveButton(" OK ", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        Button okbutton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)okbutton.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        okbutton.setLayoutParams(layoutParams);
    }
}
