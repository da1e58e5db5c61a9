/*
 * Feeds a RecyclerView from a list of vehicle models, drawing each as a name, VIN, status and
 * thumbnail row, or as a bare loading row when its type is "load". Binding the last row asks the
 * listener for another page once the list holds ten or more rows; isLoading stays set until
 * notifyDataChanged clears it, and setMoreDataAvailable(false) stops further requests. A Filter
 * narrows the shown rows by model name or VIN, and a row tap hands its vehicle to the hosting
 * fragment.
 */
package isoft.com.trucksoft_eld.Fleet_home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import isoft.com.trucksoft_eld.Eld_mapnew.Vehicle_model;
import isoft.com.trucksoft_eld.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list of the fleet's vehicles, filtered by model name or VIN. A row of type "load" is the
 * loading row; binding the last row of a list of 10 or more asks the listener for more. A tap on
 * a vehicle goes to the fragment that shows the list (FleetvehicleAdapter.ContactsAdapterListener).
 */
public class Fleetvch_receyadap extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    public final int TYPE_VEHICLE = 0;
    public final int TYPE_LOAD = 1;
    private Context context;
    private List<Vehicle_model> vehicleList;
    private List<Vehicle_model> vehicleListFiltered;
    OnLoadMoreListener loadMoreListener;
    /**
     * isLoading blocks repeat load-more calls while a page is pending; isMoreDataAvailable turns
     * them off for good once false.
     */
    boolean isLoading = false, isMoreDataAvailable = true;

    public Fleetvch_receyadap(Context context, List<Vehicle_model> vehicleList) {
        this.context = context;
        this.vehicleList = vehicleList;
        // Both fields point at the same list object, so while no filter is applied, rows added to
        // the caller's list show after a notify call.
        this.vehicleListFiltered = vehicleList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_VEHICLE) {
            return new VehicleHolder(inflater.inflate(R.layout.fleet_vehicle_row, parent, false));
        } else {
            return new LoadHolder(inflater.inflate(R.layout.row_load, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Example: with 10 rows, binding position 9 fires onLoadMore once and sets isLoading, so
        // rebinding that row while scrolling asks nothing more until notifyDataChanged; a list
        // under 10 rows never asks.
        if (getItemCount() >= 10 && position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null) {
            isLoading = true;
            loadMoreListener.onLoadMore();
        }
        if (getItemViewType(position) == TYPE_VEHICLE) {
            ((VehicleHolder) holder).bindData(vehicleListFiltered.get(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        if ("load".equals(vehicleListFiltered.get(position).type)) {
            return TYPE_LOAD;
        }
        return TYPE_VEHICLE;
    }

    @Override
    public int getItemCount() {
        return vehicleListFiltered.size();
    }

    public void setMoreDataAvailable(boolean moreDataAvailable) {
        isMoreDataAvailable = moreDataAvailable;
    }

    /**
     * Call this after a page arrives: it refreshes every row and clears isLoading so the next
     * last-row bind can ask again.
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

    @Override
    public Filter getFilter() {
        return new Filter() {
            // Runs on the Filter's worker thread; an empty query restores the whole list,
            // otherwise it keeps rows whose model name contains the query ignoring case or whose
            // VIN contains it as typed.
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                if (charString.isEmpty()) {
                    vehicleListFiltered = vehicleList;
                } else {
                    List<Vehicle_model> filteredList = new ArrayList<>();
                    for (Vehicle_model row : vehicleList) {
                        if (("" + row.getmodel_name()).toLowerCase().contains(charString.toLowerCase()) || ("" + row.getvin()).contains(charSequence)) {
                            filteredList.add(row);
                        }
                    }
                    vehicleListFiltered = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = vehicleListFiltered;
                return filterResults;
            }

            // Runs on the main thread, where notifyDataSetChanged must be called.
            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                vehicleListFiltered = (List<Vehicle_model>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    class VehicleHolder extends RecyclerView.ViewHolder {
        TextView txtname, txtvin, txtstatus;
        CircleImageView thumbnail;

        VehicleHolder(View view) {
            super(view);
            txtname = (TextView) view.findViewById(R.id.name);
            txtvin = (TextView) view.findViewById(R.id.vin);
            txtstatus = (TextView) view.findViewById(R.id.status);
            thumbnail = (CircleImageView) view.findViewById(R.id.thumbnail);
            view.setOnClickListener(new View.OnClickListener() {
                // The fragment holding this RecyclerView must implement ContactsAdapterListener,
                // or the cast throws; the row's current adapter position picks the vehicle from
                // the filtered list.
                @Override
                public void onClick(View view) {
                    // The list's fragment (Fleet_vehicle) is the listener.
                    ((FleetvehicleAdapter.ContactsAdapterListener) FragmentManager.findFragment(view)).onContactSelected(vehicleListFiltered.get(getAdapterPosition()));
                }
            });
        }

        void bindData(Vehicle_model vehicle) {
            txtname.setText(vehicle.getmodel_name());
            txtvin.setText("Vin : " + vehicle.getvin());
            txtstatus.setText(vehicle.getstatus());
            // Both caches are bypassed, so every bind fetches the thumbnail again; a failed load
            // shows the car_off mipmap.
            Picasso.with(context).load(vehicle.getvehicle_image() + "?.time();").memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).error(R.mipmap.car_off).into(thumbnail);
        }
    }

    /**
     * The loading row only needs a view; onBindViewHolder binds nothing to it.
     */
    static class LoadHolder extends RecyclerView.ViewHolder {
        LoadHolder(View itemView) {
            super(itemView);
        }
    }
}
