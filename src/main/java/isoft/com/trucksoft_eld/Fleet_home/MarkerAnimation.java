/*
 * Moves a map marker from its current spot to a target along the given interpolator, one frame
 * every 16 ms on the main thread for three seconds, easing in and out.
 */
package isoft.com.trucksoft_eld.Fleet_home;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/**
 * Slides a marker from where it is to a new position over three seconds.
 */
public class MarkerAnimation {
    public static void animateMarkerToGB(final Marker marker, final LatLng finalPosition, final LatLngInterpolator latLngInterpolator) {
        final LatLng startPosition = marker.getPosition();
        final Handler handler = new Handler(Looper.getMainLooper());
        final long start = SystemClock.uptimeMillis();
        final Interpolator interpolator = new AccelerateDecelerateInterpolator();
        final float durationInMs = 3000;

        handler.post(new Runnable() {
            @Override
            public void run() {
                // Fraction of the 3000 ms elapsed; the accelerate-decelerate curve maps 0.25 to
                // about 0.15 and 0.5 to 0.5, so motion is slow at both ends.
                float t = (SystemClock.uptimeMillis() - start) / durationInMs;
                // Clamping makes the last frame land exactly on finalPosition.
                if (t > 1) {
                    t = 1;
                }
                marker.setPosition(latLngInterpolator.interpolate(interpolator.getInterpolation(t), startPosition, finalPosition));
                // Next frame in 16 ms until the end is reached.
                if (t < 1) {
                    handler.postDelayed(this, 16);
                }
            }
        });
    }
}
