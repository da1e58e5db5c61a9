/*
 * Sign-in activity. The button handler checks that both trimmed fields are non-empty and the
 * device is online, then login sends the credentials to getlogindetail, along with the app's
 * version name and code and the device model. Only the first entry of the reply list is used. On
 * success it stores the company code and admin view status in Preference, opens FleethomeActivity
 * and closes this screen. Otherwise a toast shows the server's message, a generic failure text, or
 * a separate text for timeouts.
 */
package isoft.com.trucksoft_eld.Fleet_home;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import isoft.com.trucksoft_eld.Eld_Api.Vehilcle_get;
import isoft.com.trucksoft_eld.Eld_model.Login_detail;
import isoft.com.trucksoft_eld.Multiused.Constant;
import isoft.com.trucksoft_eld.Multiused.OnlineCheck;
import isoft.com.trucksoft_eld.Multiused.Preference;
import isoft.com.trucksoft_eld.R;

import java.net.SocketTimeoutException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sign-in screen: checks the user name and password with the server, keeps the company code
 * the fleet screens read, and opens the fleet home.
 */
public class Fleet_login extends AppCompatActivity {
    Context context;
    EditText edtuser, edtpassword;
    Button btnlogin;
    ProgressDialog dialog;
    Preference pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fleet_login);
        context = this;
        pref = Preference.getInstance(context);
        edtuser = (EditText) findViewById(R.id.edt_user);
        edtpassword = (EditText) findViewById(R.id.edt_password);
        btnlogin = (Button) findViewById(R.id.btnlogin);
        btnlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both values are trimmed, so leading or trailing spaces in a password are not
                // sent.
                String user = edtuser.getText().toString().trim();
                String password = edtpassword.getText().toString().trim();
                // Checks run in order: user, then password, then connectivity. Only the first
                // problem found is reported.
                if (user.length() == 0) {
                    edtuser.setError("Enter the User name");
                } else if (password.length() == 0) {
                    edtpassword.setError("Enter the Password");
                } else if (OnlineCheck.isOnline(context)) {
                    login(user, password);
                } else {
                    Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void login(String user, String password) {
        // If the package lookup fails, both stay empty strings and are still sent.
        String versionname = "", versioncode = "";
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionname = info.versionName;
            versioncode = "" + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        dialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
        dialog.setMessage("Please wait...");
        // Not cancellable, so the dialog stays up until one of the callbacks dismisses it.
        dialog.setCancelable(false);
        dialog.show();
        Vehilcle_get api = FleetServiceGenerator.createService(Vehilcle_get.class, context);
        // The three empty strings fill parameters this screen has no value for.
        api.getlogindetail(user, password, "", "", "", versionname, versioncode, Build.MODEL)
                .enqueue(new Callback<List<Login_detail>>() {
            @Override
            public void onResponse(Call<List<Login_detail>> call, Response<List<Login_detail>> response) {
                dialog.dismiss();
                // A successful HTTP reply with a null or empty list is treated as a failed
                // sign-in.
                if (response.isSuccessful() && response.body() != null && response.body().size() > 0) {
                    Login_detail detail = response.body().get(0);
                    // Concatenating with "" turns a null status into "null", which simply fails
                    // the match instead of throwing.
                    if ("1".contentEquals("" + detail.getStatus())) {
                        pref.putString(Constant.COMPANYCODE, detail.getCompany_code());
                        pref.putString(Constant.ADMIN_VIEW_STATUS, detail.getAdmin_view_status());
                        startActivity(new Intent(context, FleethomeActivity.class));
                        finish();
                    } else {
                        // With no message from the server, the same concatenation shows the text
                        // "null".
                        Toast.makeText(context, "" + detail.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "Sign in failed, please try again", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<Login_detail>> call, Throwable t) {
                dialog.dismiss();
                // A timeout from the shared client's 15-second connect or read limit gets its own
                // message.
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(context, getString(R.string.socket_timeout), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "Sign in failed, please try again", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
