/*
 * Shows selected trips on a Google map. onCreate writes the distance, time and fuel extras into
 * the header and reads a list of trip keys, then requests the map. onMapReady starts one Retrofit
 * request per key. Each successful response is turned into LatLng positions by setval and drawn by
 * drawPolyLineOnMap, which adds the line, lettered start and end markers through drawMarker, and
 * refits the camera. Counter fields shared across callbacks keep the marker letters running from
 * trip to trip. straddress carries the geocoded title from getAddressFromLocation to drawMarker.
 */
package isoft.com.trucksoft_eld.Fleet_home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import isoft.com.trucksoft_eld.Eld_driver.ReportApi;
import isoft.com.trucksoft_eld.Eld_font.Font_manager;
import isoft.com.trucksoft_eld.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Tripview_map extends FragmentActivity implements OnMapReadyCallback{
    private GoogleMap mMap;
    private Context context;
    private Intent intent;
    private TextView txtback;
    TextView txtmap,txtdisance,txttime,txtfuelprice;
    String distance,time,fuel;
    private String straddress = "";
    List<Tripview_model> tripList = new ArrayList<>();
    List<Tripmap_model> points;
    ArrayList <String> selecttrips = new ArrayList<>();
    ArrayList<String> letters = new ArrayList<>();
    ProgressDialog dialog;
    ReportApi api;
    Font_manager font_manager;
    /**
     * Incremented once per successful response; the pre-increment makes the first response 1.
     */
    private int loadedCount = 0;
    /**
     * Running count of markers across all trips; drawMarker turns it into the letter.
     */
    private int markerCount = 0;
    /**
     * Number of polylines drawn so far, passed along with each marker of the newest line.
     */
    private int polylineCount = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tripmap);
        context = this;
        intent = getIntent();

        font_manager = new Font_manager();

        txtback = (TextView) findViewById(R.id.txtback);
        txtdisance = (TextView) findViewById(R.id.txtdisance);
        txttime = (TextView) findViewById(R.id.txttime);
        txtfuelprice = (TextView) findViewById(R.id.txtfuel);
        txtmap = (TextView) findViewById(R.id.txtmap);
        txtmap.setVisibility(View.GONE);

        // All three extras must be numeric strings, because they are parsed below. A missing or
        // non-numeric one throws and stops onCreate.
        distance = intent.getStringExtra("distance");
        time = intent.getStringExtra("time");
        fuel = intent.getStringExtra("fuel");

        // Rounds to two decimals: 12.3456 times 100 is 1234.56, which rounds to 1235, and divided
        // by 100 shows as 12.35 mil.
        txtdisance.setText(Math.round(Double.parseDouble(distance)*100.0)/100.0f+" mil");
        // time is a count of seconds, shown as hh:mm by printsum.
        txttime.setText(printsum(Integer.parseInt(time))+" hrs");
        // Rounds fuel to a whole number and divides by 60, so 125.4 shows as 2.0833333.
        txtfuelprice.setText(Math.round(Double.parseDouble(fuel))/60.0f+"");

        Bundle args = intent.getBundleExtra("BUNDLE");
        // The caller must put a Bundle under "BUNDLE" that holds the trip keys as a serializable
        // list under "ARRAYLIST".
        selecttrips = (ArrayList<String>) args.getSerializable("ARRAYLIST");

        SupportMapFragment mapFragment = (SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.map);
        // Drawing waits for onMapReady, since mMap stays null until then.
        mapFragment.getMapAsync(this);

        points = new ArrayList<>();
        txtback.setTypeface(font_manager.get_icons("fonts/ionicons.ttf",context));

        // Marker labels are taken in this order, two per drawn polyline (start and end), and start
        // again at "A" after "Z".
        letters.add("A");
        letters.add("B");
        letters.add("C");
        letters.add("D");
        letters.add("E");
        letters.add("F");
        letters.add("G");
        letters.add("H");
        letters.add("I");
        letters.add("J");
        letters.add("K");
        letters.add("L");
        letters.add("M");
        letters.add("N");
        letters.add("O");
        letters.add("P");
        letters.add("Q");
        letters.add("R");
        letters.add("S");
        letters.add("T");
        letters.add("U");
        letters.add("V");
        letters.add("W");
        letters.add("X");
        letters.add("Y");
        letters.add("Z");

        txtback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap map) {
        mMap = map;
        for (int trip=0;trip<selecttrips.size();trip++){
            getdata(selecttrips.get(trip));
        }
    }

    private void getdata(String trip) {
        api = FleetServiceGenerator.createService(ReportApi.class,context);
        // A dialog that is already showing is reused, so looping over several trips shows just
        // one. The first successful response dismisses it, even while later trips may still be
        // loading.
        if (dialog == null || !dialog.isShowing()) {
            dialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
            dialog.setMessage("Please wait...");
            dialog.setCancelable(false);
            dialog.show();
        }
        String url = "http://fleet.tripserver.example/fleet_app/fleet_trippoints.php?tripkey="+trip;
        Log.e("urltripp", url);
        api.gettrippoints(trip).enqueue(new Callback<Tripview_model>() {
            @Override
            public void onResponse(Call<Tripview_model> call, Response<Tripview_model> response) {
                if (response.isSuccessful()) {
                    if (dialog!=null&&dialog.isShowing())
                        dialog.dismiss();
                    Log.e("respmm", "success");
                    Tripview_model tripview = response.body();
                     // points collects those of every response so far; each trip is drawn as its
                     // own polyline through its own points.
                     points.addAll(tripview.trip_points);
                setval(tripview.trip_points,++loadedCount);
                } else {
                    dialog.dismiss();
                    Log.e("respmm", "fail");
                }
            }

            @Override
            public void onFailure(Call<Tripview_model> call, Throwable t) {
                dialog.dismiss();
            }
        });

    }
    private void setval(List<Tripmap_model> listdata,int id){
        // A response with no points draws nothing, and markerCount and polylineCount stay
        // unchanged.
        if (listdata.size()>0&&listdata!=null){
            PolylineOptions polylineOptions = new PolylineOptions();
            polylineOptions.width(5).color(Color.BLUE).geodesic(true);
            List<LatLng> positions = new ArrayList<>();
            for(int i=0;i<listdata.size();i++){
                Tripmap_model model = listdata.get(i);
                // Coordinates arrive as strings; a value that is not a number throws
                // NumberFormatException.
                double lat = Double.parseDouble(model.latitude);
                double lon = Double.parseDouble(model.longitude);
                LatLng src = new LatLng(lat, lon);
                positions.add(src);
            }
            drawPolyLineOnMap(positions);
        }
    }
    public void drawPolyLineOnMap(List<LatLng> list) {
        // Counted before the markers are drawn, so both markers of this line carry the new number.
        polylineCount++;
        PolylineOptions polyOptions = new PolylineOptions();
        polyOptions.color(getResources().getColor(R.color.companycolor));
        polyOptions.width(7);
        polyOptions.addAll(list);

        mMap.addPolyline(polyOptions);

        // The bounds cover only this trip's points. Each trip that is drawn moves the camera to
        // itself, so the last response to arrive decides the final view.
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        for (int i = 0; i < list.size(); i++) {
            LatLng point = list.get(i);
            bounds.include(point);
            // A one-point list passes both this test and the one below at i == 0. It gets two
            // markers with consecutive letters at the same spot.
            if(i == 0) {
                markerCount++;
                drawMarker(point, markerCount, polylineCount);
            }
            if (i == list.size() - 1) {
                markerCount++;
                drawMarker(point, markerCount, polylineCount);
            }
        }
        // Fits the camera to the bounds with 100 pixels of padding.
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds.build(), 100);
        mMap.animateCamera(cu);
    }
    private void drawMarker(LatLng point, int markerNumber, int polyLineNumber) {
        // fills straddress, used as the marker title
        getAddressFromLocation(point.latitude,point.longitude);
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(point);
        markerOptions.title(""+straddress);
        LayoutInflater inflater = (LayoutInflater) getSystemService(this.LAYOUT_INFLATER_SERVICE);
        // The view is inflated without a parent and then rendered to a bitmap by
        // createDrawableFromView, since the marker icon is set from a bitmap.
        View marker = inflater.inflate(R.layout.custom_mapicn,null);
        TextView tv = (TextView) marker.findViewById(R.id.num_txt);
        // markerNumber starts at 1, so marker 1 is labelled "A" and marker 27 "A" again.
        tv.setText("" + letters.get((markerNumber - 1) % letters.size()));
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(this, marker)));
        mMap.addMarker(markerOptions);
    }
    /**
     * Geocodes one point synchronously on the calling thread. The result is returned and also
     * stored in straddress. It is an empty string when no address is found or the lookup throws
     * IOException.
     */
    public String getAddressFromLocation(double latitude, double longitude) {
        straddress = "";
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses != null && addresses.size() > 0) {
                Address fetchedAddress = addresses.get(0);
                StringBuilder strAddress = new StringBuilder();
                // Uses the first address line unless it is null, empty or the literal text "null".
                // Otherwise locality, postal code and country are joined with newlines.
                if(fetchedAddress.getAddressLine(0)!=null&&fetchedAddress.getAddressLine(0).length()>0&&!fetchedAddress.getAddressLine(0).contentEquals("null")) {
                    for (int i = 0; i < 1; i++) {
                        strAddress.append(fetchedAddress.getAddressLine(i)).append("\n");
                    }
                }else{
                    strAddress.append(fetchedAddress.getLocality()).append("\n");
                    strAddress.append(fetchedAddress.getPostalCode()).append("\n");
                    strAddress.append(fetchedAddress.getCountryName());
                }
                straddress = strAddress.toString();
            }
        } catch (IOException e) {
        }
        return straddress;
    }
    /**
     * Renders an inflated view off-screen. It is measured and laid out against the display size,
     * then drawn onto an ARGB_8888 bitmap of its measured size. context must be an Activity,
     * because it is cast to reach the window manager.
     */
    public static Bitmap createDrawableFromView(Context context, View view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        return bitmap;
    }
    /**
     * Splits the seconds into days, hours and minutes, but only the hours and minutes within the
     * remaining day are shown. For example, 90061 seconds gives 01:01.
     */
    public String printsum(long seconds){
        long day = seconds / 86400;
        long remain = seconds % 86400;
        long hours = remain / 3600;
        long minutes = (remain % 3600) / 60;
        long secs = ((remain % 3600) % 60);
        // Negative input gives negative parts, which are not padded: -3700 gives hours -1 and
        // minutes -1, shown as -1:-1.
        if(String.valueOf(hours).contains("-") || String.valueOf(minutes).contains("-")) return hours + ":" + minutes;
        else return pad(hours) + ":" + pad(minutes);
    }
    /**
     * Left-pads values below 10 with one zero: 7 gives 07, and 12 stays 12.
     */
    public static String pad(Long number){
        if (number<10) return "0"+number;
        else return ""+number;
    }
}
