/*
 * Shows a company's vehicles on a Google map inside a fragment and keeps the selected vehicle's
 * marker refreshed. Once the map is ready, it either uses the vehicle list handed in through the
 * activity intent or pages through the vehicle service ten at a time. Each batch is drawn as
 * cluster items by setvalcluster, and setupdateval draws one status marker per vehicle, with an
 * icon built from the vehicle image loaded by Glide. Markers are kept under their list index in
 * two maps, so a later update replaces a vehicle's marker instead of adding a second one. A
 * handler loop starts ten seconds after the map is ready and, while a selected vehicle is set,
 * refetches the whole list and redraws the markers; onDestroy stops it. The map field stays null
 * until onMapReady runs, and initViews must run before any marker bitmap is built.
 */
package isoft.com.trucksoft_eld.Fleet_home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.maps.android.clustering.ClusterManager;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.GridHolder;
import com.orhanobut.dialogplus.Holder;
import com.orhanobut.dialogplus.OnCancelListener;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.OnItemClickListener;

import de.hdodenhof.circleimageview.CircleImageView;

import isoft.com.trucksoft_eld.R;
import isoft.com.trucksoft_eld.Eld_Api.ServiceGenerator;
import isoft.com.trucksoft_eld.Eld_Api.Vehilcle_get;
import isoft.com.trucksoft_eld.Eld_adapter.SimpleAdapter;
import isoft.com.trucksoft_eld.Eld_font.Font_manager;
import isoft.com.trucksoft_eld.Eld_mapnew.Subvehicle_detail;
import isoft.com.trucksoft_eld.Eld_mapnew.Vehicle_model;
import isoft.com.trucksoft_eld.Multiused.Preference;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implementing OnMapReadyCallback lets getMapAsync in onCreateView hand the ready map back through
 * onMapReady.
 */
public class Fleet_livemap_new extends Fragment implements OnMapReadyCallback {

