/*
 * Lists trip history rows grouped by date, with paging, selection of single trips or whole dates,
 * and collapsible date groups. Rows whose type is "history" bind as trips through MovieHolder; all
 * others become empty loading rows. Binding the last row of a list of ten or more asks the
 * load-more listener for more and sets isLoading. That flag stays set until notifyDataChanged
 * runs, so the caller must call it after adding rows. Clicks change the selected and vstatus flags
 * on the shared model list, report selections to the check listener and redraw everything;
 * bindData then reads those flags to set boxes, colours and visibility.
 */
package isoft.com.trucksoft_eld.Fleet_home;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import isoft.com.trucksoft_eld.Eld_driver.ReportApi;
import isoft.com.trucksoft_eld.Eld_font.Font_manager;
import isoft.com.trucksoft_eld.Multiused.Constant;
import isoft.com.trucksoft_eld.Multiused.Preference;
import isoft.com.trucksoft_eld.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class Triphistoryadap extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int REQ_CODE_SPEECH_INPUT = 100;
    private static TextView btnSpeak;
    private static EditText name;
    /**
     * The list, context, listener and preferences belong to this adapter; its MovieHolders read
     * them, so a screen that is gone is not kept by a static field.
     */
    List<Recycle_historymodel> movies;
    /**
     * Optional; with none set, reaching the end of the list neither requests data nor sets
     * isLoading.
     */
    OnLoadMoreListener loadMoreListener;
    /**
     * Must be set before any box is clicked, because the click handlers call it directly.
     */
    OnItemCheckListener onItemCheckListener;
    /**
     * View type values returned by getItemViewType and tested in onCreateViewHolder.
     */
    public final int TYPE_MOVIE = 0;
    public final int TYPE_LOAD = 1;
    /**
     * isLoading stops a second request while one is open; isMoreDataAvailable is turned off by the
     * caller through setMoreDataAvailable once no pages remain.
     */
    boolean isLoading = false, isMoreDataAvailable = true;
    static String tripdate = "";
    static String strfield = "";
    Context context;
    /**
     * Date of the group last changed by a header box.
     */
    private String strdate = "";
    static Dialog dialogrk;
    static ReportApi api;
    Preference pref;
    static ProgressDialog dialogz;
    Font_manager font_manager;
    private int collapsed = 0;
    public interface OnItemCheckListener {
        void OnItemCheck(Recycle_historymodel eldlogmodel, int position,int type);
        void OnItemUnCheck(Recycle_historymodel eldlogmodel, int position);
    }

    public Triphistoryadap(Context context, List<Recycle_historymodel> movies, OnItemCheckListener onItemCheckListener) {
        this.context = context;
        pref = Preference.getInstance(context);
        this.tripdate = "";
        this.movies = movies;
        this.onItemCheckListener = onItemCheckListener;
        // Supplies the icon typeface for the arrow views in each MovieHolder.
        font_manager = new Font_manager();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_MOVIE) {
            View v1 = inflater.inflate(R.layout.list_history, parent, false);
            holder = new MovieHolder(v1);
        } else {
            View v2 = inflater.inflate(R.layout.row_load, parent, false);
            holder = new Triphistoryadap.LoadHolder(v2);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // With 12 rows, binding position 11 fires the request once; later binds of that row do
        // nothing until notifyDataChanged clears isLoading. A list of fewer than 10 rows never
        // triggers it.
        if (getItemCount() >= 10 && position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading) {
            if (loadMoreListener != null) {
                isLoading = true;
                loadMoreListener.onLoadMore();

            }
        }
        // Listeners are set again on every bind because holders are reused, and each one captures
        // this bind's position.
        if (getItemViewType(position) == TYPE_MOVIE) {
            ((MovieHolder) holder).scb.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The box's checked state, as read here, picks the action: checked deselects
                    // the trip, unchecked selects it with type 0, meaning a single-trip selection.
                    if (((Custom_CheckBox) view).isChecked()) {
                        movies.get(position).setSelected(false);
                        onItemCheckListener.OnItemUnCheck(movies.get(position), position);
                        notifyDataChanged();
                    } else {

                        movies.get(position).setSelected(true);
                        onItemCheckListener.OnItemCheck(movies.get(position), position,0);
                        notifyDataChanged();
                    }
                }
            });
            ((MovieHolder) holder).lindate.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    String date = movies.get(position).date;
                    // The clicked row's own state decides: an expanded date collapses (vstatus
                    // "1") and a collapsed one expands (vstatus "0"), every row that shares the
                    // clicked row's date.
                    if (!movies.get(position).getvstatus().contentEquals("1")) {
                        collapsed = 1;
                        // Every row in the whole list whose date equals the clicked one is
                        // changed, not only the rows next to it.
                        for (int i = 0; i < movies.size(); i++) {
                            Recycle_historymodel item = movies.get(i);
                            String header = item.date;
                            if (date.equals(header)) {
                                movies.get(i).setvstatus("1");
                            }
                        }
                        notifyDataChanged();
                    } else {
                        collapsed = 0;
                        for (int i = 0; i < movies.size(); i++) {
                            Recycle_historymodel item = movies.get(i);
                            String header = item.date;
                            if (date.equals(header)) {
                                movies.get(i).setvstatus("0");
                            }
                        }
                        notifyDataChanged();
                    }
                }
            });
            ((MovieHolder) holder).scbheader.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The header box applies to every row with the clicked row's date. The
                    // listener is called once per matching row whose state changes, and checks use
                    // type 1 to mark them as part of a date selection.
                    if (((Custom_CheckBox) view).isChecked()) {
                        strdate = movies.get(position).date;
                        for (int i = 0; i < movies.size(); i++) {
                            Recycle_historymodel item = movies.get(i);
                            String header = item.date;
                            // Rows already in the target state are skipped, so the listener hears
                            // of each change only once.
                            if (strdate.equals(header) && item.isSelected()) {
                                movies.get(i).setSelected(false);
                                onItemCheckListener.OnItemUnCheck(movies.get(i), i);
                            }
                        }
                        notifyDataChanged();
                    } else {
                        strdate = movies.get(position).date;
                        for (int i = 0; i < movies.size(); i++) {
                            Recycle_historymodel item = movies.get(i);
                            String header = item.date;
                            // Only unselected rows of the date are selected and reported, so rows
                            // picked one by one are not reported twice.
                            if (strdate.equals(header) && !item.isSelected()) {
                                movies.get(i).setSelected(true);
                                onItemCheckListener.OnItemCheck(movies.get(i), i,1);
                            }
                        }
                        notifyDataChanged();

                    }
                }
            });
            ((MovieHolder) holder).bindData(movies.get(position), position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null type or any type other than "history" gives a loading row, and loading rows bind
        // nothing.
        if (movies.get(position).type != null && (movies.get(position).type.equals("history"))) {
            return TYPE_MOVIE;
        } else {
            return TYPE_LOAD;
        }
    }

    @Override
    public int getItemCount() {
        return movies.size();
    }


    /**
     * The caller sets this to false when the server has no more pages, which stops further
     * end-of-list requests.
     */
    public void setMoreDataAvailable(boolean moreDataAvailable) {
        isMoreDataAvailable = moreDataAvailable;
    }

    /* notifyDataSetChanged is final method so we can't override it
         call adapter.notifyDataChanged(); after update the list
         */
    public void notifyDataChanged() {
        // Clearing isLoading here lets the next end-of-list bind request another page. The click
        // handlers call this method too, so a click also clears the flag.
        notifyDataSetChanged();
        isLoading = false;
    }

    /**
     * Called at most once per open request, as guarded by isLoading in onBindViewHolder.
     */
    interface OnLoadMoreListener {
        void onLoadMore();
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }
    /**
     * Holds the row_load view; nothing is bound to it.
     */
    static class LoadHolder extends RecyclerView.ViewHolder {
        public LoadHolder(View itemView) {
            super(itemView);
        }
    }
    /**
     * Inner rather than static, so it reads the adapter's list, context, font manager and
     * preferences.
     */
    class MovieHolder extends RecyclerView.ViewHolder {


        TextView txt_date,txt_time,txtright,txtdown,txt_address,txt_mileade;
        LinearLayout txtsubbheader,lintime,lindate;
        TextView tvstatus;
        private TextView txttrack;
        Custom_CheckBox scb,scbheader;
        public MovieHolder(final View itemView) {
            super(itemView);

            txt_date = (TextView) itemView.findViewById(R.id.txtdate);
            txt_time=(TextView) itemView.findViewById(R.id.txttime);
            txtright=(TextView) itemView.findViewById(R.id.txtright);
            txtdown=(TextView) itemView.findViewById(R.id.txtdown);
            // Both arrow views use the ionicons font so that their text renders as icons.
            txtdown.setTypeface(font_manager.get_icons("fonts/ionicons.ttf", context));
            txtright.setTypeface(font_manager.get_icons("fonts/ionicons.ttf", context));
            txt_address=(TextView) itemView.findViewById(R.id.txtaddress);
            txt_mileade=(TextView) itemView.findViewById(R.id.txtmilage);
            txtsubbheader=(LinearLayout) itemView.findViewById(R.id.txtsubbheader);
            lindate=(LinearLayout)itemView.findViewById(R.id.lin_head);
            lintime=(LinearLayout)itemView.findViewById(R.id.txtsub);
            scbheader=(Custom_CheckBox) itemView.findViewById(R.id.scbheader);
            scb=(Custom_CheckBox) itemView.findViewById(R.id.scb);
            tvstatus=(TextView)itemView.findViewById(R.id.tvstatus);

        }
        void bindData(final Recycle_historymodel recyctrip, int position) {
                // The checkbox and background colour both follow the model's selected flag and are
                // reset on every bind, so a reused holder shows this row's state.
                scb.setChecked(movies.get(position).isSelected());
                if(movies.get(position).isSelected()){
                    txtsubbheader.setBackgroundColor(context.getResources().getColor(R.color.common));
                } else{
                    txtsubbheader.setBackgroundColor(context.getResources().getColor(R.color.white));
                }

                String headerstatus = recyctrip.status;
                // Only rows with status "1" show the date header, which holds the group checkbox
                // and collapse toggle. Its box is ticked when every trip of the date is selected.
                boolean all = true;
                // Each bind scans the whole list, so its cost grows with list size. If this row's
                // date is null, no item matches and the header box stays ticked.
                for (Recycle_historymodel item : movies) {
                    if (item.date != null && item.date.equals(recyctrip.date) && !item.isSelected()) {
                        all = false;
                    }
                }
                scbheader.setChecked(all);
                // Only rows with status "1" show the date header.
                if (headerstatus != null && headerstatus.contentEquals("1")) {
                    lindate.setVisibility(View.VISIBLE);
                } else {
                    lindate.setVisibility(View.GONE);
                }
                // vstatus "1" means the date group is collapsed, so the details are hidden and the
                // right arrow is shown; any other value expands the group and shows the down
                // arrow.
                if (recyctrip.getvstatus().contentEquals("1")) {

                    txtdown.setVisibility(View.GONE);
                    txtright.setVisibility(View.VISIBLE);
                    txtsubbheader.setVisibility(View.GONE);
                } else {

                    txtdown.setVisibility(View.VISIBLE);
                    txtright.setVisibility(View.GONE);
                    txtsubbheader.setVisibility(View.VISIBLE);
                }
                String gpsmiles = recyctrip.gps_miles;

                if (gpsmiles != null && gpsmiles.length() > 0) {
                    // Rounds to hundredths: "12.3456" becomes 1234.56, rounds to 1235 and is
                    // divided back to 12.35, giving "12.35 mil". A whole value prints as, for
                    // example, "12.0 mil".
                    double hundredths = Math.round((Double.parseDouble(gpsmiles)) * (100));
                    double miles = hundredths / 100;
                    txt_mileade.setText(miles + " mil");
                } else {
                    txt_mileade.setText("0 mil");
                }

                pointmodel endpoint = recyctrip.end_point;
                pointmodel startpoint = recyctrip.start_point;

                Log.e("lateee", "@" + endpoint.latitude);

                // Concatenation with "" turns a null timestamp into the text "null", which is why
                // the checks below compare against "null".
                String endstamp = endpoint.timestamp_utc + "";
                String startstamp = startpoint.timestamp_utc + "";
                // both timestamps present: show end date and "start - end" time range
                if (endstamp != null && endstamp.length() > 0&&!endstamp.contentEquals("null") && startstamp != null && startstamp.length() > 0&&!startstamp.contentEquals("null"))
                {
                    // Start and end are parsed as UTC and reformatted in the device zone before
                    // being split. A trip at 02:00 UTC therefore shows 21:00 on the previous day
                    // in a zone five hours behind UTC.
                    try
                    {
                        String startlocal = "";
                        @SuppressLint("SimpleDateFormat") SimpleDateFormat startformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                        startformat.setTimeZone(TimeZone.getTimeZone("UTC"));
                        Date startdate = startformat.parse(startstamp);

                        startformat.setTimeZone(TimeZone.getDefault());
                        startlocal = startformat.format(startdate);
                        String stimem = "";
                        if (startlocal != null && startlocal.length() > 0 && !startlocal.contentEquals("null")) {
                            // The local string splits at the space into a date and a time; only
                            // the time of the start is used.
                            StringTokenizer token = new StringTokenizer(startlocal, " ");
                            String datepart = "" + token.nextToken();
                            if (token.hasMoreTokens()) {
                                stimem = token.nextToken();

                                try {
                                    // H:mm reads the hour and minute and ignores the trailing
                                    // seconds, and h:mma gives a 12-hour form, so 14:05:30 becomes
                                    // 2:05PM, with the AM/PM marker taken from the default locale.
                                    @SuppressLint("SimpleDateFormat") SimpleDateFormat parseFormat = new SimpleDateFormat("H:mm");
                                    Date d = parseFormat.parse(stimem);
                                    @SuppressLint("SimpleDateFormat") SimpleDateFormat displayFormat = new SimpleDateFormat("h:mma");
                                    stimem = displayFormat.format(d) + "";

                                } catch (ParseException e) {
                                    e.printStackTrace();
                                    // A start time that can't be read leaves stimem empty, so the
                                    // range shown below begins with " - ".
                                    stimem = "";
                                }

                            }
                        }

                        String endlocal = "";
                        @SuppressLint("SimpleDateFormat") SimpleDateFormat endformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                        endformat.setTimeZone(TimeZone.getTimeZone("UTC"));

                        Date enddate = endformat.parse(endstamp);

                        endformat.setTimeZone(TimeZone.getDefault());
                        endlocal = endformat.format(enddate);

                        if (endlocal != null && endlocal.length() > 0 && !endlocal.contentEquals("null")) {

                            StringTokenizer token = new StringTokenizer(endlocal, " ");
                            // The end's local date is the date shown for the row.
                            String datepart = "" + token.nextToken();
                            try
                            {
                                if(datepart.contains("-")){
                                    StringTokenizer datetoken = new StringTokenizer(datepart, "-");
                                    String year = "" + datetoken.nextToken();
                                    String month = "" + datetoken.nextToken();
                                    String day = "" + datetoken.nextToken();
                                    // The month number maps to a short name: "03" becomes Mar, so
                                    // the date reads day/Mar/year.
                                    String monthName = getMonth(Integer.parseInt(month));
                                    txt_date.setText(day + "/" + monthName + "/" + year);
                                } else {
                                    // A date part without hyphens is shown unchanged.
                                    txt_date.setText(datepart);
                                }
                            }catch (Exception e){
                            }


                            if (token.hasMoreTokens())
                            {
                                endlocal = token.nextToken();

                                try
                                {
                                    @SuppressLint("SimpleDateFormat") SimpleDateFormat parseFormat = new SimpleDateFormat("H:mm");
                                    Date d = parseFormat.parse(endlocal);
                                    @SuppressLint("SimpleDateFormat") SimpleDateFormat displayFormat = new SimpleDateFormat("h:mma");

                                    String sstime = displayFormat.format(d) + "";



                                    if (stimem != null)
                                    {
                                        // Shows a range such as 9:15AM - 2:05PM.
                                        txt_time.setText(stimem + " - " + sstime + "");
                                    } else
                                    {
                                        txt_time.setText(sstime + "");
                                    }
                                } catch (ParseException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }catch (Exception e)
                    {
                        // An unreadable time leaves no other row's date and time behind.
                        txt_date.setText("");
                        txt_time.setText("");
                    }

                }
                else
                {
                    // Reached when either timestamp is missing, and only the start is shown. If
                    // the start itself is missing, parsing the text "null" throws and the catch
                    // below blanks both fields.
                    try
                    {
                        String startlocal = "";
                        @SuppressLint("SimpleDateFormat") SimpleDateFormat startformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                        startformat.setTimeZone(TimeZone.getTimeZone("UTC"));
                        Date startdate = startformat.parse(startstamp);

                        startformat.setTimeZone(TimeZone.getDefault());
                        startlocal = startformat.format(startdate);
                        if (startlocal != null && startlocal.length() > 0 && !startlocal.contentEquals("null")) {

                            StringTokenizer token = new StringTokenizer(startlocal, " ");
                            String datepart = "" + token.nextToken();
                            try
                            {
                                if(datepart.contains("-")) {
                                    StringTokenizer datetoken = new StringTokenizer(datepart, "-");
                                    String year = "" + datetoken.nextToken();
                                    String month = "" + datetoken.nextToken();
                                    String day = "" + datetoken.nextToken();
                                    String monthName = getMonth(Integer.parseInt(month));
                                    txt_date.setText(day + "/" + monthName + "/" + year);
                                } else
                                {
                                    txt_date.setText(datepart);
                                }
                            }catch (Exception e){

                            }
                            if (token.hasMoreTokens())
                            {
                                startlocal = token.nextToken();

                                try {
                                    @SuppressLint("SimpleDateFormat") SimpleDateFormat parseFormat = new SimpleDateFormat("H:mm");
                                    Date d = parseFormat.parse(startlocal);
                                    @SuppressLint("SimpleDateFormat") SimpleDateFormat displayFormat = new SimpleDateFormat("h:mma");
                                    // Without an end timestamp, only the start time is shown.
                                    txt_time.setText(displayFormat.format(d)+"");
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }catch (Exception e){
                        // An unreadable time leaves no other row's date and time behind.
                        txt_date.setText("");
                        txt_time.setText("");
                    }
                }

                addressmodel endaddress = endpoint.address;
                addressmodel startaddress = startpoint.address;
                // An end address of exactly "Unavailable" marks a trip still running, so only the
                // start address is shown, followed by -In progress, in green.
                if (endaddress.address != null && endaddress.address.contentEquals("Unavailable")) {

                    txt_address.setText(startaddress.address + "-In progress");
                    txt_address.setTextColor(Color.parseColor("#17BD17"));
                } else {
                    // Otherwise the start and end addresses are joined by a hyphen.
                    txt_address.setText(startaddress.address + "-" + endaddress.address);
                    // A recycled holder may still have the in-progress green.
                    txt_address.setTextColor(txt_mileade.getTextColors());
                }
            // Every bind overwrites LAST_INDEX with this row's key, so it holds the key of the row
            // bound most recently; a null key is stored as the text "null".
            pref.putString(Constant.LAST_INDEX, recyctrip.key+"");



        }


    }
    /**
     * Maps 1 to 12 to three-letter English month names; any other number returns null.
     */
    public static String getMonth(int month) {
        switch (month){
            case 1:
                return "Jan";
            case 2:
                return "Feb";
            case 3:
                return "Mar";
            case 4:
                return "Apr";
            case 5:
                return "May";
            case 6:
                return "Jun";
            case 7:
                return "Jul";
            case 8:
                return "Aug";
            case 9:
                return "Sep";
            case 10:
                return "Oct";
            case 11:
                return "Nov";
            case 12:
                return "Dec";
            default:
                return null;

        }
    }
}
