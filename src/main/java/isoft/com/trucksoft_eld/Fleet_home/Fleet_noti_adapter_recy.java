/*
 * Adapter for a paged alert list that mixes alert rows with a loading row, chosen by each model's
 * type. Binding the last row asks the load-more listener for the next page when there are at least
 * 15 rows, the row count differs from the total last read from an alert, more data is flagged and
 * no load is running. Binding an alert also records its total and stores its last index in
 * preferences under LAST_INDEX, then formats its date and time. The list, context, preferences and
 * counters are static, so each new adapter replaces them for every holder.
 */
package isoft.com.trucksoft_eld.Fleet_home;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import isoft.com.trucksoft_eld.Multiused.Constant;
import isoft.com.trucksoft_eld.Multiused.Preference;
import isoft.com.trucksoft_eld.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

public class Fleet_noti_adapter_recy extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final int TYPE_MOVIE = 0;
    public final int TYPE_LOAD = 1;
    /**
     * Shared by all instances; the constructor points it at the newest list, and holders reach
     * pref and ncount through these statics as well.
     */
    static List<Alert_model> movies;
    static Context context;
    OnLoadMoreListener loadMoreListener;
    /**
     * isLoading is set when a page is requested and cleared by notifyDataChanged, so a second
     * request cannot start while one is running.
     */
    boolean isLoading = false, isMoreDataAvailable = true;
    static Preference pref;
    private static String today;
    static Dialog dialogrk;
    /**
     * ncount holds the total from the most recently bound alert and is compared with the row count
     * to stop paging.
     */
    static int ncount,jk;
    String MyPREFERENCES = "CHAT_STATUS";
    SharedPreferences sharedpreferences;
    static SharedPreferences.Editor editor;

    public Fleet_noti_adapter_recy(Context mContext, List<Alert_model> list) {
        context = mContext;
        pref = Preference.getInstance(context);
        sharedpreferences = mContext.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        movies = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_MOVIE) {
            return new MovieHolder(inflater.inflate(R.layout.alert_adap_list, parent, false));
        } else {
            return new LoadHolder(inflater.inflate(R.layout.row_load, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        //checking if more items can be loaded is true and it is not loading
        if (getItemCount() >= 15 && getItemCount() != ncount && position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null) {
            // With 15 rows and a total of 40, binding position 14 starts a load; once all 40 rows
            // are in, the count equals the total and no more are asked for.
            isLoading = true; //loading started
            loadMoreListener.onLoadMore();
        }
        if (getItemViewType(position) == TYPE_MOVIE) {
            ((MovieHolder) holder).bindData(movies.get(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any type other than alert, such as a placeholder row, gets the loading layout and is not
        // bound to data.
        if (movies.get(position).type.equals("alert")) return TYPE_MOVIE;
        else
            return TYPE_LOAD; //if the type is not alert the row is the loading view
    }

    @Override
    public int getItemCount() {
        return movies.size();
    }


    public void setMoreDataAvailable(boolean moreDataAvailable) {
        isMoreDataAvailable = moreDataAvailable;
    }

    //refresh the list and reset the loading state
    public void notifyDataChanged() {
        // Callers use this rather than notifyDataSetChanged alone, so the next bind of the last
        // row can request again.
        notifyDataSetChanged();
        isLoading = false;
    }

    //called when the last row is reached and more items should be loaded
    interface OnLoadMoreListener {
        /**
         * Called from onBindViewHolder while it is binding, so an implementation that changes the
         * list should post its work rather than run it at once.
         */
        void onLoadMore();
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }


    static class MovieHolder extends RecyclerView.ViewHolder {
        TextView txt_id;
        TextView txt_date;
        TextView txtmsgsum;
        TextView txttime;
        LinearLayout lindate;
        private TextView txttrack;

        public MovieHolder(View itemView) {
            super(itemView);
            txt_id = itemView.findViewById(R.id.txt_id);
            txt_date = itemView.findViewById(R.id.txt_date);
            txtmsgsum = itemView.findViewById(R.id.txt_msg);
            txttime = itemView.findViewById(R.id.txt_time);
            lindate = itemView.findViewById(R.id.lindate);
        }

        void bindData(final Alert_model alert) {
            // Written on every bind, so both values come from the row bound most recently, which
            // after scrolling back up may not be the last row.
            ncount = alert.tcount;
            pref.putString(Constant.LAST_INDEX, "" + alert.lastindex);
            txt_id.setText(alert.id);
            // A viewstatus of 0 hides the date header for this row; any other value shows it.
            if (alert.viewstatus == 0) {
                lindate.setVisibility(View.GONE);
            } else {
                lindate.setVisibility(View.VISIBLE);
            }

            String date = alert.ndate;
            try {
                // Input in yyyy-mm-dd form becomes dd/Mon/yyyy, with month 3 shown as Mar. If
                // parsing fails, the date shows as it came.
                if (date.contains("-")) {
                    StringTokenizer token = new StringTokenizer(date, "-");
                    String yyyy = token.nextToken();
                    // A month token that is not a number, or fewer than three tokens, throws and
                    // is caught below, so the raw date is shown.
                    String mm = token.nextToken();
                    String dd = token.nextToken();
                    txt_date.setText(dd + "/" + getMonth(Integer.parseInt(mm)) + "/" + yyyy);
                } else {
                    txt_date.setText(alert.ndate);
                }
            } catch (Exception e) {
                txt_date.setText(alert.ndate);
            }
            txtmsgsum.setText(alert.msgsum);
            String ntime=alert.ntime;
            try{
                // A 24-hour time such as 14:05 is shown as 2:05PM; the AM/PM text follows the
                // default locale.
                SimpleDateFormat parseFormat = new SimpleDateFormat("H:mm");
                Date dt = parseFormat.parse(ntime);
                SimpleDateFormat displayFormat = new SimpleDateFormat("h:mma");
                txttime.setText(""+displayFormat.format(dt));
            }catch (ParseException e){
                e.printStackTrace();
                txttime.setText(ntime);
            }

        }
    }

    static class LoadHolder extends RecyclerView.ViewHolder {
        public LoadHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Closes the shared remark dialog if one is showing; it does nothing else.
     */
    public static void responseremark(final String nid, final String servertoken, final String satus, final TextView txtor) {
        if (dialogrk != null && dialogrk.isShowing()) {
            dialogrk.dismiss();
        }
    }

    /**
     * Maps 1 to Jan through 12 to Dec; any other value returns null.
     */
    public static String getMonth(int month) {
        String name;
        switch (month) {
            case 1:
                name = "Jan";
                break;
            case 2:
                name = "Feb";
                break;
            case 3:
                name = "Mar";
                break;
            case 4:
                name = "Apr";
                break;
            case 5:
                name = "May";
                break;
            case 6:
                name = "Jun";
                break;
            case 7:
                name = "Jul";
                break;
            case 8:
                name = "Aug";
                break;
            case 9:
                name = "Sep";
                break;
            case 10:
                name = "Oct";
                break;
            case 11:
                name = "Nov";
                break;
            case 12:
                name = "Dec";
                break;
            default:
                name = null;
                break;
        }
        return name;
    }

}
