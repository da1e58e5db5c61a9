/*
 * Binds a paged driver list with two row kinds, chosen from each item's type, and drives paging
 * from onBindViewHolder. When the last row binds, the adapter sets isLoading and calls the
 * listener, provided the list holds at least ten rows and its size differs from the last tcount
 * seen. The owner then appends rows and calls notifyDataChanged, which clears the flag, or calls
 * setMoreDataAvailable(false) to stop. Binding also writes each row's lastindex into Preference,
 * so the stored cursor always belongs to the row bound most recently.
 */
package isoft.com.trucksoft_eld.Fleet_home;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import isoft.com.trucksoft_eld.Eld_model.Driverhome_model;
import isoft.com.trucksoft_eld.Multiused.Constant;
import isoft.com.trucksoft_eld.Multiused.Preference;
import isoft.com.trucksoft_eld.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list of a company's drivers. Rows of type "load" are the loading row. Binding the last row
 * asks the listener for more while the list is shorter than the total (tcount) the rows carry.
 * A tap stores the driver under "fleet_driver" and opens Fleet_driver_view.
 */
public class Driver_adap extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final int TYPE_DRIVER = 0;
    public final int TYPE_LOAD = 1;
    private Context context;
    List<Driverhome_model> drivers;
    OnLoadMoreListener loadMoreListener;
    /**
     * isLoading blocks a second request while one is in flight. Nothing here sets
     * isMoreDataAvailable back to true.
     */
    boolean isLoading = false, isMoreDataAvailable = true;
    Preference pref;
    /**
     * Total reported by the last bound driver row; it stays 0 until a driver row binds.
     */
    int ncount = 0;

    public Driver_adap(Context context, List<Driverhome_model> drivers) {
        this.context = context;
        this.drivers = drivers;
        pref = Preference.getInstance(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_DRIVER) {
            return new DriverHolder(inflater.inflate(R.layout.fleet_driver_row, parent, false));
        } else {
            return new LoadHolder(inflater.inflate(R.layout.row_load, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Example: 20 rows with tcount 25 makes binding position 19 ask for more. 25 rows with
        // tcount 25, or any list under ten rows, never does. A loading row counts toward
        // getItemCount.
        if (getItemCount() >= 10 && getItemCount() != ncount)
            if (position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null) {
                isLoading = true;
                loadMoreListener.onLoadMore();
            }
        if (getItemViewType(position) == TYPE_DRIVER) {
            ((DriverHolder) holder).bindData(drivers.get(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The constant is compared first, so an item whose type is null becomes a driver row.
        if ("load".equals(drivers.get(position).type)) {
            return TYPE_LOAD;
        }
        return TYPE_DRIVER;
    }

    @Override
    public int getItemCount() {
        return drivers.size();
    }

    public void setMoreDataAvailable(boolean moreDataAvailable) {
        isMoreDataAvailable = moreDataAvailable;
    }

    /**
     * isLoading is cleared only here, so the owner must call this after each page for paging to
     * continue.
     */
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

    class DriverHolder extends RecyclerView.ViewHolder {
        TextView txt_name, txt_email, txt_phone;
        CircleImageView imageView;

        DriverHolder(View view) {
            super(view);
            txt_name = (TextView) view.findViewById(R.id.name);
            txt_email = (TextView) view.findViewById(R.id.email);
            txt_phone = (TextView) view.findViewById(R.id.phone);
            imageView = (CircleImageView) view.findViewById(R.id.thumbnail);
        }

        void bindData(final Driverhome_model driver) {
            // Overwritten on every bind, so ncount follows whichever row was bound last, not the
            // highest position.
            ncount = driver.tcount;
            txt_name.setText(driver.getCname());
            txt_email.setText(driver.getEmail());
            txt_phone.setText(driver.getPhone());
            // The next page request sends the lastindex of the row bound last.
            pref.putString(Constant.LAST_INDEX, "" + driver.lastindex);
            // Memory and network caches are both bypassed, so each bind downloads the photo again.
            // A failed load shows the dkp drawable.
            Picasso.with(context).load(driver.getDriverimg() + "?.time();")
                    .memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                    .error(R.drawable.dkp)
                    .into(imageView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    List<Driverhome_model> list = new ArrayList<>();
                    list.add(driver);
                    // The driver is stored as a one-element JSON list under "fleet_driver" before
                    // Fleet_driver_view is started.
                    pref.putString("fleet_driver", new Gson().toJson(list));
                    context.startActivity(new Intent(context, Fleet_driver_view.class));
                }
            });
        }
    }

    /**
     * Has no bind step; the row_load layout is shown as inflated.
     */
    static class LoadHolder extends RecyclerView.ViewHolder {
        LoadHolder(View itemView) {
            super(itemView);
        }
    }
}
