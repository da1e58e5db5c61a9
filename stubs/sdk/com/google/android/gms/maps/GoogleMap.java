// Stand-in for the Google Maps SDK's GoogleMap (com.google.android.gms.maps), which is not on this build's classpath:
// the real one draws through Play services, which cannot run here.
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * A map that keeps its camera, type, markers and polylines and lists them plainly in the
 * SupportMapFragment's view: a line for the map type and camera, a line per polyline, and a
 * tappable line per visible marker (its icon and title), with the open info window below it.
 * Changes are drawn, and camera listeners told, once per pass of the main Looper.
 */
public class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;
    private static final String[] MAP_TYPE_NAMES = {"No", "Normal", "Satellite", "Terrain", "Hybrid"};
    private static final float MIN_ZOOM = 2;
    private static final float MAX_ZOOM = 21;

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition cameraPosition);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnInfoWindowLongClickListener {
        void onInfoWindowLongClick(Marker marker);
    }

    /** getInfoWindow gives the whole window, else getInfoContents what goes in the default one. */
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(0, 0), MIN_ZOOM);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean trafficEnabled;
    private OnCameraIdleListener onCameraIdleListener;
    private OnCameraChangeListener onCameraChangeListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private OnInfoWindowLongClickListener onInfoWindowLongClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private Marker infoMarker;
    private View infoWindow;
    private ScrollView frame;
    private boolean drawPosted;
    private boolean cameraMoved;

    GoogleMap() {
    }

    /** Shows this map in the fragment's (new) view. */
    void attach(ScrollView frame) {
        this.frame = frame;
        LinearLayout list = new LinearLayout(frame.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        frame.addView(list);
        changed();
    }

    public final Marker addMarker(MarkerOptions options) {
        Marker marker = new Pin(options);
        markers.add(marker);
        changed();
        return marker;
    }

    /** A marker of this map. */
    private final class Pin extends Marker {
        Pin(MarkerOptions options) {
            super(options);
        }

        Bitmap icon() {
            return iconBitmap();
        }

        @Override
        protected void changed() {
            GoogleMap.this.changed();
        }

        @Override
        public void remove() {
            markers.remove(this);
            if (infoMarker == this) {
                infoMarker = null;
            }
            GoogleMap.this.changed();
        }

        @Override
        public void showInfoWindow() {
            openInfoWindow(this);
        }

        @Override
        public boolean isInfoWindowShown() {
            return infoMarker == this;
        }
    }

    public final Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        changed();
        return polyline;
    }

    /** Removes every marker and polyline. */
    public final void clear() {
        markers.clear();
        polylines.clear();
        infoMarker = null;
        changed();
    }

    public final CameraPosition getCameraPosition() {
        return camera;
    }

    public final void moveCamera(CameraUpdate update) {
        CameraPosition moved = update.apply(getProjection());
        camera = CameraPosition.fromLatLngZoom(moved.target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, moved.zoom)));
        cameraMoved = true;
        changed();
    }

    /** Moves at once: there is nothing to animate in the plain view. */
    public final void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /** The geometry of the view, or of the screen before the view is laid out. */
    public final Projection getProjection() {
        DisplayMetrics metrics = frame.getResources().getDisplayMetrics();
        int width = frame.getWidth() > 0 ? frame.getWidth() : metrics.widthPixels;
        int height = frame.getHeight() > 0 ? frame.getHeight() : metrics.heightPixels;
        return new Projection(camera, width, height, metrics.density);
    }

    public final int getMapType() {
        return mapType;
    }

    public final void setMapType(int type) {
        mapType = type;
        changed();
    }

    public final void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
        changed();
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    public final void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    public final void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    /** Markers here cannot be dragged, so the listener is never called, as on a map whose markers are not draggable. */
    public final void setOnMarkerDragListener(OnMarkerDragListener listener) {
    }

    public final void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public final void setOnInfoWindowLongClickListener(OnInfoWindowLongClickListener listener) {
        onInfoWindowLongClickListener = listener;
    }

    public final void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /** A marker tap: the click listener may take it, otherwise the info window opens. */
    private void tap(Marker marker) {
        if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(marker)) {
            marker.showInfoWindow();
        }
    }

    /**
     * Builds the window once per opening, as the map renders it once: the adapter's window, else its
     * contents, else the title and snippet. A marker without a title and without adapter views has none.
     */
    private void openInfoWindow(final Marker marker) {
        View window = infoWindowAdapter != null ? infoWindowAdapter.getInfoWindow(marker) : null;
        if (window == null && infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoContents(marker);
        }
        if (window == null) {
            if (marker.getTitle() == null) {
                return;
            }
            window = line(marker.getSnippet() != null ? marker.getTitle() + "\n" + marker.getSnippet() : marker.getTitle());
        }
        window.setOnClickListener(v -> {
            if (onInfoWindowClickListener != null) {
                onInfoWindowClickListener.onInfoWindowClick(marker);
            }
        });
        window.setOnLongClickListener(v -> {
            if (onInfoWindowLongClickListener != null) {
                onInfoWindowLongClickListener.onInfoWindowLongClick(marker);
            }
            return true;
        });
        infoMarker = marker;
        infoWindow = window;
        changed();
    }

    private void changed() {
        if (!drawPosted) {
            drawPosted = true;
            handler.post(this::draw);
        }
    }

    private void draw() {
        drawPosted = false;
        LinearLayout list = (LinearLayout) frame.getChildAt(0);
        list.removeAllViews();
        list.addView(line(MAP_TYPE_NAMES[mapType] + " map" + (trafficEnabled ? " with traffic" : "") + ", centre "
                + camera.target.latitude + ", " + camera.target.longitude + ", zoom " + camera.zoom));
        for (Polyline polyline : polylines) {
            TextView route = line("Route through " + polyline.getPoints().size() + " points");
            route.setTextColor(polyline.getColor());
            list.addView(route);
        }
        for (final Marker marker : markers) {
            if (!marker.isVisible()) {
                continue;
            }
            LatLng position = marker.getPosition();
            TextView pin = line(marker.getTitle() != null ? marker.getTitle() : "Marker at " + position.latitude + ", " + position.longitude);
            Bitmap icon = ((Pin) marker).icon();
            if (icon != null) {
                pin.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(frame.getResources(), icon), null, null, null);
            }
            pin.setOnClickListener(v -> tap(marker));
            list.addView(pin);
            if (marker == infoMarker) {
                if (infoWindow.getParent() != null) {
                    ((ViewGroup) infoWindow.getParent()).removeView(infoWindow);
                }
                list.addView(infoWindow);
            }
        }
        if (cameraMoved) {
            cameraMoved = false;
            if (onCameraChangeListener != null) {
                onCameraChangeListener.onCameraChange(camera);
            }
            if (onCameraIdleListener != null) {
                onCameraIdleListener.onCameraIdle();
            }
        }
    }

    private TextView line(String text) {
        TextView view = new TextView(frame.getContext());
        view.setText(text);
        view.setPadding(16, 8, 16, 8);
        return view;
    }
}
