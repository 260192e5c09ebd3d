package app.util;

import android.app.Activity;

/**
 * Runs work on an activity's UI thread.
 */
public final class UiThreadUtils {
    /**
     * Thin static wrapper over Activity.runOnUiThread.
     */
    public static void runOnUiThread(Activity activity, Runnable runnable) {
        activity.runOnUiThread(runnable);
    }
}
