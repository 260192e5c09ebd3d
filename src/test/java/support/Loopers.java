/*
 * Polls a condition, running the main looper's queued tasks and sleeping 10 ms between checks, so
 * results posted from background threads get delivered. It throws an AssertionError after about 10
 * seconds.
 */
package support;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Test helper: runs the main looper until a condition holds (background work posts to it).
 */
public final class Loopers {
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A final idle runs tasks posted after the condition became true.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
