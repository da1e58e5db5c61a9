/*
 * Shows one vehicle's profile for editing, filled from the launching intent's extras, and sends
 * the edited nickname, odometer and VIN with an optional cropped photo to the server. Tapping the
 * vehicle name or its row opens Add_vehiclemodel with the values first received. The photo path
 * runs from takeipicture to the crop screen, then onActivityResult stores the bytes in img, then
 * saveprofile reads them through convertimage. A photo is only sent if a crop succeeded before
 * submit is pressed.
 */
package isoft.com.trucksoft_eld.Eld_activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import isoft.com.trucksoft_eld.Eld_Api.ServiceGenerator;
import isoft.com.trucksoft_eld.Eld_Api.Vehilcle_get;
import isoft.com.trucksoft_eld.Eld_font.Font_manager;
import isoft.com.trucksoft_eld.Eld_model.Driverlist_model;
import isoft.com.trucksoft_eld.Fleet_home.CommonUtil;
import isoft.com.trucksoft_eld.Fleet_home.FleetServiceGenerator;
import isoft.com.trucksoft_eld.Multiused.OnlineCheck;
import isoft.com.trucksoft_eld.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity behind the edit_vehicle layout; its fields hold the values received at launch and the
 * state shared between the crop result and the save call.
 */
public class Edit_vehicle extends AppCompatActivity {
    Context context;
    Font_manager font_manager;
    private TextView title;
    private TextView txtback,txt_kd,txt_kd2;
    private LinearLayout linvech;
    private Spinner catspin;
    private EditText edt_nickname;
    private EditText editodod;
    private TextView txtvin;
    private Button btnsubmit;
    Intent ins;
    CircleImageView userprofile;
    Spinner dropdown;
    /**
     * Driver list from the server; it starts empty and is replaced by the response body when a
     * driver request succeeds.
     */
    List<Driverlist_model> movies;
    /**
     * Spinner labels; empty when onCreate binds the first adapter, so catspin shows no entries at
     * first.
     */
    ArrayList<String> mylist = new ArrayList<String>();
    Vehilcle_get api;
    ProgressDialog dialog;
    private String[] catearray;
    TextView txtvname;
    /**
     * Image link from the "imgurl" extra; it is only forwarded to Add_vehiclemodel and is not
     * shown here.
     */
    String url = "";
    private String strvin;
    /**
     * Odometer as received at launch; edits typed into editodod do not change it, so
     * Add_vehiclemodel gets the original value.
     */
    private String odo;
    private String model_name;
    /**
     * Staff id used to preselect a driver; it stays empty here, so setVal takes its else branch.
     */
    String cid ="";
    String stk="";
    /**
     * Bytes of the last successfully cropped photo; null until onActivityResult reads one.
     */
    byte[] img;
    String vechyrmodel="";
    /**
     * HTTP code of the latest save response, written inside the callback.
     */
    private int mStatusCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Each findViewById below needs the layout set first, or it returns null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_vehicle);
        context = this;
        font_manager = new Font_manager();
        ins = getIntent();
        movies =new ArrayList<>();
        txtback = (TextView)findViewById(R.id.txt_back);
        txtback.setTypeface(font_manager.get_icons("fonts/ionicons.ttf",context));
        title = (TextView)findViewById(R.id.title);
        title.setText("Edit Vehicle Profile");
        btnsubmit = (Button)findViewById(R.id.btnsubmit);
        userprofile = (CircleImageView)findViewById(R.id.user_profile);
        catspin = (Spinner)findViewById(R.id.spindriver);
        txt_kd = (TextView)findViewById(R.id.txt_kd);
        linvech = (LinearLayout)findViewById(R.id.linvname);
        txt_kd2 = (TextView)findViewById(R.id.txt_kd2);
        edt_nickname = (EditText)findViewById(R.id.edt_nick);
        editodod = (EditText)findViewById(R.id.edt_odo);
        txtvin = (TextView)findViewById(R.id.vin);
        txt_kd.setTypeface(font_manager.get_icons("fonts/ionicons.ttf",context));
        txt_kd2.setTypeface(font_manager.get_icons("fonts/ionicons.ttf",context));
        dropdown = (Spinner)findViewById(R.id.spinner1);
        // Unit choices for the odometer spinner, shown in this fixed order.
        String[] items = new String[]{"mi","km"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, items);
        dropdown.setAdapter(adapter);
        txtvname = (TextView)findViewById(R.id.txt_vname);
        // Each extra is prefixed with "", so a missing value becomes the text "null" rather than
        // null; for example, with no "model_name" extra, model_name stays null and the click
        // handlers later send "null".
        if(ins.hasExtra("model_name")){
            Log.e("nick",""+ins.getStringExtra("model_name"));
            txtvname.setText(""+ins.getStringExtra("model_name"));
            model_name = ""+ins.getStringExtra("model_name");
            edt_nickname.setText(""+ins.getStringExtra("model_name"));
        }
        // Runs after the model_name block, so when both extras exist the detail text replaces the
        // model name in txtvname.
        if(ins.hasExtra("vdetail")){
            Log.e("nickfd",""+ins.getStringExtra("vdetail"));
            vechyrmodel=""+ins.getStringExtra("vdetail");
            txtvname.setText(""+ins.getStringExtra("vdetail"));
        }
        catearray = mylist.toArray(new String[mylist.size()]);
        ArrayAdapter driverlist= new ArrayAdapter(context, R.layout.spinner_txt, mylist);
        catspin.setAdapter(driverlist);
        if (ins.hasExtra("odometer")) {
            odo = ""+ins.getStringExtra("odometer");
            editodod.setText(""+odo);
        }
        if (ins.hasExtra("vin")) {
            strvin = ""+ins.getStringExtra("vin");
            txtvin.setText(""+strvin);
        }
        if (ins.hasExtra("imgurl")) {
            url = ""+ins.getStringExtra("imgurl");
        }
        // The name label and the row at linvech start the same intent with the same four extras; a
        // change to one should be made to both.
        txtvname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, Add_vehiclemodel.class);
                intent.putExtra("imgurl", ""+url);
                intent.putExtra("model_name", ""+model_name);
                intent.putExtra("odometer", ""+odo);
                intent.putExtra("vin", ""+strvin);
                context.startActivity(intent);
            }
        });
        userprofile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                takeipicture();
            }
        });
        linvech.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, Add_vehiclemodel.class);
                intent.putExtra("imgurl", ""+url);
                intent.putExtra("model_name", ""+model_name);
                intent.putExtra("odometer", ""+odo);
                intent.putExtra("vin", ""+strvin);
                context.startActivity(intent);
            }
        });
        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveprofile();
            }
        });
        txtback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }
    /**
     * Requests the driver list behind a dialog the user cannot dismiss.
     */
    private void getdriver() {
        dialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);
        dialog.show();
        api = ServiceGenerator.createService(Vehilcle_get.class);
        Call<List<Driverlist_model>> call = api.getdriverlist("wwe");
        call.enqueue(new Callback<List<Driverlist_model>>() {
            @Override
            public void onResponse(Call<List<Driverlist_model>> call, Response<List<Driverlist_model>> response) {
                if (response.isSuccessful()) {
                    dialog.dismiss();
                    movies = response.body();
                    setVal(movies);
                } else {
                    dialog.dismiss();
                    // On a non-success code it dismisses the dialog and starts the same request
                    // again, so repeated errors keep retrying; a network failure only logs and
                    // stops.
                    getdriver();
                    Log.e("ss", " Response " + String.valueOf(response.code()));
                }
            }

            @Override
            public void onFailure(Call<List<Driverlist_model>> call, Throwable t) {
                Log.e("dd", " Response Error " + t.getMessage());
                dialog.dismiss();
            }
        });
    }
    /**
     * Appends every driver name to mylist, then rebinds catspin; when cid names a staff id, the
     * position whose label equals that driver's trimmed name is selected.
     */
    private void setVal(List<Driverlist_model> drivers) {
        if (drivers != null) {
            for (int i = 0; i < drivers.size(); i++) {
                Driverlist_model driver_list_model = drivers.get(i);
                mylist.add(driver_list_model.getname());

            }
            ArrayAdapter driverlist = new ArrayAdapter(context, R.layout.spinner_txt, mylist);
            catspin.setAdapter(driverlist);
            if(!(cid==null) && cid.length()>0 && !cid.contentEquals("null")){
                for (int i = 0; i < drivers.size(); i++) {
                    Driverlist_model driver_list_model = drivers.get(i);
                    if (cid.contentEquals(driver_list_model.getstaff_id())) {
                        String stitle = driver_list_model.getname();
                        ArrayAdapter adapter = new ArrayAdapter(context, R.layout.spinner_txt, mylist);
                        adapter.setDropDownViewResource(R.layout.spinner_txt);
                        catspin.setAdapter(adapter);
                        if (stitle != null) {
                            for (int j = 0; j < catspin.getCount(); j++) {
                                if (mylist.get(j).toString().contentEquals(stitle.trim())) {
                                    catspin.setSelection(j);
                                }
                            }
                        }
                    }
                }
            }else{
                ArrayAdapter adapter = new ArrayAdapter(context, R.layout.spinner_txt, mylist);
                adapter.setDropDownViewResource(R.layout.spinner_txt);
                catspin.setAdapter(adapter);
            }
        }
    }
    /**
     * Sends the edited values with the photo from convertimage; when OnlineCheck reports offline,
     * it returns without showing the dialog or sending anything.
     */
    private void saveprofile() {
        api = FleetServiceGenerator.createService(Vehilcle_get.class, context);
        dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading.........");
        dialog.setIndeterminate(false);
        if (OnlineCheck.isOnline(Edit_vehicle.this)) {
            dialog.setMessage("Please wait...");
            dialog.setCancelable(false);
            dialog.show();
            // The odometer and VIN are read from the views at submit time, not from odo or strvin,
            // so edits to the odometer field are sent.
            String nickname = "" + edt_nickname.getText().toString();
            String odometer = "" + editodod.getText().toString();
            String vinorserialnum = "" + txtvin.getText().toString();
            // convertimage returns null when no photo was chosen, and "" + null turns that into
            // the text "null" in the photo part.
            String image = convertimage();
            RequestBody rnick = RequestBody.create(MediaType.parse("text/plain"), "" + nickname);
            RequestBody rodo = RequestBody.create(MediaType.parse("text/plain"), "" + odometer);
            RequestBody rvin = RequestBody.create(MediaType.parse("text/plain"), "" + vinorserialnum);
            RequestBody rphotourl = RequestBody.create(MediaType.parse("text/plain"), "" + image);
            Call<ResponseBody> call = api.savevehicledetail(rnick, rodo, rvin, rphotourl);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Only 200 is read as JSON; 204 and every other code just close the dialog, so
                    // the user sees no message.
                    try {
                        mStatusCode = response.code();
                        Log.e("mStatusCoded","mStatusCode=="+mStatusCode);
                        if (mStatusCode == 200) {
                            dialog.dismiss();
                            try {
                                // The body stream can be read only once; a null body on 200 is
                                // caught by the generic catch below and only logged.
                                JSONObject jObj = new JSONObject(response.body().string());
                                String status = jObj.getString("status");
                                // A status of "1" shows the server's own message; any other status
                                // shows "Update Failed".
                                if (status.contentEquals("1")) {
                                    String message = jObj.getString("message");
                                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(context,"Update Failed", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                Log.e("qw2", "@" + e.toString());
                            } catch (Exception e) {
                                Log.e("qw23", "@" + e.toString());
                            }
                        }else if (mStatusCode == 204) {
                            dialog.dismiss();
                        } else {
                            dialog.dismiss();
                            if (mStatusCode == 401) {
                            }
                        }
                    } catch (Exception e) {
                        Log.e("qw2", "@" + e.toString());
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Only a timeout shows a toast; other failures close the dialog silently.
                    if (t instanceof SocketTimeoutException) {
                        Log.e("SocketTimeOut", "SocketTimeOutError");
                        Toast.makeText(context, context.getString(R.string.socket_timeout), Toast.LENGTH_SHORT).show();
                    }
                    dialog.dismiss();
                }
            });
        }
    }
    /**
     * Three outcomes: null when no photo was cropped, "" for an empty array or a failed encoding,
     * or otherwise the CommonUtil.ecode64 result.
     */
    private String convertimage() {
        String fimage = null;
        if (img != null) {
            if (img.length > 0) {
                try {
                    fimage = new CommonUtil(context).ecode64(img);
                } catch (Exception e) {
                    Log.e("Image Exception", e.getMessage());
                    fimage = "";
                }
            } else {
                fimage = "";
            }
        }
        return fimage;
    }
    /**
     * Opens the image picker and then the crop screen with guidelines on; the result comes back
     * through onActivityResult.
     */
    private void takeipicture() {
        // start picker to get image for cropping and then use the image in cropping activity
        CropImage.activity(null)
                .setGuidelines(CropImageView.Guidelines.ON)
                .start(this);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from other request codes fall through untouched.
        super.onActivityResult(requestCode, resultCode, data);
        // handle result of CropImageActivity
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // Read before checking resultCode because the error branch needs result.getError().
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                // try-with-resources closes the stream after getBytes finishes; if opening or
                // reading throws, img keeps its old value and the preview is not updated.
                try (InputStream in = getContentResolver().openInputStream(result.getUri())) {
                    img = getBytes(in);
                    // The preview updates only after the bytes were read, so the picture shown
                    // matches what saveprofile will send.
                    userprofile.setImageURI(result.getUri());

                } catch (Exception e) {
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // A cancelled crop matches neither branch, so nothing changes and no message is
                // shown.
                Toast.makeText(this, "Cropping failed: " + result.getError(), Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Copies the whole stream into memory in 1024-byte chunks until read returns -1; a 2500-byte
     * image is copied as 1024, 1024 and 452 bytes. It leaves closing the stream to the caller.
     */
    public byte[] getBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }
        return byteBuffer.toByteArray();
    }
}
