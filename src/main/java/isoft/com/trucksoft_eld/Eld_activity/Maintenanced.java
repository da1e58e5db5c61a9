/*
 * Shows one vehicle's maintenance summary and loads its service reminders from the server.
 * onCreate resolves the VIN, odometer, image URL and model name from the launching intent, falling
 * back to values stored in Preference. It fills the header, wires each row to a service screen
 * that gets the same four values, then calls selectFilter. selectFilter posts driver, vin and
 * odometer, and on a good reply takes each service type's entry from the result, saves its status
 * and reminder to Preference and shows the reminder in that row. gettypeval, getstatus and
 * getmessage turn any lookup or parse failure into a default value.
 */
package isoft.com.trucksoft_eld.Eld_activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import de.hdodenhof.circleimageview.CircleImageView;

import isoft.com.trucksoft_eld.Eld_Api.Vehilcle_get;
import isoft.com.trucksoft_eld.Eld_font.Font_manager;
import isoft.com.trucksoft_eld.Eld_model.Maintenance_model;
import isoft.com.trucksoft_eld.Fleet_home.FleetServiceGenerator;
import isoft.com.trucksoft_eld.Multiused.Constant;
import isoft.com.trucksoft_eld.Multiused.OnlineCheck;
import isoft.com.trucksoft_eld.Multiused.Preference;
import isoft.com.trucksoft_eld.R;

