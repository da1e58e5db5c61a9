/*
 * Shows a company's fleet as markers on a Google map inside a fragment, with a bottom sheet for
 * the tapped vehicle. onCreateView reads the company code and any vehicle handed over in the
 * intent, builds the request URL and wires the buttons; onMapReady stores the map, inflates the
 * marker templates (initViews) and starts fetchContacts. A successful Volley response is parsed
 * with Gson into contactList, cached as JSON and passed to setval, which geocodes each vehicle and
 * asks seticon or seticondrive to load its image with Glide and render it into a marker. Markers
 * carry "index>>address" snippets that the info-window adapter parses to open showDialog for that
 * list entry.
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
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.GridHolder;
import com.orhanobut.dialogplus.Holder;
import com.orhanobut.dialogplus.OnCancelListener;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.OnItemClickListener;

import de.hdodenhof.circleimageview.CircleImageView;

import isoft.com.trucksoft_eld.Eld_adapter.SimpleAdapter;
import isoft.com.trucksoft_eld.Eld_driver.MyApplication;
import isoft.com.trucksoft_eld.Eld_font.Font_manager;
import isoft.com.trucksoft_eld.Eld_mapnew.Subvehicle_detail;
import isoft.com.trucksoft_eld.Eld_mapnew.Vehicle_model;
import isoft.com.trucksoft_eld.Multiused.Preference;
import isoft.com.trucksoft_eld.R;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import org.json.JSONArray;

public class BackupFleet_livemap extends Fragment implements OnMapReadyCallback {
    TextView txticon, txtback, txtvfull, txtvtype;
    private Context context;
    ProgressDialog dialog;
    AutoCompleteTextView autosearch;
    Preference pref;
    private Intent intent;
    SupportMapFragment mapFragment;
    Marker marker;
    /**
     * Latest vehicle list from the server; its positions are the indices written into marker
     * snippets and used as mHashMap keys.
     */
    private List<Vehicle_model> contactList;
    private String strlat, strlon;
    private String strvin;
    private String URL = "";
    /**
     * Used both as the Volley socket timeout and as the delay before a failed fetch is started
     * again.
     */
    private int MY_SOCKET_TIMEOUT_MS = 15000;
    /**
     * Holds the vehicle setval handled last.
     */
    Vehicle_model vl;
    /**
     * address keeps the address parsed from the last tapped marker's snippet; straddress is the
     * result buffer of getAddressFromLocation, reset on each call.
     */
    private String address = "", straddress = "";
    /**
     * One marker per list index, so a reload removes the old marker for an index before adding its
     * new one.
     */
    private HashMap<Integer, Marker> mHashMap = new HashMap<>();
    // Order matches the map type selected for each index (index + 1 == map type)
    private static final CharSequence[] MAP_TYPE_ITEMS = {"Road Map", "Satellite", "Terrain", "Hybrid"};
    /**
     * Template views, inflated once in initViews, that are drawn into a bitmap for every marker:
     * one for stopped vehicles, one for moving ones.
     */
    private View mCustomMarkerView;
    private CircleImageView mMarkerImageView;
    private ImageView runmMarkerImageView;
    private View runningMarkerView;
    List<Vehicle_model> listselect;
    /**
     * Position of the vehicle handed over in the intent; while set, setval zooms to it at level 15
     * instead of following the vehicles. Cleared by the full-view button.
     */
    String sklat, sklon;
    /**
     * Null until onMapReady runs; every map call below depends on it being set first.
     */
    GoogleMap map;
    Font_manager font_manager;
    /**
     * Index of the vehicle setval processed last.
     */
    int k = 0;


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedinstance) {
        View view = layoutInflater.inflate(R.layout.livemaps, viewGroup, false);
        context = getActivity();

        pref = Preference.getInstance(context);
        // Concatenating with an empty string turns a missing code into the text "null" instead of
        // a null reference.
        String com = "" + pref.getString("company_code");
        intent = getActivity().getIntent();
        contactList = new ArrayList<>();
        listselect = new ArrayList<>();

        // The map fragment of this layout is looked up through getChildFragmentManager(); onMapReady
        // runs when the map is ready and starts the first load.
        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        // When several vehicles are handed over, the loop overwrites the fields each time, so only
        // the last vehicle's vin and coordinates stay. A null latitude becomes the text "null",
        // which setval checks for.
        if (intent.hasExtra("vehicle")) {
            listselect = (List<Vehicle_model>) getActivity().getIntent().getSerializableExtra("vehicle");

            for (int i = 0; i < listselect.size(); i++) {
                Vehicle_model vehicle = listselect.get(i);

                strvin = vehicle.getvin();
                sklat = "" + vehicle.getLatitude();
                sklon = "" + vehicle.getLongitude();

            }
        }

        // The company code is the last path segment, so the server returns only that company's
        // vehicles.
        URL = "https://fleet-api.example/fleet_app/v1/get_vehicledetailslocation/" + com;

        autosearch = (AutoCompleteTextView) view.findViewById(R.id.autosearch);

        txticon = (TextView) view.findViewById(R.id.txticon);
        txtback = (TextView) view.findViewById(R.id.txt_back);
        txtvtype = (TextView) view.findViewById(R.id.txt_vtype);
        txtvfull = (TextView) view.findViewById(R.id.txt_vfull);
        // These three views show glyphs from the icon font rather than plain text.
        txtvtype.setTypeface(font_manager.get_icons("fonts/ionicons.ttf", context));
        txtvfull.setTypeface(font_manager.get_icons("fonts/ionicons.ttf", context));
        txticon.setTypeface(font_manager.get_icons("fonts/ionicons.ttf", context));
        // Full view: clearing the selected position makes setval zoom to the vehicles at level 8
        // rather than to one vehicle at level 15, then the list is fetched again.
        txtvfull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sklat = "";
                strvin = "";
                sklon = "";
                fetchContacts();

            }
        });

        autosearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the vehicle list screen with the current contactList; an ArrayList is
                // Serializable, so the cast holds for the list built here.
                Intent intent = new Intent(context, Subvehicle_detail.class);
                intent.putExtra("vehiclelist", (Serializable) contactList);
                startActivity(intent);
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
        // The spaces push the version text away from the title in the action bar.
        getActivity().setTitle("Live Map             v1.2");
    }

    /**
     * Offers the four map types in a single-choice dialog and applies the picked one at once.
     */
    private void showMapTypeSelectorDialog() {
        // Prepare the dialog by setting up a Builder.
        final String fDialogTitle = "Select Map Type";
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(fDialogTitle);

        // Find the current map type to pre-check the item representing the current state.
        int checkItem = map.getMapType() - 1;
        // Add an OnClickListener to the dialog, so that the selection will be handled.
        builder.setSingleChoiceItems(
                MAP_TYPE_ITEMS,
                checkItem,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        // Perform an action depending on which item was selected.
                        switch (item) {
                            case 1:
                                map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                                break;
                            case 2:
                                map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                                break;
                            case 3:
                                map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                                break;
                            default:
                                map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        }
                        dialog.dismiss();
                    }
                }
        );
        AlertDialog dialog = builder.create();
        // Tapping outside the dialog closes it and leaves the map type unchanged.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // From here the map reference is shared by the dialog, setval and the marker callbacks.
        map = googleMap;

        map.setMapType(GoogleMap.MAP_TYPE_HYBRID);

        map.setTrafficEnabled(true);

        // The marker templates must exist before fetchContacts, since the Glide callbacks draw
        // markers from them.
        initViews();

        fetchContacts();
    }

    /**
     * Shows a blocking progress dialog and requests the vehicle list; success replaces contactList
     * and redraws markers, failure schedules another attempt.
     */
    private void fetchContacts() {

        dialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
        dialog.setMessage("Getting vehicle Please wait...");
        dialog.setCancelable(false);
        dialog.show();


        JsonArrayRequest req = new JsonArrayRequest(URL, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                // A null body stops here before the list or markers are touched.
                if (response == null) {
                    Toast.makeText(context, "Couldn't fetch the contacts! Pleas try again.", Toast.LENGTH_LONG).show();
                    return;

                }

                // The TypeToken keeps the generic element type, so Gson builds Vehicle_model
                // objects rather than maps.
                List<Vehicle_model> items = new Gson().fromJson(response.toString(), new TypeToken<List<Vehicle_model>>() {
                }.getType());

                dialog.dismiss();
                // The list is refilled in place, so the object given to the info-window adapter
                // and to the vehicle-list screen holds the new data.
                contactList.clear();
                contactList.addAll(items);


                String ffd = new Gson().toJson(contactList);

                // The list is also cached as JSON under the key "ffd".
                pref.putString("ffd", ffd);

                setval(contactList);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                Toast.makeText(context, "Error: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                // Every error starts a new fetch with a new progress dialog MY_SOCKET_TIMEOUT_MS
                // later while this map is in the home, so requests repeat until one succeeds.
                txtvfull.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            fetchContacts();
                        }
                    }
                }, MY_SOCKET_TIMEOUT_MS);
            }
        });

        // Adding request to volley request queue
        req.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getInstance().addToRequestQueue(req);

    }

    /**
     * For each vehicle: geocodes the position, skips it when it has none, picks the stopped or
     * moving marker style, moves the camera and installs the info-window adapter. With no selected
     * vehicle, every pass animates to its own vehicle at zoom 8, so the camera ends on the last
     * vehicle that has a position.
     */
    private void setval(final List<Vehicle_model> contactList) {

        for (int i = 0; i < contactList.size(); i++) {
            k = i;

            vl = contactList.get(i);
            String lat, lng;

            lat = vl.getLatitude();
            lng = vl.getLongitude();

           final String imgurl = vl.getvehicle_image();
            final String vehiclename = vl.getmodel_name();
            String strstatus = vl.getstatus();
            String markeraddress = "";

            // A null or non-numeric coordinate makes parsing throw; the exception is swallowed and
            // the address stays empty.
            try {
                markeraddress = getAddressFromLocation(Double.parseDouble(lat), Double.parseDouble(lng));
            } catch (Exception e) {
            }
            // A vehicle with no recorded position gets no marker.
            if (lat == null || lat.length() == 0 || lng == null || lng.length() == 0) {
                continue;
            }
            final LatLng point = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
            // Only the exact status "NOT DRIVING" gets the stopped-vehicle template; any other
            // status gets the running one.
            if (strstatus.contentEquals("NOT DRIVING")) {
                seticon(imgurl, point, vehiclename, markeraddress, i);

            } else {
                seticondrive(imgurl, point, vehiclename, markeraddress, i);

            }

            // The "null" test catches the text produced in onCreateView when the handed-over
            // vehicle had no latitude.
            if (sklat != null && sklat.length() > 0 && !sklat.contentEquals("null") &&
                    sklon != null && sklon.length() > 0) {
                final LatLng selectedPoint = new LatLng(Double.parseDouble(sklat), Double.parseDouble(sklon));

                map.animateCamera(CameraUpdateFactory.newLatLngZoom(selectedPoint, 15));
            } else {
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(point, 8));

            }


            // Each pass installs an equivalent adapter reading the same list; the one set last is
            // the one the map uses.
            map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                @Override
                public View getInfoWindow(Marker marker) {
                    String s = marker.getSnippet();

                    if (s != null && s.length() > 0 && !s.contentEquals("null")) {
                        if (s.contains(">>")) {
                            // Snippet format is "<index>>>address"
                            StringTokenizer tokenizer = new StringTokenizer(s, ">>");
                            // The index is the vehicle's position in contactList when its marker
                            // was built.
                            int index = Integer.parseInt(tokenizer.nextToken());
                            String title = marker.getTitle();
                            address = tokenizer.hasMoreTokens() ? tokenizer.nextToken() : "";

                            // The sheet shows the tapped vehicle's own image and address.
                            showDialog(R.layout.footer, Gravity.BOTTOM, true, true, true, title, contactList.get(index).getvehicle_image(), contactList.get(index),address);
                        }
                    }
                    return null;
                }

                @Override
                public View getInfoContents(Marker marker) {
                    View v = getLayoutInflater().inflate(R.layout.c_content, null);

                    // Getting reference to the TextView to set the title
                    TextView tvtitle = (TextView) v.findViewById(R.id.title);

                    // Setting the title
                    tvtitle.setText(marker.getTitle());

                    // Getting reference to the TextView to set the snippet
                    TextView tvsnippet = (TextView) v.findViewById(R.id.snippet);
                    String s = marker.getSnippet();

                    if (s != null && s.length() > 0 && !s.contentEquals("null")) {
                        if (s.contains(">>")) {
                            StringTokenizer tokenizer = new StringTokenizer(s, ">>");
                            // Skips the index token so that the next token is the address.
                            tokenizer.nextToken();
                            if (tokenizer.hasMoreTokens()) {
                                // Setting the address part of the snippet
                                tvsnippet.setText(tokenizer.nextToken());
                            }
                        } else {
                            tvsnippet.setText(marker.getSnippet());
                        }
                    } else {
                        tvsnippet.setText(marker.getSnippet());
                    }

                    // Returning the view containing InfoWindow contents
                    return v;

                }
            });
        }
    }

    /**
     * Asks the platform Geocoder for one result and formats it. Returns "" when there is no result
     * or an IOException occurs. Example: no address line, locality "Springfield", no postal code,
     * country "USA" gives "Springfield\n\nUSA".
     */
    public String getAddressFromLocation(final double latitude,
                                         final double longitude) {


        straddress = "";
        Geocoder geocoder = new Geocoder(context,
                Locale.getDefault());
        try {
            List<Address> list = geocoder.getFromLocation(
                    latitude, longitude, 1);
            if (list != null && list.size() > 0) {
                Address address = list.get(0);
                StringBuilder sb = new StringBuilder();

                // A usable first address line is used alone, followed by a newline; otherwise the
                // locality, postal code and country are joined line by line, with missing parts
                // left blank.
                if (address.getAddressLine(0) != null && address.getAddressLine(0).length() > 0 && !address.getAddressLine(0).contentEquals("null")) {
                    sb.append(address.getAddressLine(0)).append("\n");
                } else {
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
     * Builds the marker for a stopped vehicle: the address is normalised, then the vehicle image
     * is loaded asynchronously and drawn into the custom_mark template. Markers therefore appear
     * as images arrive, not necessarily in list order.
     */
    private void seticon(final String imgurl, final LatLng point, final String vehiclename, String straddress, int i) {
        final String markeraddress;
        // An empty address or the text "false" leaves the snippet with no address after the index.
        if (straddress != null && straddress.length() > 0 && !straddress.contentEquals("false")) {
            markeraddress = straddress;
        } else {
            markeraddress = "";
        }
        final int index = i;

        // Before onMapReady there is no map to add markers to, so the call does nothing.
        if (map == null)
            return;
        map.setMapType(GoogleMap.MAP_TYPE_HYBRID);

        map.setTrafficEnabled(true);
        Glide.with(context).load(imgurl).asBitmap().fitCenter().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                // The old marker for this index is removed only once the marker field is set,
                // which happens after the first marker has been added.
                if (mHashMap != null && mHashMap.containsKey(index)) {
                    if (marker != null) {
                        mHashMap.get(index).remove();
                    }
                }
                // Title is the model name; the snippet "index>>address" is what the info-window
                // callbacks parse.
                marker = map.addMarker(new MarkerOptions().position(point).icon(BitmapDescriptorFactory.fromBitmap(getMarkerBitmapFromView(mCustomMarkerView, resource)))
                        .title("" + vehiclename).snippet(index + ">>" + markeraddress));
                mHashMap.put(index, marker);
            }
        });
    }

    /**
     * Same steps as seticon, but draws the image into the running-vehicle template for vehicles
     * with any other status.
     */
    private void seticondrive(final String imgurl, final LatLng point, final String vehiclename, String straddress, int i) {
        final String markeraddress;
        if (straddress != null && straddress.length() > 0 && !straddress.contentEquals("false")) {
            markeraddress = straddress;
        } else {
            markeraddress = "";
        }
        final int index = i;

        if (map == null)
            return;
        map.setMapType(GoogleMap.MAP_TYPE_HYBRID);

        map.setTrafficEnabled(true);
        Glide.with(context).load(imgurl).asBitmap().fitCenter().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                if (mHashMap != null && mHashMap.containsKey(index)) {
                    if (marker != null) {
                        mHashMap.get(index).remove();
                    }
                }
                marker = map.addMarker(new MarkerOptions().position(point).icon(BitmapDescriptorFactory.fromBitmap(getMarkerBitmapFromView(runningMarkerView, resource)))
                        .title("" + vehiclename).snippet(index + ">>" + markeraddress));
                mHashMap.put(index, marker);
            }
        });
    }

    /**
     * Renders a marker template holding the given image into a bitmap the map can use as an icon.
     */
    private Bitmap getMarkerBitmapFromView(View view, Bitmap resource) {

        // Both template images are set, whichever template is drawn, so the same call serves both
        // marker styles.
        mMarkerImageView.setImageBitmap(resource);
        runmMarkerImageView.setImageBitmap(resource);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        final Activity activity = (Activity) context;

        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The template is given a fixed width of 52 pixels and a height that wraps its content.
        view.setLayoutParams(new ViewGroup.LayoutParams(52,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The screen size values go in as raw measure specs; with no mode bits set they act as
        // unspecified, so the measured size comes from the layout's content.
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.buildDrawingCache();
        // The bitmap matches the measured size, and ARGB_8888 keeps the transparent area around
        // the round image.
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Inflates both marker templates without a parent and keeps references to their image views;
     * the same instances are reused for every marker.
     */
    private void initViews() {

        runningMarkerView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.run_custom_mark, null);
        mCustomMarkerView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.custom_mark, null);
        mMarkerImageView = (CircleImageView) mCustomMarkerView.findViewById(R.id.profile_image);

        runmMarkerImageView = (ImageView) runningMarkerView.findViewById(R.id.profile_image);

    }

    /**
     * Prepares the bottom sheet for one vehicle: a one-column grid holder, no-op listeners and a
     * SimpleAdapter built for that vehicle, then hands everything to showCompleteDialog with the
     * name, image URL and address.
     */
    private void showDialog(int content, int gravity, boolean expanded, boolean contentBackgroundResource, boolean overlayBackgroundResource,String strvechiclr,String imgls,Vehicle_model vehi,String address) {


        Holder holder = new GridHolder(1);
        final OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(DialogPlus dialog, View view) {
            }
        };

        final OnItemClickListener itemClickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(DialogPlus dialog, Object item, View view, int position) {

            }
        };
        final OnDismissListener dismissListener = new OnDismissListener() {
            @Override
            public void onDismiss(DialogPlus dialog) {
            }
        };
        final OnCancelListener cancelListener = new OnCancelListener() {
            @Override
            public void onCancel(DialogPlus dialog) {
            }
        };

        BaseAdapter adapter = new SimpleAdapter(context,true,vehi);

        showCompleteDialog(holder,gravity,adapter,clickListener,itemClickListener,dismissListener,cancelListener,expanded,"",strvechiclr,imgls,address);

    }

    /**
     * Builds and shows a cancelable DialogPlus sheet with the header layout and a transparent
     * overlay, sized to its content, then fills the header with the vehicle's name, address and
     * image.
     */
    private void showCompleteDialog(Holder contentHolder,
                                    int gravity,
                                    BaseAdapter adapter,
                                    OnClickListener clickListener,
                                    OnItemClickListener itemClickListener,
                                    OnDismissListener dismissListener,
                                    OnCancelListener cancelListener,
                                    boolean expanded, String strad,String strvechiclr,String imgls,String address) {
        DialogPlus dialog = DialogPlus.newDialog(context)
                .setContentHolder(contentHolder)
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
                .setOnDismissListener(dismissListener)
                .setExpanded(expanded)  // This will enable the expand feature
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setOnCancelListener(cancelListener)
                .setOverlayBackgroundResource(android.R.color.transparent)
                .create();

        dialog.show();
        // The header views are looked up through the dialog once it is shown.
        TextView txtvechil = (TextView) dialog.findViewById(R.id.txtvech);
        TextView txtaddr = (TextView) dialog.findViewById(R.id.txtaddress);
        CircleImageView user_profile = (CircleImageView) dialog.findViewById(R.id.user_profile);

        // The empty-string concatenation shows a null name as the text "null".
        txtvechil.setText(""+strvechiclr);
        txtaddr.setText(""+address);
        // The image loads from a half-size thumbnail first and is disk-cached in both source and
        // transformed form.
        Glide.with(context).load(imgls).thumbnail(0.5f).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(user_profile);
        ImageView cl=(ImageView)dialog.findViewById(R.id.txtdk);
       // The close icon is tinted red over its own pixels with SRC_ATOP, so its transparent area
       // stays clear.
       cl.setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);

    }


}
