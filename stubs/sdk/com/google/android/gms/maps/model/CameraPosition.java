// Stand-in for the Google Maps SDK's CameraPosition (com.google.android.gms.maps.model), which is not on this build's classpath.
package com.google.android.gms.maps.model;

/** Where the map looks: the centre and the zoom level. */
public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    private CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static CameraPosition fromLatLngZoom(LatLng target, float zoom) {
        return new CameraPosition(target, zoom);
    }
}
