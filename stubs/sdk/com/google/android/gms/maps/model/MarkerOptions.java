// Stand-in for the Google Maps SDK's MarkerOptions (com.google.android.gms.maps.model), which is not on this build's classpath.
package com.google.android.gms.maps.model;

/** What GoogleMap.addMarker makes a marker from. */
public final class MarkerOptions {
    LatLng position;
    String title;
    String snippet;
    BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    /** A flat marker lies on the map and turns with it; the plain map view shows every marker as a row. */
    public MarkerOptions flat(boolean flat) {
        return this;
    }

    /** The point of the icon that sits on the position; a row has no such point. */
    public MarkerOptions anchor(float u, float v) {
        return this;
    }
}
