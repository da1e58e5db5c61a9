// Stand-in for the Google Maps SDK's UiSettings (com.google.android.gms.maps), which is not on this build's classpath.
package com.google.android.gms.maps;

/** The map's own controls; the plain map view draws none of them. */
public final class UiSettings {

    UiSettings() {
    }

    public void setIndoorLevelPickerEnabled(boolean enabled) {
    }
}
