package isoft.com.trucksoft_eld.Multiused;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings store, one instance per application. A key never written reads as "" (text)
 * or 0 (number), so callers can use the result without a null check.
 */
public class Preference {
    private static Preference instance;
    private final Context appContext;
    private final SharedPreferences preferences;

    private Preference(Context appContext) {
        this.appContext = appContext;
        preferences = appContext.getSharedPreferences("fleet_preference", Context.MODE_PRIVATE);
    }

    public static synchronized Preference getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.appContext != app) {
            instance = new Preference(app);
        }
        return instance;
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