    /**
     * The order matters: positions 0 to 3 are the indexes the switch in showMapTypeSelectorDialog
     * maps to normal, hybrid, satellite and terrain.
     */
    private static final CharSequence[] MAP_TYPE_ITEMS =
            {"Road Map", "Hybrid", "Satellite", "Terrain"};
    private Context context;
    /**
     * Null until onMapReady assigns it; the drawing and dialog methods all read it.
     */
    GoogleMap map;
    ProgressDialog dialog;
    private Intent intent;
    Vehicle_model vl;
    /**
     * listvehicle is the list being drawn, replaced by intent extras, paged loads or each poll;
     * listselect holds what arrived under the "vehicle" extra.
     */
    List<Vehicle_model> listvehicle, listselect;
    /**
     * A new manager is built on every setvalcluster call, so the field holds only the latest.
     */
    private ClusterManager<MyItem> mClusterManager;
    Vehilcle_get api;
    Font_manager font_manager;
    SupportMapFragment mapFragment;
    TextView txticon, txtback, txtvtype, autosearch, txtvfull;
    LinearLayout linvech;
    Marker marker;
    private View mCustomMarkerView, runningMarkerView, startMarkerView;
    private CircleImageView mMarkerImageView;
    private ImageView runmMarkerImageView, startMarkerImageView;
    private int MY_SOCKET_TIMEOUT_MS = 15000;
    private String address = "", straddress = "";
    /**
     * Keyed by list index; the value joins the marker's toString, ">>" and the vehicle name, and
     * the marker methods only test it for a key before replacing.
     */
    private HashMap<Integer, String> mHashMap = new HashMap();
    /**
     * Same index as mHashMap but holds the Marker itself, so the old marker can be removed from
     * the map before its replacement is added.
     */
    private HashMap<Integer, Marker> driveHashMap = new HashMap<>();
    Preference pref;
    MarkerOptions markerOptionsk;
    /**
     * Written with the last point a moving or started marker was drawn at.
     */
    LatLng oldLatlng;
    /**
     * strvin is the selected vehicle's VIN; a status marker whose VIN equals it pulls the camera
     * in to zoom 14.
     */
    private String strlat, strlon, strvin;
    /**
     * Set to the loop index by setvalcluster and setupdateval.
     */
    int k = 0;
    /**
     * A non-empty sklat marks a selected vehicle and switches the update loop to one-second
     * polling.
     */
    String sklat, sklon;
    /**
     * Zero-based; saved under "load_page" in preferences, where getloadmoreVehicle reads it back
     * to ask for the next page.
     */
    private int page = 0;
    /**
     * A page returning exactly this many vehicles makes the loader ask for one more.
     */
    private int size = 10;
    /**
     * Created with the fragment, so its runnables run on the thread that built the fragment.
     */
    private final Handler handler = new Handler();
    /**
     * Only flipped by the camera change listener set in setupdateval.
     */
    private boolean isMapChangeRequired = true;
    /**
     * rotateMarker animates only while this is false, and it starts out true.
     */
    private boolean isMarkerRotating = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.livemaps, container, false);
        context = getActivity();
        pref = Preference.getInstance(context);
        String companycode = pref.getString("company_code") + "";
        intent = getActivity().getIntent();
        listselect = new ArrayList<>();
        // The Retrofit service used by every vehicle request here.
        api = ServiceGenerator.createService(Vehilcle_get.class);
        mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady arrives later, so nothing in this method may touch map.
        mapFragment.getMapAsync(this);

        // With several vehicles in the extra, the loop leaves the last one's VIN, latitude and
        // longitude as the selection.
        if (intent.hasExtra("vehicle")) {
            listselect = (List<Vehicle_model>) getActivity().getIntent().getSerializableExtra("vehicle");
            for (int i = 0; i < listselect.size(); i++) {
                Vehicle_model vl = listselect.get(i);
                this.strvin = vl.getvin();
                this.sklat = vl.getLatitude() + "";
                sklon = vl.getLongitude() + "";
            }
            // Read only when a selection was passed; otherwise listvehicle stays null and
            // onMapReady loads from the service.
            if (intent.hasExtra("contactlist")) {
                listvehicle = (List<Vehicle_model>) getActivity().getIntent().getSerializableExtra("contactlist");
            }
        }

        autosearch = (TextView) view
                .findViewById(R.id.autosearch);
        linvech = (LinearLayout) view
                .findViewById(R.id.linvech);
        txticon = (TextView) view
                .findViewById(R.id.txticon);
        txtback = (TextView) view
                .findViewById(R.id.txt_back);
        txtvtype = (TextView) view
                .findViewById(R.id.txt_vtype);
        txtvfull = (TextView) view
                .findViewById(R.id.txt_vfull);
        // All three views use the icon font, so their text renders as glyphs.
        txtvtype.setTypeface(font_manager.get_icons
                ("fonts/ionicons.ttf", context));
        txtvfull.setTypeface(font_manager.get_icons
                ("fonts/ionicons.ttf", context));
        txticon.setTypeface(font_manager.get_icons
                ("fonts/ionicons.ttf", context));
        // Clears the selection so no pending poll treats a vehicle as selected, then opens
        // FleethomeActivity and closes the current activity.
        txtvfull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sklat = "";
                strvin = "";
                sklon = "";
                Intent intent = new Intent(context, FleethomeActivity.class);
                startActivity(intent);
                getActivity().finish();

            }
        });
        // Hands the full current list to Subvehicle_detail as a Serializable extra and finishes
        // the host activity.
        autosearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, Subvehicle_detail.class);
                intent.putExtra("vehiclelist", (Serializable) listvehicle);
                startActivity(intent);
                getActivity().finish();

            }
        });
        txtvtype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMapTypeSelectorDialog();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("Live Map             v4.1");

    }

    /**
     * Shows a single-choice dialog of the four map types with the current one pre-checked, and
     * applies the chosen type at once.
     */
    private void showMapTypeSelectorDialog() {
        // Prepare the dialog by setting up a Builder.
        final String fDialogTitle = "Select Map Type";
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(fDialogTitle);

        // Find the current map type to pre-check the item representing the
        // current state.
        int checkItem = map.getMapType();
        // GoogleMap type constants are NORMAL 1, SATELLITE 2, TERRAIN 3 and HYBRID 4, so hybrid
        // becomes row 1 and normal row 0, while satellite and terrain already equal their rows 2
        // and 3.
        if (checkItem == GoogleMap.MAP_TYPE_HYBRID) {
            checkItem = 1;
        } else if (checkItem == GoogleMap.MAP_TYPE_NORMAL) {
            checkItem = 0;
        }
        // Add an OnClickListener to the dialog, so that the selection will be
        // handled.
        builder.setSingleChoiceItems(
                MAP_TYPE_ITEMS,
                checkItem,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        // Perform an action depending on which item was
                        // selected.
                        switch (item) {
                            case 1:
                                map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                                break;
                            case 2:
                                map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                                break;
                            case 3:
                                map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                                break;
                            // Any index outside 0 to 3 falls back to the normal road map.
                            default:
                                map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                                break;
                            case 0:
                                map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                                break;
                        }
                        // Dismisses on the first tap, so choosing an item both applies it and
                        // closes the list.
                        dialog.dismiss();
                    }
                });
        AlertDialog fMapTypeDialog = builder.create();
        // A tap outside the dialog closes it and leaves the map type unchanged.
        fMapTypeDialog.setCanceledOnTouchOutside(true);

        // Display the dialog.
        fMapTypeDialog.show();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        // The map opens in hybrid view with traffic shown, whatever type was picked before.
        map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        map.setTrafficEnabled(true);
        map.getUiSettings().setIndoorLevelPickerEnabled(false);
        // Inflate the marker views.
        initViews();
        // The handed-in list is used only when a selected longitude also arrived; its JSON is
        // cached under "ffd", then it is drawn as clusters and as status markers.
        if (listvehicle != null && listvehicle.size() > 0 && sklon != null && sklon.length() > 0) {
            pref.putString("ffd", "");
            String ffd = new Gson().toJson(listvehicle);
            pref.putString("ffd", ffd);
            setvalcluster(listvehicle);
            setupdateval(listvehicle);
        } else {
            // Without a usable handed-in list, vehicles come from the service page by page.
            getloadVehicle();
        }
        // Removing first keeps a second onMapReady from starting a second polling loop.
        handler.removeCallbacks(sendUpdatesToUI);
        handler.postDelayed(sendUpdatesToUI, 10000);
    }

    /**
     * Loads page 0 behind a non-cancelable progress dialog, then hands off to getloadmoreVehicle
     * while pages come back full.
     */
    private void getloadVehicle() {
        dialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);
        dialog.show();
        String companycode = pref.getString("company_code");
        // Resetting the saved page to 0 makes the follow-up requests start from page 1.
        page = 0;
        pref.putInt("load_page", page);
        Log.e("baseurl", "http://fleet-server.example/fleet_app/getVehicleLoc.php?ccode=" + companycode + "&page=" + page + "&size=" + size);
        // Retrofit on Android runs these callbacks on the main thread, so they can touch the map
        // and dialog directly.
        api.getVehicle(companycode, "" + page, "" + size).enqueue(new Callback<List<Vehicle_model>>() {
            @Override
            public void onResponse(Call<List<Vehicle_model>> call, Response<List<Vehicle_model>> response) {
                if (response.isSuccessful()) {
                    cancelprogresssdialog();
                    listvehicle = new ArrayList<>();
                    listvehicle = response.body();
                    // A full page means more may follow: with 23 vehicles, page 0 returns 10, so
                    // the list is cached, drawn and page 1 is requested.
                    if (listvehicle.size() == size) {
                        pref.putString("ffd", "");
                        String ffd = new Gson().toJson(listvehicle);
                        pref.putString("ffd", ffd);
                        setvalcluster(listvehicle);
                        getloadmoreVehicle();
                    } else {
                        // A short page is the whole fleet, so it is drawn once and no further page
                        // is asked for.
                        if (listvehicle != null && listvehicle.size() > 0) {
                            setvalcluster(listvehicle);
                        }
                    }

                } else {
                    // On an error response the previous list, if any, is drawn again.
                    cancelprogresssdialog();
                    if (listvehicle != null && listvehicle.size() > 0) {
                        setvalcluster(listvehicle);
                    }

                }
            }

            @Override
            public void onFailure(Call<List<Vehicle_model>> call, Throwable t) {
                // A network failure behaves like an error response: the dialog closes and any
                // earlier list is redrawn.
                cancelprogresssdialog();
                if (listvehicle != null && listvehicle.size() > 0) {
                    setvalcluster(listvehicle);
                }

            }
        });

    }

    /**
     * Fetches the page after the one saved in preferences and appends it; it calls itself while
     * pages stay full.
     */
    private void getloadmoreVehicle() {
        String companycode = pref.getString("company_code");
        // The saved page is read back and incremented, so pages 1, 2, 3 follow in order.
        page = pref.getInt("load_page");
        page = page + 1;
        pref.putInt("load_page", page);
        api.getVehicle(companycode, "" + page, "" + size).enqueue(new Callback<List<Vehicle_model>>() {
            @Override
            public void onResponse(Call<List<Vehicle_model>> call, Response<List<Vehicle_model>> response) {
                if (response.isSuccessful()) {
                    // Builds a fresh list of old plus new items, so listvehicle ends as a new
                    // object holding every page so far.
                    List<Vehicle_model> listlocal = new ArrayList<>();
                    listlocal.addAll(listvehicle);
                    listlocal.addAll(response.body());
                    listvehicle = new ArrayList<>();
                    listvehicle.addAll(listlocal);
                    // With 23 vehicles, page 1 returns 10 and page 2 is requested; page 2 returns
                    // 3, ending at 23. With exactly 20, page 2 comes back empty and the 20 are
                    // drawn.
                    if (response.body().size() == size) {
                        pref.putString("ffd", "");
                        String ffd = new Gson().toJson(listvehicle);
                        pref.putString("ffd", ffd);
                        // Each full page redraws the entire accumulated list, not only the new
                        // page.
                        setvalcluster(listvehicle);
                        getloadmoreVehicle();
                    } else {
                        setvalcluster(listvehicle);
                    }

                } else {
                    // On an error or failure the pages gathered so far are still drawn.
                    if (listvehicle != null && listvehicle.size() > 0) {
                        setvalcluster(listvehicle);
                    }
                }
            }

            @Override
            public void onFailure(Call<List<Vehicle_model>> call, Throwable t) {
                if (listvehicle != null && listvehicle.size() > 0) {
                    setvalcluster(listvehicle);
                }

            }
        });
    }

    /**
     * Rebuilds all cluster items from the given list, placing each vehicle at its parsed
     * coordinates plus an offset that grows with its index.
     */
    private void setvalcluster(List<Vehicle_model> listvehicle) {
        // A page that arrives after this map has left the home is not drawn.
        if (!isAdded()) {
            return;
        }
        // Clearing removes every marker and cluster drawn before, including status markers from
        // setupdateval.
        map.clear();
        mClusterManager = new ClusterManager<>(getActivity(), map);
        map.setOnCameraIdleListener(mClusterManager);
        map.setOnMarkerClickListener(mClusterManager);
        // The manager kept is this second one, which gets the custom renderer and list and is
        // wired as the camera-idle and marker-click listener.
        mClusterManager = new ClusterManager<>(getActivity(), map);
        DefaultClusterRenderer clusterRenderer = new DefaultClusterRenderer<MyItem>(getActivity(), map, mClusterManager, listvehicle);
        mClusterManager.setRenderer(clusterRenderer);
        map.setOnCameraIdleListener(mClusterManager);
        map.setOnMarkerClickListener(mClusterManager);
        for (int i = 0; i < listvehicle.size(); i++) {
            k = i;
            vl = listvehicle.get(i);
            String strlat = vl.getLatitude();
            String strlon = vl.getLongitude();
            String strvehicleimage = vl.getvehicle_image();
            String strstatus = vl.getstatus();
            String strangle = vl.getHeading();
            String vin = vl.getvin();
            // Coordinates default to 0,0, so a vehicle whose latitude or longitude won't parse is
            // still added near 0,0.
            double val_lat = 0.0, val_longi = 0.0;
            String address = "";
            // A parse or geocoding exception leaves the defaults and an empty address instead of
            // stopping the loop.
            try {
                val_lat = Double.parseDouble(strlat);
                val_longi = Double.parseDouble(strlon);
                address = getAddressFromLocation(val_lat, val_longi);
            } catch (Exception e) {
            }
            // The camera moves for every vehicle, so it ends on the last one at zoom 5.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(val_lat, val_longi), 5));
            // Spread items slightly so vehicles at the same spot stay distinct
            double offset = (double) i / 60;
            double val_lat_off = val_lat + offset;
            double val_longi_off = val_longi + offset;
            // The snippet packs a one-based position, status, image URL and address, joined by
            // ">>".
            MyItem offsetItem = new MyItem(val_lat_off, val_longi_off, "" + vl.getmodel_name(), (i + 1) + ">>" + strstatus + ">>" + strvehicleimage + ">>" + "" + address, strvehicleimage);
            mClusterManager.addItem(offsetItem);
            // The adapter is replaced each pass, so the one set for the last vehicle is what the
            // map keeps.
            map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                // Use default InfoWindow frame
                @Override
                public View getInfoWindow(Marker marker) {

                    String strloc = marker.getSnippet();
                    int index = 0;
                    // Only the leading number of the snippet is read; since both methods return
                    // null, the map shows its default info window.
                    if (strloc != null && strloc.length() > 0 && !strloc.contentEquals("null") && strloc.contains(">>")) {
                        StringTokenizer tokens_loc = new StringTokenizer(strloc, ">>");
                        index = Integer.parseInt(tokens_loc.nextToken());
                    }
                    return null;
                }

                @Override
                public View getInfoContents(Marker marker) {


                    return null;
                }
            });


        }
    }


    /**
     * Returns "" when the geocoder finds nothing or throws IOException. Without a usable first
     * address line, it joins locality, postal code and country, any of them left empty when
     * missing. Coordinates outside the valid range make getFromLocation throw
     * IllegalArgumentException, which is left for the caller to catch.
     */
    public String getAddressFromLocation(double lattitude, double longitude) {
        // Resets the shared field first, so a lookup that finds nothing or throws IOException
        // returns "".
        straddress = "";
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        try {
            // At most one result is requested, and only that first match is used.
            List<Address> addressList = geocoder.getFromLocation(
                    lattitude, longitude, 1);
            if (addressList != null && addressList.size() > 0) {
                Address address = addressList.get(0);
                StringBuilder sb = new StringBuilder();
                // A first address line that is empty or the text "null" counts as missing; a
                // usable one is returned followed by a newline.
                if (address.getAddressLine(0) != null && address.getAddressLine(0).length() > 0 && !address.getAddressLine(0).contentEquals("null")) {
                    sb.append(address.getAddressLine(0)).append("\n");
                } else {
                    // When all three parts are missing, the fallback still yields two newlines,
                    // "\n\n".
                    sb.append(address.getLocality() != null ? address.getLocality() : "").append("\n");
                    sb.append(address.getPostalCode() != null ? address.getPostalCode() : "").append("\n");
                    sb.append(address.getCountryName() != null ? address.getCountryName() : "");
                }
                straddress = sb.toString();
            }
        } catch (IOException e) {
        }

        return straddress;
    }

    /**
     * Draws a stopped vehicle's marker once Glide has its image, replacing any marker already kept
     * for the same index.
     */
    private void seticon(String strimageurl, LatLng point, String strvehicle, String straddress, final int index, final String strvin) {
        try {
            final String markeraddress;
            // An address of "false" is treated like no address, leaving the snippet as the index
            // plus ">>".
            if (straddress != null && straddress.length() > 0 && !straddress.contentEquals("false")) {
                markeraddress = straddress;
            } else {
                markeraddress = "";
            }
            // Stops before starting a Glide load if the map is not ready yet.
            if (map == null) {
                return;
            }
            // Glide delivers the bitmap later, so markers appear as their images arrive, not in
            // list order; the surrounding try only covers this synchronous part.
            Glide.with(context).load(strimageurl).asBitmap().fitCenter().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource,
                                            GlideAnimation<? super Bitmap> glideAnimation) {
                    // Removes the earlier marker for this index, so each index maps to one marker
                    // on screen.
                    if (mHashMap != null && mHashMap.containsKey(index)) {
                        marker = driveHashMap.get(index);
                        if (marker != null) {
                            marker.remove();
                        }
                        mHashMap.remove(index);
                    }
                    marker =
                            map.addMarker(new MarkerOptions()
                                    .position(point)
                                    .icon(BitmapDescriptorFactory.fromBitmap(getMarkerBitmapFromView(mCustomMarkerView, resource)))
                                    .title(strvehicle + "")
                                    .snippet(index + ">>" + markeraddress));

                    // Both maps are written for the index, so the next update for it finds and
                    // removes this marker.
                    mHashMap.put(index, marker + ">>" + strvehicle);
                    driveHashMap.put(index, marker);
                    // Only the marker whose VIN equals the selected VIN pulls the camera in to
                    // zoom 14.
                    if (sklat != null && sklat.length() > 0 && Fleet_livemap_new.this.strvin.contentEquals(strvin)) {
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(point, 14));
                    }
                }

            });
        } catch (Exception e) {

        }

    }

    /**
     * Draws a started vehicle with the start marker layout, rotated by its heading; the rest
     * matches seticondrive.
     */
    private void seticondrivestart(String strimageurl, LatLng point, String strvehicle, String straddress, final int index, String anglepos, final String strvin) {
        try {
            final String markeraddress;
            if (straddress != null && straddress.length() > 0 && !straddress.contentEquals("false")) {
                markeraddress = straddress;
            } else {
                markeraddress = "";
            }
            if (map == null) {
                return;
            }
            Glide.with(context).load(strimageurl).asBitmap().fitCenter().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource,
                                            GlideAnimation<? super Bitmap> glideAnimation) {
                    // Unlike seticon, this also drops the index from driveHashMap before adding
                    // the new marker.
                    if (mHashMap != null && mHashMap.containsKey(index)) {
                        marker = driveHashMap.get(index);
                        if (marker != null) {
                            marker.remove();
                            mHashMap.remove(index);
                        }
                        driveHashMap.remove(index);
                    }
                    // A flat marker anchored at its bottom centre lies on the map and turns with
                    // it, pinned at the vehicle's point.
                    marker = map.addMarker(new MarkerOptions()
                            .icon(BitmapDescriptorFactory.fromBitmap(getMarkerBitmapFromView(startMarkerView, resource)))
                            .position(point)
                            .title(strvehicle + "")
                            .snippet(index + ">>" + markeraddress).flat(true).anchor(0.5f, 1f));

                    marker.setPosition(point);
                    if (anglepos != null) {
                        // The heading string is parsed as a clockwise rotation in degrees; a null
                        // heading leaves the marker unrotated.
                        marker.setRotation(Float.parseFloat(anglepos));
                    }
                    // Passes the new marker, its point and a spherical interpolator to
                    // MarkerAnimation.animateMarkerToGB.
                    MarkerAnimation.animateMarkerToGB(marker, point, new LatLngInterpolator.Spherical());
                    if (sklat != null && sklat.length() > 0 && Fleet_livemap_new.this.strvin.contentEquals(strvin)) {
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(point, 14));
                    }
                    // The last drawn point is kept in oldLatlng.
                    oldLatlng = point;

                    mHashMap.put(index, marker + ">>" + strvehicle);
                    driveHashMap.put(index, marker);
                }
            });
        } catch (Exception e) {

        }

    }


    /**
     * Draws a moving vehicle with the running marker layout, rotated by its heading and kept under
     * its list index like the other status markers.
     */
    private void seticondrive(String strimageurl, LatLng point, String strvehicle, String straddress, final int index, String anglepos, final String strvin) {
        try {
            final String markeraddress;
            if (straddress != null && straddress.length() > 0 && !straddress.contentEquals("false")) {
                markeraddress = straddress;
            } else {
                markeraddress = "";
            }
            if (map == null) {
                return;
            }
            Glide.with(context).load(strimageurl).asBitmap().fitCenter().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource,
                                            GlideAnimation<? super Bitmap> glideAnimation) {
                    if (mHashMap != null && mHashMap.containsKey(index)) {
                        marker = driveHashMap.get(index);
                        if (marker != null) {
                            marker.remove();
                            mHashMap.remove(index);
                        }
                        driveHashMap.remove(index);
                    }
                    // Same flat, bottom-centre-anchored marker as the started case, only built
                    // from runningMarkerView.
                    marker = map.addMarker(new MarkerOptions()
                            .icon(BitmapDescriptorFactory.fromBitmap(getMarkerBitmapFromView(runningMarkerView, resource)))
                            .position(point)
                            .title(strvehicle + "")
                            .snippet(index + ">>" + markeraddress).flat(true).anchor(0.5f, 1f));

                    marker.setPosition(point);
                    if (anglepos != null) {
                        marker.setRotation(Float.parseFloat(anglepos));
                    }
                    MarkerAnimation.animateMarkerToGB(marker, point, new LatLngInterpolator.Spherical());
                    if (sklat != null && sklat.length() > 0 && Fleet_livemap_new.this.strvin.contentEquals(strvin)) {
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(point, 14));
                    }
                    oldLatlng = point;

                    mHashMap.put(index, marker + ">>" + strvehicle);
                    driveHashMap.put(index, marker);
                }
            });
        } catch (Exception e) {

        }

    }

    /**
     * Renders one of the three inflated marker layouts with the vehicle image into a bitmap sized
     * to the layout's measured width and height.
     */
    private Bitmap getMarkerBitmapFromView(View view, Bitmap resource) {
        // The image goes into all three layouts, since the caller passes whichever one it wants
        // drawn.
        mMarkerImageView.setImageBitmap(resource);
        runmMarkerImageView.setImageBitmap(resource);
        startMarkerImageView.setImageBitmap(resource);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);
        // Fixes the layout width at 52 pixels with a content-sized height before measuring.
        view.setLayoutParams(new ViewGroup.LayoutParams(52,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The display size is passed to measure and layout, and the bitmap below takes the
        // resulting measured size.
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels,
                displayMetrics.heightPixels);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(),
                view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        // Drawing onto a canvas backed by the new bitmap copies the view's pixels, and that bitmap
        // becomes the marker icon.
        view.draw(canvas);

        return bitmap;
    }

    /**
     * Inflates the three marker layouts without a parent and keeps their image views; onMapReady
     * calls it before any marker is drawn.
     */
    private void initViews() {
        runningMarkerView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.run_marker_small, null);
        mCustomMarkerView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_mark_small, null);
        startMarkerView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.start_markerview, null);
        mMarkerImageView = (CircleImageView) mCustomMarkerView.findViewById(R.id.profile_image);
        runmMarkerImageView = (ImageView) runningMarkerView.findViewById(R.id.profile_image);
        startMarkerImageView = (ImageView) startMarkerView.findViewById(R.id.profile_image);
    }


    /**
     * Opens the vehicle detail sheet with a one-column grid holder and a SimpleAdapter built from
     * the given vehicle model.
     */
    private void showDialog(int gravitya, int gravityd, boolean isListItemClick, boolean isListItemLongClick, boolean iscancel,
            String strvehiclename, String strimageurl, final Vehicle_model vehicle_model, String straddress) {
        Holder h = new GridHolder(1);

        // All four listeners have empty bodies, so clicks, dismissal and cancel do nothing beyond
        // the sheet's own behaviour.
        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(DialogPlus dialog, View view) {
            }
        };

        OnItemClickListener itemClickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
            }
        };

        OnDismissListener dismisListener = new OnDismissListener() {
            @Override
            public void onDismiss(DialogPlus dialog) {
            }
        };

        OnCancelListener cancelListener = new OnCancelListener() {
            @Override
            public void onCancel(DialogPlus dialog) {
            }
        };
        SimpleAdapter adapter = new SimpleAdapter(context, true, vehicle_model);
        // gravityd sets the sheet's position and iscancel is passed as the expand flag; the
        // straddredd argument is always "".
        showCompleteDialog(h, gravityd, adapter, clickListener, itemClickListener, dismisListener, cancelListener,
                iscancel, "", strvehiclename, strimageurl, straddress);
    }

    /**
     * Builds and shows the sheet, then fills the header's name, address and picture and tints one
     * icon red.
     */
    private void showCompleteDialog(Holder holder, int gravity, BaseAdapter adapter, com.orhanobut.dialogplus.OnClickListener clickListener, OnItemClickListener itemClickListener, OnDismissListener dismisListener, OnCancelListener cancelListener, boolean isExpand, String straddredd, String strvehiclename, String strimageurl, String straddress) {

        DialogPlus dialog = DialogPlus.newDialog(context)
                .setContentHolder(holder)
                .setHeader(R.layout.header)
                .setCancelable(true)
                .setGravity(gravity)
                .setAdapter(adapter)
                .setOnClickListener(clickListener)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                    }
                })
                .setOnDismissListener(dismisListener)
                .setExpanded(isExpand)  // This will enable the expand feature
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setOnCancelListener(cancelListener)
                .setOverlayBackgroundResource(android.R.color.transparent)
                .create();
        // The header views are looked up only after showing, once the dialog has been created with
        // its header layout.
        dialog.show();
        TextView txtvech = (TextView) dialog.findViewById(R.id.txtvech);
        TextView txtaddh = (TextView) dialog.findViewById(R.id.txtaddress);
        CircleImageView civ_profile = (CircleImageView) dialog.findViewById(R.id.user_profile);
        txtvech.setText("" + strvehiclename);
        txtaddh.setText("" + straddress);

        // Loads the picture at half size first, then at full size, caching both source and result
        // on disk.
        Glide.with(context).load(strimageurl).thumbnail(0.5f).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(civ_profile);

        ImageView imrulsoff = (ImageView) dialog.findViewById(R.id.txtdk);
        // SRC_ATOP paints red over the icon's visible pixels only.
        imrulsoff.setColorFilter(Color.RED, android.graphics.PorterDuff.Mode.SRC_ATOP);
    }


    /**
     * Redraws one status marker per vehicle, keyed by list index, and installs the info window
     * that shows the vehicle name and address.
     */
    private void setupdateval(List<Vehicle_model> listvehicle) {
        for (int i = 0; i < listvehicle.size(); i++) {
            // The list index becomes the marker key, so the same vehicle must keep its position
            // between polls for its old marker to be replaced.
            k = i;
            vl = listvehicle.get(i);
            String strlat = vl.getLatitude();
            String strlon = vl.getLongitude();
            String strvehicleimage = vl.getvehicle_image();
            String strstatus = vl.getstatus();
            String strangle = vl.getHeading();
            String vin = vl.getvin();
            String address = "";
            // The address is fetched before the coordinate check; any exception just leaves it
            // empty.
            try {
                address = getAddressFromLocation(Double.parseDouble(strlat), Double.parseDouble(strlon));
            } catch (Exception e) {
            }
            // Latitude and longitude must be non-empty. One that is not a number throws
            // NumberFormatException here.
            if (strlat != null && strlat.length() > 0 && strlon != null && strlon.length() > 0) {
                LatLng point = new LatLng(Double.parseDouble(strlat), Double.parseDouble(strlon));
                float mapzoom = map.getCameraPosition().zoom;
                // Only "stopped", "moving" and "started" draw a marker; a vehicle with any other
                // status keeps whatever marker it had. For example, "moving" with heading "90"
                // goes to seticondrive and is rotated 90 degrees.
                if (strstatus.contentEquals("stopped")) {
                    seticon(strvehicleimage, point, vl.getmodel_name(), address, i, vin);
                } else if (strstatus.contentEquals("moving")) {
                    seticondrive(strvehicleimage, point, vl.getmodel_name(), address, i, strangle, vin);
                } else if (strstatus.contentEquals("started")) {
                    seticondrivestart(strvehicleimage, point, vl.getmodel_name(), address, i, strangle, vin);
                }

            }
            // Every camera change flips isMapChangeRequired between true and false.
            map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition cameraPosition) {
                    if (!isMapChangeRequired)
                        isMapChangeRequired = true;
                    else
                        isMapChangeRequired = false;
                }
            });

            map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                // Use default InfoWindow frame
                @Override
                public View getInfoWindow(Marker marker) {
                    // The leading index is parsed, but getInfoWindow still returns null so the
                    // custom contents below fill the map's default frame.
                    String strloc = marker.getSnippet();
                    int index = 0;
                    if (strloc != null && strloc.length() > 0 && !strloc.contentEquals("null") && strloc.contains(">>")) {
                        StringTokenizer tokens_loc = new StringTokenizer(strloc, ">>");
                        index = Integer.parseInt(tokens_loc.nextToken());
                    }
                    return null;
                }

                @Override
                public View getInfoContents(Marker marker) {
                    // Replaces the default contents with the c_content layout showing title and
                    // address.
                    LayoutInflater inflater = getLayoutInflater();

                    // Inflating the layout
                    View v = inflater.inflate(R.layout.c_content, null);
                    TextView tvtitle = ((TextView) v.findViewById(R.id.title));
                    tvtitle.setText(marker.getTitle());
                    TextView tvsnippet = ((TextView) v.findViewById(R.id.snippet));
                    String strloc = marker.getSnippet();
                    // From a snippet such as "3>>text" the first token, the index, is skipped and
                    // "text" is shown; a snippet without ">>" is shown whole.
                    if (strloc != null && strloc.length() > 0 && !strloc.contentEquals("null")) {
                        if (strloc.contains(">>")) {
                            StringTokenizer tokens_loc = new StringTokenizer(strloc, ">>");
                            tokens_loc.nextToken();
                            if (tokens_loc.hasMoreTokens()) {
                                tvsnippet.setText(tokens_loc.nextToken());
                            }
                        } else {
                            tvsnippet.setText(marker.getSnippet());
                        }
                    } else {
                        tvsnippet.setText(marker.getSnippet());
                    }
                    return v;
                }
            });
        }
    }

    /**
     * Returns the initial compass bearing in degrees, 0 to below 360, from the first point to the
     * second.
     */
    private double bearingBetweenLocations(LatLng latLng1, LatLng latLng2) {

        double PI = 3.14159;
        // Converts degrees to radians using 3.14159 for pi.
        double lat1 = latLng1.latitude * PI / 180;
        double long1 = latLng1.longitude * PI / 180;
        double lat2 = latLng2.latitude * PI / 180;
        double long2 = latLng2.longitude * PI / 180;

        double dLon = (long2 - long1);

        double y = Math.sin(dLon) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1)
                * Math.cos(lat2) * Math.cos(dLon);

        // From 0,0 to 0,1: y = sin(dLon) is positive and x = 0, so atan2 gives 90 degrees (due
        // east); from 0,0 to 1,0, y = 0 and x > 0, giving 0 (due north).
        double brng = Math.atan2(y, x);

        brng = Math.toDegrees(brng);
        // Adding 360 before the modulo maps a negative result into range, so -90 becomes 270.
        brng = (brng + 360) % 360;

        return brng;
    }

    /**
     * Turns a marker from its current rotation to toRotation over one second, stepping about every
     * 16 milliseconds.
     */
    private void rotateMarker(final Marker marker, final float toRotation) {
        // Animation happens only while the flag is false; the flag is set true during the steps
        // and false again at the end.
        if (!isMarkerRotating) {
            final Handler handler = new Handler();
            final long start = SystemClock.uptimeMillis();
            final float startRotation = marker.getRotation();
            final long duration = 1000;
            final Interpolator interpolator = new LinearInterpolator();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    isMarkerRotating = true;
                    long elapsed = SystemClock.uptimeMillis() - start;
                    // With a linear interpolator t is just elapsed time over 1000 ms, so at 500 ms
                    // t is 0.5.
                    float t = interpolator.getInterpolation((float) elapsed / duration);
                    // Blends start and target; from 0 to 90 at t = 0.5 gives 45.
                    float rot = t * toRotation + (1 - t) * startRotation;
                    // When the negated angle exceeds 180, the angle is halved; for example rot =
                    // -200 is set as -100.
                    float bearing = -rot > 180 ? rot / 2 : rot;
                    marker.setRotation(bearing);
                    if (t < 1.0) {
                        // Post again 16ms later.
                        handler.postDelayed(this, 16);
                    } else {
                        // Clears the flag once t reaches 1, the final step.
                        isMarkerRotating = false;
                    }
                }
            });
        }
    }

    /**
     * While a selected vehicle is set, this polls every second. Otherwise it checks again every 10
     * seconds. Clearing sklat, as the full-view button does, drops it back to the slower rate;
     * onDestroy stops it.
     */
    private final Runnable sendUpdatesToUI = new Runnable() {
        public void run() {
            // The next tick is posted without waiting for the request, so slow responses can
            // overlap with newer ones.
            if (sklat != null && sklat.length() > 0) {
                broadcastUpdateInfo();
                handler.postDelayed(this, 1 * 1000); // 1 seconds
            } else {
                handler.postDelayed(this, 10 * 1000);
            }
        }
    };

    private void broadcastUpdateInfo() {
        // One page of the whole list keeps each vehicle at the index its markers are kept under.
        api.getVehicle(pref.getString("company_code"), "0", "" + listvehicle.size()).enqueue(new Callback<List<Vehicle_model>>() {
            @Override
            public void onResponse(Call<List<Vehicle_model>> call, Response<List<Vehicle_model>> response) {
                if (response.isSuccessful()) {
                    // The poll replaces the list and redraws status markers only; the cluster
                    // items from setvalcluster stay as they were. A failed request is ignored and
                    // the next tick tries again.
                    listvehicle = response.body();
                    setupdateval(listvehicle);
                }
            }

            @Override
            public void onFailure(Call<List<Vehicle_model>> call, Throwable t) {
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the polling loop so no update runs against a destroyed fragment.
        handler.removeCallbacks(sendUpdatesToUI);
        // Clears the selection that the intent supplied.
        sklat = "";
        strvin = "";
        sklon = "";
    }

    /**
     * Deletes the app's cache directory tree, printing any exception instead of throwing it.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes depth first and stops at the first child that can't be deleted, returning false and
     * leaving the rest; null or a path that is neither file nor directory returns false.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            // The directory itself is deleted only after every child succeeded, since a non-empty
            // directory can't be deleted.
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    /**
     * Closes the progress dialog if it is showing, ignoring any exception on dismiss.
     */
    private void cancelprogresssdialog() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
        } finally {
            // Nulling it in finally makes a second call a no-op, and getloadVehicle creates a
            // fresh dialog each time.
            dialog = null;
        }
    }
}
