// Stand-in for the Google Maps SDK's VisibleRegion (com.google.android.gms.maps.model), which is not on this build's classpath.
package com.google.android.gms.maps.model;

/** The part of the world the map view shows. */
public final class VisibleRegion {
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
