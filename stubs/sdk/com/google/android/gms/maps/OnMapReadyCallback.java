// Stand-in for the Google Maps SDK's OnMapReadyCallback (com.google.android.gms.maps), which is not on this build's classpath.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
