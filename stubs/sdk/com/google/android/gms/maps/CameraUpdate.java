// Stand-in for the Google Maps SDK's CameraUpdate (com.google.android.gms.maps), which is not on this build's classpath.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/** A camera move made by CameraUpdateFactory: a new centre and zoom, or bounds to fit. */
public final class CameraUpdate {
    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    /**
     * The camera after this move on the projection's view. Bounds are fitted with the padding on
     * every side: the zoom is the largest at which both their width and height fit.
     */
    CameraPosition apply(Projection view) {
        if (bounds == null) {
            return CameraPosition.fromLatLngZoom(target, zoom);
        }
        double west = Projection.x(bounds.southwest.longitude);
        double dx = Projection.x(bounds.northeast.longitude) - west;
        if (dx < 0) {
            dx += 1;
        }
        double north = Projection.y(bounds.northeast.latitude);
        double south = Projection.y(bounds.southwest.latitude);
        double tile = Projection.TILE * view.density;
        double zoomX = Math.log(Math.max(1, view.width - 2 * padding) / (dx * tile)) / Math.log(2);
        double zoomY = Math.log(Math.max(1, view.height - 2 * padding) / ((south - north) * tile)) / Math.log(2);
        LatLng centre = new LatLng(Projection.latitude((north + south) / 2), (west + dx / 2) * 360 - 180);
        return CameraPosition.fromLatLngZoom(centre, (float) Math.min(zoomX, zoomY));
    }
}
