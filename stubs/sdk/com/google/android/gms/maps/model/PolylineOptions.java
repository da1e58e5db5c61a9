// Stand-in for the Google Maps SDK's PolylineOptions (com.google.android.gms.maps.model), which is not on this build's classpath.
package com.google.android.gms.maps.model;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/** What GoogleMap.addPolyline makes a line from. */
public final class PolylineOptions {
    final List<LatLng> points = new ArrayList<>();
    int color = Color.BLACK;

    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) {
            this.points.add(point);
        }
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    /** Width in screen pixels; the plain map view shows a line as text. */
    public PolylineOptions width(float width) {
        return this;
    }

    /** Whether segments follow great circles; the plain map view draws no segments. */
    public PolylineOptions geodesic(boolean geodesic) {
        return this;
    }
}