import java.net.SocketTimeoutException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Maintenanced extends AppCompatActivity {


    CircleImageView userprofile;
    TextView title;
    /**
     * These three values are set once in onCreate and then read by every click listener and by the
     * request. odo is normalised to "" when it is missing or holds the text "null".
     */
    String odo,model_name, url;

    private TextView txtmodelname,txtodometer,txtbatteryval,txtbrakeval,txtfuelfilterval,txttirerotat,txtoilchangeval,txttirerepval;
    LinearLayout linbattery,lintirerotate,linfuelfilter,linoilchange,linbrakes,lintirereplace;
    List<Maintenance_model> maintenancelist;
    private String strmsg = "No Service history, Setup remainders now";
    /**
     * Holds the HTTP code of the latest maintenance reply; it is written and read only inside the
     * request callback.
     */
    private int mStatusCode;
    Vehilcle_get api;
    Preference pref;
    private String strvin;
    private Intent ins;
    private Context context;
    Font_manager font_manager;
    private TextView toolb,txtback,toolb1,toolb2,toolb5,txtsetting;
    private AppCompatTextView toolb3;
    private ImageView toolb4;
    /**
     * selectFilter assigns this before its online check, and onCreate always calls selectFilter,
     * so onDestroy finds it set even when no request was sent.
     */
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maintenance_rep);
        context = this;
        pref = Preference.getInstance(context);
        font_manager = new Font_manager();
        userprofile = (CircleImageView) findViewById(R.id.user_profile);
        txtmodelname = (TextView) findViewById(R.id.txt_modelname);
        txtodometer = (TextView) findViewById(R.id.txt_odometer);
        linbattery = (LinearLayout) findViewById(R.id.lin_battery);
        txtbatteryval = (TextView) findViewById(R.id.txtbatteryval);
        txtbrakeval = (TextView) findViewById(R.id.txtbrakeval);
        txtfuelfilterval = (TextView) findViewById(R.id.txtfuelfilter);
        txttirerotat = (TextView) findViewById(R.id.txttirerotval);
        txtoilchangeval = (TextView) findViewById(R.id.txtoilchangeval);
        txttirerepval = (TextView) findViewById(R.id.txttireprpval);
        toolb = (TextView)findViewById(R.id.tool_b);
        txtback = (TextView)findViewById(R.id.txt_back);

        txtback.setTypeface(font_manager.get_icons("fonts/ionicons.ttf",context));

        title = (TextView) findViewById(R.id.title);
        title.setText("Maintenance");
        toolb1 = (TextView)findViewById(R.id.tool_b1);
        toolb2 = (TextView)findViewById(R.id.tool_b2);
        toolb3 = (AppCompatTextView)findViewById(R.id.tool_b3);
        toolb4 = (ImageView)findViewById(R.id.tool_b4);
        toolb5 = (TextView)findViewById(R.id.tool_b5);
        lintirerotate = (LinearLayout)findViewById(R.id.lintirerotate);
        linfuelfilter = (LinearLayout)findViewById(R.id.linfuelfilter);
        linoilchange = (LinearLayout)findViewById(R.id.linoilchange);
        linoilchange = (LinearLayout)findViewById(R.id.linoilchange);
        linbrakes = (LinearLayout)findViewById(R.id.linbrakes);
        lintirereplace = (LinearLayout)findViewById(R.id.lintirereplace);
        txtsetting = (TextView)findViewById(R.id.txt_settings);

        toolb.setTypeface(font_manager.get_icons("fonts/ionicons.ttf",context));
        toolb1.setTypeface(font_manager.get_icons("fonts/ionicons.ttf",context));
        toolb2.setTypeface(font_manager.get_icons("fonts/ionicons.ttf",context));
        toolb5.setTypeface(font_manager.get_icons("fonts/ionicons.ttf",context));
        txtsetting.setTypeface(font_manager.get_icons("fonts/ionicons.ttf",context));

        // Only the battery pair is reset before the request. If the device is offline or the reply
        // is unusable, the battery keys hold "0" and "", while the other five types keep whatever
        // Preference already had.
        pref.putString(Constant.BATTERY_REPLACEMENT_STATUS,"0");
        pref.putString(Constant.BATTERY_REPLACEMENT_MESSAGE,"");
        // MULTIPLY blends the counter colour with the image's own pixels, so transparent areas
        // stay transparent.
        toolb4.setColorFilter(ContextCompat.getColor(context, R.color.counter_text_bg), android.graphics.PorterDuff.Mode.MULTIPLY);

        // Each of the four values follows the same rule: use the intent extra when present,
        // otherwise the copy saved in Preference.
        ins=getIntent();
        if(ins.hasExtra("vin"))
        {
            strvin=ins.getStringExtra("vin");
        }
        else
        {
            strvin=pref.getString(Constant.V_VIN);
        }

        // An extra of null, "" or "null" becomes "", so the label reads "Odometer : " with nothing
        // after it. Only the intent path copies the value to FLEET_ODOMETER; the Preference path
        // leaves that key alone.
        if(ins.hasExtra("odometer"))
        {
            odo = ins.getStringExtra("odometer");
            if(odo==null || odo.length()==0 || odo.contentEquals("null"))
            {
                odo="";
            }

            txtodometer.setText( "Odometer : "+odo);
            pref.putString(Constant.FLEET_ODOMETER,""+odo);
        }
        else
        {
            odo = pref.getString(Constant.V_ODO);
            if(odo==null || odo.length()==0 || odo.contentEquals("null"))
            {
                odo="";
            }

            txtodometer.setText( "Odometer : "+odo);
        }

        if(ins.hasExtra("imgurl"))
        {
            // The "" + prefix turns a null extra into the four-letter text "null" instead of a
            // null reference before it reaches Glide.
            url= ""+ins.getStringExtra("imgurl");
            // The thumbnail(0.5f) request shows a half-resolution version first, and
            // DiskCacheStrategy.ALL keeps both source and resized images on disk.
            Glide.with(context).load(url).thumbnail(0.5f).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(userprofile);
        }
        else
        {
            url = pref.getString(Constant.V_IMGURL);
            Glide.with(context).load(url).thumbnail(0.5f).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(userprofile);

        }

        if(ins.hasExtra("model_name"))
        {
            // Here the label is filled from a second read of the extra rather than from
            // model_name, but both go through the same "" + conversion.
            model_name=""+ins.getStringExtra("model_name");
            txtmodelname.setText(""+ins.getStringExtra("model_name"));
        }
        else
        {
            model_name=pref.getString(Constant.V_MODEL);
            txtmodelname.setText(""+model_name);
        }

        // The settings icon opens Edit_vehicle with the current four values and, unlike most rows
        // below, leaves this screen open underneath.
        txtsetting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(context,Edit_vehicle.class);
                mIntent.putExtra("imgurl", ""+url);
                mIntent.putExtra("model_name",  ""+model_name);
                mIntent.putExtra("vin", "" + strvin);
                mIntent.putExtra("odometer","" + odo);
                context.startActivity(mIntent);
            }
        });

        txtback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Each row stores the VIN under "select_vin" before launching, so the next screen can find
        // it in Preference as well as in the extras. The battery row then calls finish, so
        // returning needs a fresh launch that repeats the request.
        linbattery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pref.putString("select_vin", "" + strvin);
                Intent mIntent = new Intent(context,Battery_replacement.class);
                mIntent.putExtra("imgurl", ""+url);
                mIntent.putExtra("model_name",  ""+model_name);
                mIntent.putExtra("odometer","" + odo);
                mIntent.putExtra("vin", "" + strvin);
                context.startActivity(mIntent);
                finish();

            }
        });

        lintirerotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pref.putString("select_vin", "" + strvin);

                Intent mIntent = new Intent(context,Tire_rotation.class);
                mIntent.putExtra("imgurl", ""+url);
                mIntent.putExtra("model_name",  ""+model_name);
                mIntent.putExtra("odometer","" + odo);
                mIntent.putExtra("vin", "" + strvin);
                context.startActivity(mIntent);
                finish();


            }
        });

        linfuelfilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pref.putString("select_vin", "" + strvin);

                Intent mIntent = new Intent(context,Fuel_filter_replace.class);
                mIntent.putExtra("imgurl", ""+url);
                mIntent.putExtra("model_name",  ""+model_name);
                mIntent.putExtra("odometer","" + odo);
                mIntent.putExtra("vin", "" + strvin);
                context.startActivity(mIntent);
                finish();


            }


        });

        linbrakes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pref.putString("select_vin", "" + strvin);

                Intent mIntent = new Intent(context,Brakes.class);
                mIntent.putExtra("imgurl", ""+url);
                mIntent.putExtra("model_name",  ""+model_name);
                mIntent.putExtra("odometer","" + odo);
                mIntent.putExtra("vin", "" + strvin);
                context.startActivity(mIntent);
                finish();


            }
        });

        linoilchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pref.putString("select_vin", "" + strvin);

                Intent mIntent = new Intent(context,Oil_change.class);
                mIntent.putExtra("imgurl", ""+url);
                mIntent.putExtra("model_name",  ""+model_name);
                mIntent.putExtra("odometer","" + odo);
                mIntent.putExtra("vin", "" + strvin);
                context.startActivity(mIntent);
                finish();


            }
        });

        // This row starts Tire_replacement without calling finish, so Back from that screen
        // returns to this instance without a new request.
        lintirereplace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pref.putString("select_vin", "" + strvin);

                Intent mIntent = new Intent(context,Tire_replacement.class);
                mIntent.putExtra("imgurl", ""+url);
                mIntent.putExtra("model_name",  ""+model_name);
                mIntent.putExtra("vin", "" + strvin);
                mIntent.putExtra("odometer","" + odo);
                context.startActivity(mIntent);



            }
        });



        // This is called last so that strvin and odo are already resolved when the request body is
        // built.
        selectFilter();


    }

    /**
     * When OnlineCheck reports no connection, nothing is sent and the dialog is never shown. In
     * that case the rows keep their layout text and only the battery preference keys were reset.
     */
    private void selectFilter() {
        api = FleetServiceGenerator.createService(Vehilcle_get.class, context);
        dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading.........");
        dialog.setIndeterminate(false);
        // The message set above is replaced before the dialog appears, so only "Please wait..." is
        // ever visible. setCancelable(false) keeps the user on the spinner until a callback
        // dismisses it.
        if (OnlineCheck.isOnline(Maintenanced.this)) {
            dialog.setMessage("Please wait...");
            dialog.setCancelable(false);
            dialog.show();

            // All three parts are sent as text/plain. The first is always the literal "driver",
            // and "" + turns a null strvin into "null" in the body.
            RequestBody driver = RequestBody.create(MediaType.parse("text/plain"), "driver");
            RequestBody vin = RequestBody.create(MediaType.parse("text/plain"), "" + strvin);
            RequestBody odometer = RequestBody.create(MediaType.parse("text/plain"), "" + odo);
            Call<ResponseBody> call = api.getmaintencedetail(driver,vin,odometer);
            // enqueue returns at once and Retrofit runs onResponse or onFailure later on the main
            // thread. That is why the callbacks can set TextViews directly and must dismiss the
            // dialog themselves on every path.
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        mStatusCode = response.code();
                        Log.e("mStatusCoded", "mStatusCode==" + mStatusCode);

                        // Only 200 is parsed. 204 and every other code just close the dialog and
                        // leave the rows and the saved statuses as they were.
                        if (mStatusCode == 200) {
                            dialog.dismiss();
                            JSONObject j = null;
                            try
                            {
                                // The body stream can be consumed once, so the text is parsed
                                // straight into a JSONObject here and not read again.
                                j=new JSONObject(response.body().string());

                                String sts = j.getString("status");
                                // The status is compared as text, so "1" passes while a numeric 1
                                // coerced by getString also yields "1". Any other value ends
                                // parsing silently.
                                if (sts.contentEquals("1"))
                                {
                                    String result = j.getString("result");
                                    Log.e("resds", result);

                                    // "result" holds a nested object. getString returns its JSON
                                    // text, which is parsed again here; each service key's value
                                    // is itself JSON text that getstatus and getmessage parse once
                                    // more. For example, {"BAT_REP":{"status":"2","remainder":"Due
                                    // soon"}} yields status "2" and message "Due soon".
                                    j = new JSONObject(result);

                                    // If a type key is absent, gettypeval returns "0". new
                                    // JSONObject("0") then throws inside the helpers, so that type
                                    // is saved as status "0" with an empty message and its row
                                    // text is left unchanged.
                                    String val = gettypeval(j, "BAT_REP");
                                    Log.e("batredb",""+val);
                                    Log.e("bstatus",""+getstatus(val));
                                    pref.putString(Constant.BATTERY_REPLACEMENT_STATUS,""+getstatus(val));
                                    pref.putString(Constant.BATTERY_REPLACEMENT_MESSAGE,""+getmessage(val));
                                    String msg = ""+getmessage(val);
                                    // msg can never be null after the "" + prefix. This check
                                    // skips the empty result from getmessage and the text "null"
                                    // that getString returns for a JSON null remainder, so the
                                    // layout's default text survives.
                                    if(msg!=null && msg.length()>0 && !msg.contentEquals("null"))
                                    {
                                        txtbatteryval.setText(""+msg);
                                    }

                                    // The remaining five types repeat the battery pattern with
                                    // their own key, Preference pair and TextView. Adding a
                                    // service type means adding one more block of the same shape
                                    // here.
                                    val = gettypeval(j, "TIRE_ROT");
                                    pref.putString(Constant.TIRE_ROTATIONT_STATUS,""+getstatus(val));
                                    pref.putString(Constant.TIRE_ROTATIONT_MESSAGE,""+getmessage(val));
                                    msg = ""+getmessage(val);
                                    if(msg!=null && msg.length()>0 && !msg.contentEquals("null"))
                                    {
                                        txttirerotat.setText(""+msg);
                                    }

                                    val = gettypeval(j, "BRAKES");
                                    Log.e("breaks","@@@"+val);
                                    pref.putString(Constant.BRAKES_REPLACET_STATUS,""+getstatus(val));
                                    pref.putString(Constant.BRAKES_REPLACET_MESSAGE,""+getmessage(val));
                                    msg = ""+getmessage(val);
                                    if(msg!=null && msg.length()>0 && !msg.contentEquals("null"))
                                    {
                                        txtbrakeval.setText(""+msg);
                                    }

                                    val = gettypeval(j, "OIL_CHNG");
                                    pref.putString(Constant.OILCHANGE__STATUS,""+getstatus(val));
                                    pref.putString(Constant.OILCHANGE_MESSAGE,""+getmessage(val));
                                    msg = ""+getmessage(val);
                                    if(msg!=null && msg.length()>0 && !msg.contentEquals("null"))
                                    {
                                        txtoilchangeval.setText(""+msg);
                                    }

                                    val = gettypeval(j, "FUEL_REP");
                                    pref.putString(Constant.FUEL_FILTER_REPLACEMENTT_STATUS,""+getstatus(val));
                                    pref.putString(Constant.FUEL_FILTER_REPLACEMENTT_MESSAGE,""+getmessage(val));
                                    msg = ""+getmessage(val);
                                    if(msg!=null && msg.length()>0 && !msg.contentEquals("null"))
                                    {
                                        txtfuelfilterval.setText(""+msg);
                                    }

                                    val = gettypeval(j, "TIRE_REP");
                                    Log.e("tierrep","###"+val);
                                    pref.putString(Constant.TIRE_REPLACEMENT_STATUS,""+getstatus(val));
                                    pref.putString(Constant.TIRE_REPLACEMENT_MESSAGE,""+getmessage(val));
                                    msg = ""+getmessage(val);
                                    if(msg!=null && msg.length()>0 && !msg.contentEquals("null"))
                                    {
                                        txttirerepval.setText(""+msg);
                                    }

                                }
                            }
                            catch (JSONException e)
                            {
                                // A failure in the outer parse, such as a missing "status" or
                                // "result" key, stops all later types. Types already handled keep
                                // their saved values and on-screen text.
                                Log.e("qw2","@"+e.toString());
                            }
                            catch (Exception e)
                            {
                                Log.e("qw23","@"+e.toString());
                            }
                        }
                        else if(mStatusCode == 204)
                        {
                            dialog.dismiss();
                        }
                        else
                        {
                            dialog.dismiss();
                        }


                    }
                    catch (Exception e)
                    {
                        // This outer catch covers failures before the dialog is dismissed, such as
                        // reading the code. An exception here would leave the non-cancelable
                        // spinner on screen.
                        Log.e("qw2","@"+e.toString());
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Only a socket timeout tells the user anything, and other failures close the
                    // dialog silently. In both cases the saved statuses from before the request
                    // stay in Preference.
                    if (t instanceof SocketTimeoutException) {
                        Log.v("SocketTimeOut", "SocketTimeOutError");
                        Toast.makeText(context, getString(R.string.socket_timeout), Toast.LENGTH_SHORT).show();
                    }
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Takes the JSON text of one service type and returns its "status" field. It returns "0" when
     * the text is not an object or lacks the field, so callers always get a non-null string to
     * store.
     */
    private String getstatus(String j)
    {
        String status = "0";
        try
        {
            JSONObject json = new JSONObject(j);
            status = json.getString("status");
            Log.e("st","@"+status);
        }
        catch (JSONException e)
        {
            Log.e("qw2ertr","@"+e.toString());
        }
        catch (Exception e)
        {
            Log.e("qw23rer","@"+e.toString());
        }
        return status;
    }

    /**
     * Works like getstatus but reads the "remainder" field and defaults to "", which the display
     * checks in onResponse treat as nothing to show.
     */
    private String getmessage(String j)
    {
        String remainder = "";
        try
        {
            JSONObject json = new JSONObject(j);
             remainder = json.getString("remainder");
            Log.e("remainderval","@"+remainder);
        }
        catch (JSONException e)
        {
            Log.e("qw2ertr","@"+e.toString());
        }
        catch (Exception e)
        {
            Log.e("qw23rer","@"+e.toString());
        }
        return remainder;
    }


     /**
      * Looks up one service type in the result object and returns its value as text. A missing key
      * gives "0", which the two helpers above then map to their own defaults.
      */
     private String gettypeval(JSONObject j, String type)
    {
        String val = "0";
        try
        {
            val = j.getString(type);
        }
        catch (JSONException e)
        {
            Log.e("qw2ertr","@"+e.toString());
        }
        catch (Exception e)
        {
            Log.e("qw23rer","@"+e.toString());
        }
        return val;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already closes the activity through the default back handling;
        // onDestroy then dismisses the shared dialog.
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        // A request still in flight must not leave its dialog on a closed screen.
        dialog.dismiss();
        super.onDestroy();
    }
}
