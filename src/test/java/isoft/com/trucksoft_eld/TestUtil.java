package isoft.com.trucksoft_eld;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Test helper: the app's replies arrive on network threads and are posted back to the main looper. */
public final class TestUtil {
    private TestUtil() {
    }

    /**
     * Runs the main looper until the condition holds, for at most 20 seconds. The app's clock moves on with real
     * time, so delayed work (Picasso's batches on its own looper, polling) runs as on a device.
     */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 20 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
