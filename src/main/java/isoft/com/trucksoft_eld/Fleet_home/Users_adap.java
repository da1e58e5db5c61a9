/*
 * RecyclerView adapter for a paged list of fleet users; entries whose type is not "user" become a
 * loading row. Binding the last row asks OnLoadMoreListener for the next page. isLoading guards
 * that request until the owner calls notifyDataChanged, and ncount holds the tcount of the most
 * recently bound user. Each bound row stores its user's lastindex in preferences. A row click
 * opens Fleet_Driver_details by company code, and the arrow opens View_user through the
 * "fleet_user" preference. Context, preferences and fonts are static, so each new adapter replaces
 * them for every holder.
 */
package isoft.com.trucksoft_eld.Fleet_home;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import isoft.com.trucksoft_eld.Eld_font.Font_manager;
import isoft.com.trucksoft_eld.Eld_mapnew.Users_model;
import isoft.com.trucksoft_eld.Multiused.Constant;
import isoft.com.trucksoft_eld.Multiused.Preference;
import isoft.com.trucksoft_eld.R;

import java.util.Collections;
import java.util.List;

public class Users_adap extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    public final int TYPE_MOVIE = 0;
    public final int TYPE_LOAD = 1;
    /**
     * Static so the static MovieHolder can reach it; each constructor call replaces it.
     */
    static Context context;
    List<Users_model> movies;
    OnLoadMoreListener loadMoreListener;
    boolean isLoading = false, isMoreDataAvailable = true;
    static Preference pref;
    /**
     * Total taken from the tcount of the most recently bound user. It is static, so every adapter
     * shares it.
     */
    static int ncount =0;
    static Font_manager font_manager;

    public Users_adap(Context context, List<Users_model>movies) {
        Users_adap.context = context;
        pref = Preference.getInstance(context);
        this.movies = movies;
        font_manager = new Font_manager();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_MOVIE) {
            return new MovieHolder(inflater.inflate(R.layout.user_list, parent, false));
        } else {
            return new LoadHolder(inflater.inflate(R.layout.row_load, parent, false));
        }
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Example: with 10 users loaded and tcount 25, binding position 9 fires onLoadMore once.
        // Once 25 are loaded and equal ncount, no further request is made. Lists shorter than 10
        // never page.
        if (getItemCount() >= 10 && getItemCount() != ncount)
            if (position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null) {
                // Set before the call, so binding the last row again does not request the same
                // page twice.
                isLoading = true;
                loadMoreListener.onLoadMore();
            }
        if (getItemViewType(position) == TYPE_MOVIE) {
            ((MovieHolder) holder).bindData(movies.get(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        Users_model  item = movies.get(position);
        if(item.type.equals("user")){
            return TYPE_MOVIE;
        }else {
            return TYPE_LOAD;
        }
    }

    @Override
    public int getItemCount() {
        Log.e("mov.size", "" + movies.size());
        return movies.size();
    }
    /**
     * When the owner sets this to false, binding the last row no longer requests pages.
     */
    public void setMoreDataAvailable(boolean moreDataAvailable) {
        isMoreDataAvailable = moreDataAvailable;
    }
    /* notifyDataChanged(), notify the adapter, to add new data to recyclerview */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        isLoading = false;
    }
    interface OnLoadMoreListener {
        void onLoadMore();
    }
    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

     static class MovieHolder extends RecyclerView.ViewHolder {
        TextView txt_cname,txt_email,txt_state;
        CircleImageView imageView;
        TextView txtspeedlimit,txtndevices;
         private TextView txttrack,txtright;
         RelativeLayout monthLayout;
        public MovieHolder(View view) {
            super(view);
            txt_cname = (TextView) view.findViewById(R.id.name);
            txt_email = (TextView) view.findViewById(R.id.email);
            txt_state = (TextView) view.findViewById(R.id.state);
            imageView = (CircleImageView) view.findViewById(R.id.thumbnail);
            txtspeedlimit = (TextView) view.findViewById(R.id.speedlimit);
            txtndevices = (TextView) view.findViewById(R.id.nofdevice);
            monthLayout = (RelativeLayout) view.findViewById(R.id.monthn);

            txtright = (TextView) view.findViewById(R.id.txtright);
            txtright.setTypeface(font_manager.get_icons("fonts/ionicons.ttf",context));
        }
        void bindData(final Users_model user) {
            // Overwrites the shared total with this user's count, so the row bound last decides
            // the paging check.
            ncount = user.tcount;
            txt_cname.setText(user.cname);
            txt_email.setText(user.email);
            txt_state.setText(user.state);
            txtspeedlimit.setText("Speed limit :"+user.getSpeed_mil());
            txtndevices.setText("No of Devices :"+user.getActivevehice());
            // Rows bound later overwrite this value, so the stored index follows binding order,
            // not list order.
            pref.putString(Constant.LAST_INDEX, "" + user.lastindex);

            // A fixed suffix is appended to the URL and both caches are disabled, so the image is
            // fetched on every bind; on failure the dkp drawable is shown.
            Picasso.with(context).load(user.getVehicleimage()+"?.time();")
                    .memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                    .error(R.drawable.dkp)
                    .into(imageView);
            monthLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the driver details for this user's company, passing getCcode() as
                    // "cid".
                    Intent intent = new Intent(context,Fleet_Driver_details.class);
                    intent.putExtra("cid",user.getCcode());
                    context.startActivity(intent);
                }
            });
            // The arrow shows the user: stored as a one-element list under "fleet_user" for View_user.
            txtright.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pref.putString("fleet_user", new Gson().toJson(Collections.singletonList(user)));
                    context.startActivity(new Intent(context, View_user.class));
                }
            });
        }
    }
    static class LoadHolder extends RecyclerView.ViewHolder {
        public LoadHolder(View itemView) {
            super(itemView);
        }
    }
}
