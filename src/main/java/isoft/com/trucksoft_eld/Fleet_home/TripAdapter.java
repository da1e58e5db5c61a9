/*
 * Shows vehicles in a RecyclerView as rows with model name, VIN and a round photo, and narrows
 * them with a text filter. The adapter keeps two lists: the full list and the list on screen. Both
 * start as the caller's list object, and only publishResults replaces the shown one. Binding, item
 * count and taps all read the shown list, so after filtering a position refers to a filtered row.
 * A tap passes that row's vehicle to the listener given at construction.
 */
package isoft.com.trucksoft_eld.Fleet_home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import isoft.com.trucksoft_eld.Eld_mapnew.Vehicle_model;
import isoft.com.trucksoft_eld.R;

import java.util.ArrayList;
import java.util.List;

public class TripAdapter extends RecyclerView.Adapter<TripAdapter.MyViewHolder> implements Filterable {

    /**
     * Full set that the filter searches; it is held by reference and never replaced here.
     */
    private List<Vehicle_model> contactList;
    /**
     * Rows on screen; every position-based method here indexes this list.
     */
    private List<Vehicle_model> contactListFiltered;


    private ContactsAdapterListener listener;
    private Context context;

    public interface ContactsAdapterListener
    {
        void onContactSelected(Vehicle_model vehicle);
    }

    /**
     * Both fields take the same list object, so until a filter runs the shown rows are the
     * caller's list itself, and the caller's later edits to it appear after a notify.
     */
    public TripAdapter(Context context, List<Vehicle_model> contactList,ContactsAdapterListener listener)
    {
        this.context = context;
        this.listener = listener;
        this.contactList = contactList;
        this.contactListFiltered = contactList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.trip_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position)
    {
        // The position indexes the filtered list, so the text and photo belong to the row that is
        // on screen.
        Vehicle_model contact = contactListFiltered.get(position);
        holder.name.setText(contact.getmodel_name());
        holder.vin.setText("Vin : "+contact.getvin());

        holder.thumbnail.setBorderWidth(0);
        // The photo is loaded with memory and network caching both turned off, so each bind
        // fetches it again; a failed load shows the car_off image.
        Picasso.with(context).load(contact.getvehicle_image()+"?.time();").memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).error(R.mipmap.car_off).into(holder.thumbnail);

    }


    @Override
    public int getItemCount() {
        return contactListFiltered.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected Filter.FilterResults performFiltering(CharSequence charSequence) {
                // An empty query restores the full list itself, not a copy. Otherwise each vehicle
                // is tested in list order, so the kept rows keep their relative order.
                String charString = charSequence.toString();
                // This runs on a worker thread: the result goes to the shown list only in
                // publishResults, on the UI thread.
                List<Vehicle_model> filtered;
                if (charString.isEmpty())
                {
                    filtered = contactList;
                }
                else
                {
                    List<Vehicle_model> filteredList = new ArrayList<>();
                    // Name matching lower-cases both sides, but the VIN test uses the raw query,
                    // so it is case-sensitive: the query "abc" matches the name "ABC Truck" but
                    // not the VIN "ABC123".
                    for (Vehicle_model row : contactList)
                    {

                        // match on model name (case-insensitive) or VIN

                        if (row.getmodel_name().toLowerCase().contains(charString.toLowerCase())||row.getvin().contains(charSequence)) {
                            filteredList.add(row);
                        }
                    }
                    filtered = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filtered;
                return filterResults;
            }
            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Swapping the reference and notifying the whole set redraws every row from the
                // new list.
                contactListFiltered = (ArrayList<Vehicle_model>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }


    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        public TextView name,vin; public CircleImageView thumbnail; public RelativeLayout rel;
        public MyViewHolder(View view)
        {
            super(view);
            name = (TextView) view.findViewById(R.id.name);
            // The VIN text goes into the view with id phone.
            vin = (TextView) view.findViewById(R.id.phone);
            thumbnail= (CircleImageView) view.findViewById(R.id.thumbnail);
            rel=(RelativeLayout) view.findViewById(R.id.view_foreground);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Positions index the filtered list, so a tap maps to the row shown, not to
                    // the unfiltered list.
                    // No position while the list is being redrawn after a filter.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        listener.onContactSelected(contactListFiltered.get(getAdapterPosition()));
                    }
                }
            });
        }
    }
}
