// Stand-in for the Google Maps SDK's Marker (com.google.android.gms.maps.model), which is not on this build's classpath.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * A marker on a map. The map that adds it (GoogleMap.addMarker) says what a change, a removal and
 * the info window do, through the hooks at the end.
 */
public abstract class Marker {
    private LatLng position;
    private String title;
    private String snippet;
    private BitmapDescriptor icon;
    private float rotation;
    private boolean visible = true;

    protected Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        icon = options.icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        changed();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        changed();
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
        changed();
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        changed();
    }

    public float getRotation() {
        return rotation;
    }

    /** Degrees clockwise around the anchor. */
    public void setRotation(float rotation) {
        this.rotation = rotation;
        changed();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        changed();
    }

    /** The icon's image, which the map shows beside the title. */
    protected Bitmap iconBitmap() {
        return icon == null ? null : icon.bitmap;
    }

    /** The map redraws this marker. */
    protected abstract void changed();

    /** Takes the marker off the map. */
    public abstract void remove();

    /** Opens this marker's info window, closing any other. */
    public abstract void showInfoWindow();

    public abstract boolean isInfoWindowShown();
}
