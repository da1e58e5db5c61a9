package isoft.com.trucksoft_eld.Fleet_home;

import android.content.Context;
import android.util.Base64;

public class CommonUtil {
    public CommonUtil(Context context) {
    }

    /**
     * The bytes as Base64 text, for sending a photo in a text field.
     */
    public String ecode64(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }
}
