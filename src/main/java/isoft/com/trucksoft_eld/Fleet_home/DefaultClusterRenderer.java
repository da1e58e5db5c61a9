package isoft.com.trucksoft_eld.Fleet_home;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.ui.IconGenerator;

import isoft.com.trucksoft_eld.Eld_mapnew.Vehicle_model;
import isoft.com.trucksoft_eld.R;

import java.util.List;
import java.util.StringTokenizer;

/**
 * The live map's cluster renderer: clusters are drawn as the library does, and a single vehicle
 * gets its name and the marker of its status ("moving", "started", otherwise stopped) with its
 * photo. The item's snippet starts with the 1-based place of its vehicle in the list.
 */
public class DefaultClusterRenderer<T extends ClusterItem> extends com.google.maps.android.clustering.view.DefaultClusterRenderer<T> {
    private final Context context;
    private final List<Vehicle_model> listvehicle;
    private final IconGenerator iconGenerator;

    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager, List<Vehicle_model> listvehicle) {
        super(context, map, clusterManager);
        this.context = context;
        this.listvehicle = listvehicle;
        iconGenerator = new IconGenerator(context);
        iconGenerator.setBackground(null);
    }

    private Vehicle_model vehicleOf(T item) {
        return listvehicle.get(Integer.parseInt(new StringTokenizer(item.getSnippet(), ">>").nextToken()) - 1);
    }

    /**
     * The marker view of the vehicle's status, showing the photo when there is one.
     */
    private BitmapDescriptor icon(Vehicle_model vehicle, Bitmap photo) {
        int layout = R.layout.custom_mark_small;
        if ("moving".equals(vehicle.getstatus())) {
            layout = R.layout.run_marker_small;
        } else if ("started".equals(vehicle.getstatus())) {
            layout = R.layout.start_markerview;
        }
        View view = LayoutInflater.from(context).inflate(layout, null);
        if (photo != null) {
            ((ImageView) view.findViewById(R.id.profile_image)).setImageBitmap(photo);
        }
        iconGenerator.setContentView(view);
        return BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon());
    }

    @Override
    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
        super.onBeforeClusterItemRendered(item, markerOptions);
        Vehicle_model vehicle = vehicleOf(item);
        markerOptions.title("" + vehicle.getmodel_name()).icon(icon(vehicle, null));
    }

    /**
     * The photo arrives later; the marker then gets it in its icon if it still shows the item.
     */
    @Override
    protected void onClusterItemRendered(final T item, final Marker marker) {
        final Vehicle_model vehicle = vehicleOf(item);
        Glide.with(context).load(vehicle.getvehicle_image()).asBitmap().fitCenter().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                if (getMarker(item) == marker) {
                    marker.setIcon(icon(vehicle, resource));
                }
            }
        });
    }
}
