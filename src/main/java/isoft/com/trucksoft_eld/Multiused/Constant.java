/*
 * Gathers shared constants: name strings, numeric status codes, dropdown label arrays, and helpers
 * that return value lists lined up with those labels by index. Each label array and its value list
 * are parallel, so the position selected in one picks the matching number in the other. Both sides
 * must keep the same length and order. The non-final static strings are the only values here that
 * can change at runtime.
 */
package isoft.com.trucksoft_eld.Multiused;

import android.content.Context;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import isoft.com.trucksoft_eld.R;

import java.util.ArrayList;

public class Constant {
    public static final String EMAIL_ID = "email_id";
    public static final String LAST_USER_EMAIL = "last_user_email";
    public static final String LAST_USER_PASSWORD = "last_user_password";
    /**
     * Labels for a months-ago choice; position i matches element i of addarray, so "6 months ago"
     * at index 5 gives "6".
     */
    public static final String[] MONTH_ARRAY = new String[]{"Select", "This month", "1 month ago", "2 months ago ", "3 months ago", "6 months ago", "12 months ago", "24 months ago", "36 months ago"};
    /**
     * Same as MONTH_ARRAY with a tenth label; it matches addrmarray by index, so index 9 "48
     * months ago" gives "48".
     */
    public static final String[] REMAINDER_ARRAY = new String[]{"Select", "This month", "1 month ago", "2 months ago ", "3 months ago", "6 months ago", "12 months ago", "24 months ago", "36 months ago", "48 months ago"};
    /**
     * Mileage labels matching addrmilearray by index, so index 4 "5000 miles" gives "5000".
     */
    public static final String[] REMAINDER_MILES_ARRAY = new String[]{"Select", "1000 miles", "2000 miles", "3000 miles", "5000 miles", "7500 miles", "10000 miles", "15000 miles", "25000 miles", "50000 miles"};
    public static final String SELECT_VIN = "select_vin";
    public static final String TRIP_INDICATION = "trip_indication";
    /**
     * Numeric status codes; 204, which HTTP defines as No Content, is the one named as failure
     * here.
     */
    public static final int SUCEESSRESPONSECODE=200;
    public static final int FAILURERESPONSECODE=204;
    public static final int INTERNALERRORRESPONSECODE=500;
    public static final String LOGIN_CHECK = "login_checkd";

    /**
     * Unlike the final constants, this and the other plain static strings can be reassigned at
     * runtime, and every class reading them sees the change.
     */
    public static String VIN_NUMBER = "vin_number";
    public static String DRIVE_NOTIFICATON_REMAINDER = "0";

    public static String API_BASE_URL = "api_base_url";

    public static final String BATTERY_REPLACEMENT = "Battery_replacement";
    public static final String OIL_CHANGE = "Oil_change";
    public static final String BRAKE_UPDATE = "Brakes";
    public static final String TIRE_ROTATION = "Tire_rotation";
    public static final String TRIP_VIEW_STATUS = "trip_view_status";
    public static final String ADMIN_VIEW_STATUS = "admin_view_status";
    public static final String TRIP_INDEX = "trip_index";
    public static final String PREVIOUS_LOCATION = "previous_location";
    public static final String TIRE_REPLACEMENT = "Tire_replacement";
    public static final String FUEL_FILTER = "Fuel_filter_replace";
    public static final String LOAD_PAGE = "load_page";
    public static final String OWNERSFLEET = "ownersfleet";
    public static final String COMPANY_ID = "company_id";
    public static String FLEET_ODOMETER = "fleet_odometer";
    public static final String CURRENT_LOCATION = "current_location";

    public static final String LAST_NAME = "lastname";
    public static final String FIRST_NAME = "firstname";
    public static final String COMPANY_NAME = "company_name";
    public static final String COMPANYCODE = "company_code";
    public static final String COMPANYCODE_PASS = "company_code_pass";
    public static final String MOBILE_NUMBER = "mobile_number";
    public static String LAST_DATE = "lastdate";
    public static String LAST_INDEX = "lastindex";
    public static String OILCHANGE_MESSAGE = "oilchange_message";
    public static String OILCHANGE__STATUS = "oilchange_status";
    public static String BATTERY_REPLACEMENT_STATUS = "battery_rep_satus";
    public static String BATTERY_REPLACEMENT_MESSAGE = "battery_rep_message";
    public static String BRAKES_REPLACET_STATUS = "break_rep_status";
    public static String BRAKES_REPLACET_MESSAGE = "break_rep_message";
    public static String TIRE_ROTATIONT_STATUS = "tire_rot_status";
    public static String TIRE_ROTATIONT_MESSAGE = "tire_rot_message";
    public static String TIRE_REPLACEMENT_STATUS = "tire_rep_status";
    public static String TIRE_REPLACEMENT_MESSAGE = "tire_rep_message";
    public static String FUEL_FILTER_REPLACEMENTT_STATUS = "fuel_fil_status";
    public static String FUEL_FILTER_REPLACEMENTT_MESSAGE = "fuel_fil_message";
    public static String APP_AUTO_UPDATE = "app_auto_update";
    public static String APP_AUTO_UPDATE_VERSION = "app_auto_update_version";
    public static String APP_AUTO_UPDATE_MSG = "app_auto_update_msg";
    public static String FIREBASE_KEY = "firebase_key";
    public static String V_VIN = "v_vin";
    public static String V_MODEL = "v_model";
    public static String V_ODO = "v_odo";
    public static String V_IMGURL = "v_imgurl";

    /**
     * Fills the spinner with the given labels using the spinner_txt row layout, replacing whatever
     * adapter the spinner had before; a new adapter is built on each call.
     */
    public static void setSpinnermonth(Spinner spinner, Context context, String[] labels, String month) {
        Log.e("val", "availabel");
        spinner.setAdapter(new ArrayAdapter<String>(context, R.layout.spinner_txt, labels));
    }

    public static void addarraylist() {
        ArrayList<String> t = new ArrayList<>();
        t.add("0");
        t.add("1");
        t.add("2");
        t.add("3");
        t.add("4");
        t.add("5");
        t.add("6");
    }

    /**
     * Returns month counts parallel to MONTH_ARRAY, nine entries; both "Select" and "This month"
     * map to "0", so a zero alone cannot tell them apart.
     */
    public static ArrayList addarray() {
        ArrayList<String> t = new ArrayList<>();
        t.add("0");
        t.add("0");
        t.add("1");
        t.add("2");
        t.add("3");
        t.add("6");
        t.add("12");
        t.add("24");
        t.add("36");
        return t;
    }

    /**
     * Returns month counts parallel to REMAINDER_ARRAY, ten entries, with the same doubled "0" at
     * the start and "48" added last.
     */
    public static ArrayList addrmarray() {
        ArrayList<String> t = new ArrayList<>();
        t.add("0");
        t.add("0");
        t.add("1");
        t.add("2");
        t.add("3");
        t.add("6");
        t.add("12");
        t.add("24");
        t.add("36");
        t.add("48");
        return t;
    }

    /**
     * Parallel to REMAINDER_MILES_ARRAY, ten entries each; "Select" maps to an empty string rather
     * than a number, so callers parsing these must handle empty input.
     */
    public static ArrayList addrmilearray() {
        ArrayList<String> t = new ArrayList<>();
        t.add("");
        t.add("1000");
        t.add("2000");
        t.add("3000");
        t.add("5000");
        t.add("7500");
        t.add("10000");
        t.add("15000");
        t.add("25000");
        t.add("50000");
        return t;
    }
}
