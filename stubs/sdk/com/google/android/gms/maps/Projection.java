// Stand-in for the Google Maps SDK's Projection (com.google.android.gms.maps), which is not on this build's classpath.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * The map's screen geometry when GoogleMap.getProjection was called. The world is a Web Mercator
 * square of TILE dp at zoom 0 that doubles with each zoom level; x and y below are positions on it
 * from 0 to 1 (west to east, north to south).
 */
public final class Projection {
    static final int TILE = 256;

    private final CameraPosition camera;
    final int width;
    final int height;
    final float density;

    Projection(CameraPosition camera, int width, int height, float density) {
        this.camera = camera;
        this.width = width;
        this.height = height;
        this.density = density;
    }

    public VisibleRegion getVisibleRegion() {
        double world = TILE * density * Math.pow(2, camera.zoom);
        double x = x(camera.target.longitude);
        double y = y(camera.target.latitude);
        double halfWidth = width / 2.0 / world;
        double halfHeight = height / 2.0 / world;
        LatLng southwest = new LatLng(latitude(Math.min(1, y + halfHeight)), (x - halfWidth) * 360 - 180);
        LatLng northeast = new LatLng(latitude(Math.max(0, y - halfHeight)), (x + halfWidth) * 360 - 180);
        return new VisibleRegion(new LatLngBounds(southwest, northeast));
    }

    static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return Math.max(0, Math.min(1, 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)));
    }

    static double latitude(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }
}
